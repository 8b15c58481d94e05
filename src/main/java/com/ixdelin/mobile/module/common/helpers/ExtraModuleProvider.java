package com.ixdelin.mobile.module.common.helpers;

import android.content.Context;

import com.ixdelin.mobile.module.common.models.Module;

import java.util.ArrayList;

public class ExtraModuleProvider {

    /**
     * Modules that other builds add after the custom ones. This build adds none.
     */
    public static ArrayList<Module> getExtraModules(Context context) {
        // Null, not an empty list: callers have to check before iterating.
        return null;
    }
}
