package com.ixdelin.mobile.module.common.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in user, kept by sign-in in the "account" preferences: the session token, the user's
 * id and name. Every value is null while nobody is signed in.
 */
public class AccountManager {

    /**
     * Sign-in writes these keys; this class only reads them.
     */
    public static final String PREFS = "account";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_USER_NAME = "userName";

    /**
     * Holds no state of its own. Every read goes to the preferences, so a sign-out written
     * elsewhere shows at once.
     */
    private static AccountManager instance;

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app. Any Context of the app reaches the same file.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    public String getUserId(Context context) {
        return prefs(context).getString(KEY_USER_ID, null);
    }

    public String getUserName(Context context) {
        return prefs(context).getString(KEY_USER_NAME, null);
    }

    /**
     * A session without a token can't be used.
     */
    public boolean isTokenInvalid(Context context) {
        // Null and "" both count as no token. Only presence is checked, not whether the server
        // still accepts it.
        return TextUtils.isEmpty(getToken(context));
    }
}
