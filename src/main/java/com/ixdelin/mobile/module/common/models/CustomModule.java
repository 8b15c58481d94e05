package com.ixdelin.mobile.module.common.models;

/**
 * A module configured in raw/custom: a web page, shown with or without a bar.
 */
public class CustomModule extends Module {

    /**
     * Both flags default to false, so the bar shows and needIdentify is off unless set.
     */
    private boolean hideBar;
    private boolean needIdentify;

    public boolean isHideBar() {
        return hideBar;
    }

    public void setHideBar(boolean hideBar) {
        this.hideBar = hideBar;
    }

    public boolean isNeedIdentify() {
        return needIdentify;
    }

    public void setNeedIdentify(boolean needIdentify) {
        this.needIdentify = needIdentify;
    }
}
