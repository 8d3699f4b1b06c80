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
            cacheFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + application.getPackageName());
        } else {
            cacheFile = new File(cachePath);
        }

        // The directory and any missing parents are created before it is handed to the disk cache
        // configuration.
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }

        com.facebook.cache.disk.DiskCacheConfig diskConfig = com.facebook.cache.disk.DiskCacheConfig.newBuilder(application).setBaseDirectoryPath(cacheFile).build();

        com.facebook.common.memory.NoOpMemoryTrimmableRegistry.getInstance().registerMemoryTrimmable(new com.facebook.common.memory.MemoryTrimmable() {
            @Override
            public void trim(com.facebook.common.memory.MemoryTrimType trimType) {
            }
        });

        com.facebook.drawee.backends.pipeline.Fresco.initialize(application, com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(application)
                .setProgressiveJpegConfig(new com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig())
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(diskConfig)
                .setMemoryTrimmableRegistry(com.facebook.common.memory.NoOpMemoryTrimmableRegistry.getInstance())
                .setResizeAndRotateEnabledForNetwork(false)
                .build());
    }
}
