package io.virtualapp;

/**
 * Folder names that callers put between an absolute path and a file name.
 */
public class AppConstants {
    // The app's own update APKs.
    public static final String apkDir = "/apk/";
    // APKs of other apps, downloaded without a dialog.
    public static final String otherApkDir = "/otherApk/";
}
