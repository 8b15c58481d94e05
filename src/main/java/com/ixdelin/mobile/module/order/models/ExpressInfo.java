package com.ixdelin.mobile.module.order.models;

import java.util.List;

/**
 * The express tracking reply of the query service (ExpressApi): the company code, the delivery
 * state and the trace, newest entry first. Read by plain Gson, so the JSON names are the field
 * names: {"com": "shunfeng", "state": 3, "data": [{"time": "...", "context": "..."}]}.
 * <p>
 * state: 0 in transit, 1 picked up, 2 problem, 3 signed for, 4 returned (ExpressActivity.showState).
 */
public class ExpressInfo {

    private String com;
    /**
     * Reads 0 when the reply has no state, which is the same as in transit.
     */
    private int state;
    /**
     * Null when the reply has no "data" key, so check it before iterating.
     */
    private List<ExpressItem> data;

    public String getCom() {
        return com;
    }

    public int getState() {
        return state;
    }

    public List<ExpressItem> getData() {
        return data;
    }

    /**
     * One step of the trace: what happened and when, both as the service words them.
     */
    public static class ExpressItem {

        private String context;
        private String time;

        public String getContext() {
            return context;
        }

        public String getTime() {
            return time;
        }
    }
}
