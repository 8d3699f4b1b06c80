/*
 * Checks whether a file path parses as an APK by asking PackageManager for its archive info. Any
 * exception is logged as a warning and treated as invalid.
 */
package io.virtualapp.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static boolean isValidApk(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            // A null PackageInfo, meaning the archive could not be parsed, returns false.
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            return info != null;
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
        return false;
    }
}
