package com.ixdelin.mobile.module.common.helpers;

import android.content.Context;

import com.ixdelin.mobile.module.common.models.Module;

import java.util.ArrayList;

public class ArticleModuleProvider {

    /**
     * The article (CMS) modules. The CMS module is not part of this build, so there are none.
     */
    public static ArrayList<Module> getArticleModules(Context context) {
        // Null, not an empty list: callers have to check before iterating.
        return null;
    }
}
