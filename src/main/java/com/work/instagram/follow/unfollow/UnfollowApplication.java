package com.work.instagram.follow.unfollow;

import android.app.Application;
import android.content.Context;

import com.work.instagram.follow.unfollow.api.ApiClient;

/**
 * Holds the application context and the one API client that every screen shares.
 */
public class UnfollowApplication extends Application {

    /**
     * Both stay null until onCreate runs; they are set once per process and then read from any
     * screen or thread.
     */
    private static Context appContext;
    private static ApiClient apiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        apiClient = new ApiClient(appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static ApiClient getApiClient() {
        return apiClient;
    }
}
