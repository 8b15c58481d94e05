package com.ixdelin.mobile.module.common;

import android.view.View;

/**
 * The main screen's unread state: the badge on its tab bar. The IM and support modules that keep
 * unread counts are not part of this build, so there are none to clear.
 */
public class MainTabManager {

    private static MainTabManager instance;

    /**
     * MainActivity sets this on every create, so it refers to the newest main screen.
     */
    private View unreadView;

    public static MainTabManager getInstance() {
        if (instance == null) {
            instance = new MainTabManager();
        }
        return instance;
    }

    public View getUnreadView() {
        return unreadView;
    }

    public void setUnreadView(View unreadView) {
        this.unreadView = unreadView;
    }

    /**
     * Empty, so calling it has no effect.
     */
    public void clearImUnread() {
    }

    /**
     * Empty, so calling it has no effect.
     */
    public void clearSupportUnread() {
    }
}
