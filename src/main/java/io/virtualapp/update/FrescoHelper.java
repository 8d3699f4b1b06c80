/*
 * Sets up Fresco once for the application, with its main disk cache in a chosen directory. This
 * must run before ImageLoader uses ImagePipelineFactory or Fresco, because those calls need an
 * initialised pipeline.
 */
package io.virtualapp.update;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;

import java.io.File;

public class FrescoHelper {

    public static void initialize(Application application, String cachePath) {
        File cacheFile;
        // A null or empty cachePath falls back to a directory named after the package under
        // external storage, for example <external storage>/<package name>.
        if (TextUtils.isEmpty(cachePath)) {
            cacheFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + application.getPackageName());
        } else {
            cacheFile = new File(cachePath);
        }

        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }

        // The disk cache base directory becomes the resolved folder, and the builder defaults
        // apply to everything else in the cache config.
        DiskCacheConfig diskConfig = DiskCacheConfig.newBuilder(application).setBaseDirectoryPath(cacheFile).build();

        NoOpMemoryTrimmableRegistry.getInstance().registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
            }
        });

        // Enables progressive JPEG decoding and downsampling, and turns off resize-and-rotate for
        // network images. It also registers the no-op memory-trim registry used above.
        Fresco.initialize(application, ImagePipelineConfig.newBuilder(application)
                .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig())
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(diskConfig)
                .setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance())
                .setResizeAndRotateEnabledForNetwork(false)
                .build());
    }
}
