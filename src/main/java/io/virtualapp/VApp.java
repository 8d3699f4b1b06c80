package io.virtualapp;

import android.app.Application;

import io.virtualapp.update.FrescoHelper;

/**
 * The application: keeps its instance for the static getters and initializes Fresco.
 */
public class VApp extends Application {

    private static VApp app;

    public static VApp getApp() {
        return app;
    }

    public static VApp getInstance() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        FrescoHelper.initialize(this, getCacheDir().getAbsolutePath() + "/fresco");
    }
}
