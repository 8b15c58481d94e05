package com.ixdelin.mobile.module.order.utils;

public interface ProgressListener {
    /**
     * percent is the share done and totalSize the full size the percentage refers to.
     */
    void onProgress(int percent, int totalSize);
}
