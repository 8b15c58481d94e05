package com.ixdelin.mobile.module.common;

import android.view.View;

/**
 * The main screen's unread state: the badge on its tab bar and the unread counts behind it.
 */
public class MainTabManager {

    private static MainTabManager instance;

    private View unreadView;
    private int imUnread;
    private int supportUnread;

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

    public void clearImUnread() {
        imUnread = 0;
    }

    public void clearSupportUnread() {
        supportUnread = 0;
    }
}
