package com.ixdelin.mobile.appmaker;

import android.app.Application;

import com.ixdelin.mobile.module.common.CommonApiManager;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;

/**
 * Hands the application context to the helpers that are called without one.
 */
public class AppMakerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Both must run before any activity or API singleton needs the stored application context.
        CommonApiManager.init(this);
        ToastUtils.init(this);
    }
}
