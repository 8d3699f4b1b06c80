package io.virtualapp;

import com.facebook.soloader.SoLoader;

/**
 * The application Robolectric creates for the tests: the JVM host has no native libraries, so
 * SoLoader is put in test mode before VApp initializes Fresco.
 */
public class TestVApp extends VApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
