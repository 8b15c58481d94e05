package com.ixdelin.mobile.module.common.models;

import java.util.List;

/**
 * A page of a list query: the total count and this page's results.
 */
public class MaxResponse<T> {

    private int count;
    /**
     * Holds only this page, so its size can be below count.
     */
    private List<T> results;

    public int getCount() {
        return count;
    }

    public List<T> getResults() {
        return results;
    }
}
