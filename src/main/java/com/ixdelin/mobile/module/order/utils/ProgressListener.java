package com.ixdelin.mobile.module.order.utils;

public interface ProgressListener {
    /**
     * position is the tapped order row's position and action the action code of the button tapped.
     */
    void onOrderAction(int position, int action);
}
