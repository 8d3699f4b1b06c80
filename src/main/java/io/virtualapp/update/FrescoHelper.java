package io.virtualapp.update;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FrescoHelper {

    public static void initialize(Application application, String cachePath) {
        File cacheFile;
        // A null or empty cachePath falls back to a directory under external storage named with
        // the package name. Any other path is used as given.
        if (TextUtils.isEmpty(cachePath)) {
            cacheFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + application.getPackageName());
        } else {
            cacheFile = new File(cachePath);
        }

        // The directory and any missing parents are created before it is handed to the disk cache
        // configuration.
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }

        com.facebook.b.b.c_2 diskConfig = com.facebook.b.b.c_2.a(application).a(cacheFile).a();

        com.facebook.common.g.d_2.a().a(new com.facebook.common.g.b_2() {
        });

        com.facebook.drawee.a.a.c_2.a(application, com.facebook.imagepipeline.e.h.a(application)
                .a(new com.facebook.imagepipeline.g.g_2())
                .a(true)
                .a(diskConfig)
                .a(com.facebook.common.g.d_2.a())
                .b(false)
                .a());
    }
}
