package com.ixdelin.mobile.module.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit interfaces of the app's REST server, whose address is the api_base_url
 * setting. JSON names come from each field's @SerializedName annotation, or its own name.
 * Replies are handed to their callbacks on the main thread.
 */
public class CommonApiManager {

    /**
     * Posts every reply callback to the main looper, so callbacks may touch views directly.
     */
    public static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private static CommonApiManager instance;
    /**
     * Stores only the application context, so no activity outlives its screen through this field.
     */
    private static Context appContext;

    private final Retrofit retrofit;

    /**
     * Called once at start with the application, before any request.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static CommonApiManager getInstance() {
        // Lazy and unsynchronized. The first call throws unless init has run, because appContext
        // is still null.
        if (instance == null) {
            instance = new CommonApiManager();
        }
        return instance;
    }

    private CommonApiManager() {
        // Retrofit rejects a base URL that does not end in "/".
        retrofit = new Retrofit.Builder()
                .baseUrl(appContext.getString(R.string.api_base_url))
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
    }

    public <T> T createApi(Class<T> service) {
        // Each call builds a new proxy. The API singletons call this once each.
        return retrofit.create(service);
    }
}
