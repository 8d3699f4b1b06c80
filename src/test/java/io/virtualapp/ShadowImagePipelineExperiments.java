package io.virtualapp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JVM host can't load Fresco's native memory and transcoder: report native code as disabled,
 * so the pipeline uses Java memory.
 */
@Implements(className = "com.facebook.imagepipeline.core.ImagePipelineExperiments")
public class ShadowImagePipelineExperiments {
    @Implementation
    public boolean isNativeCodeDisabled() {
        return true;
    }
}
