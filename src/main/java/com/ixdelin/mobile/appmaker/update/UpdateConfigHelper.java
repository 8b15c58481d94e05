/*
 * Stores the last update time as a long under "lastTime" in the "update_config" preferences.
 */
package com.ixdelin.mobile.appmaker.update;

import android.content.Context;

import com.ixdelin.mobile.module.common.helpers.PreferenceStore;

public class UpdateConfigHelper {

    public static void saveLastUpdateTime(Context context, long timeValue) {
        PreferenceStore.put(context, "update_config", "lastTime", timeValue);
    }
}
