package io.virtualapp.update;

import static io.virtualapp.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import io.virtualapp.ShadowImagePipelineExperiments;
import io.virtualapp.TestSupport;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowImagePipelineExperiments.class, instrumentedPackages = "com.facebook.imagepipeline.core")
public class ImageLoaderTest {

    private final MockWebServer server = new MockWebServer();
    private final Callback callback = new Callback();

    @Before
    public void setUp() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/image.png")) {
                    return new MockResponse().setBody(TestSupport.png(800, 600));
                }
                if (request.getPath().equals("/large.png")) {
                    return new MockResponse().setBody(TestSupport.png(1200, 1000));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        Fresco.shutDown();
    }

    private static long filesUnder(File dir) throws IOException {
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            return files.filter(Files::isRegularFile).count();
        }
    }

    @Test
    public void loadDeliversACopyAtRealSizeOnTheMainThreadAndCachesOnDisk() throws Exception {
        ImageLoader.getInstance().load(server.url("/image.png").toString(), callback);

        idleUntil(() -> !callback.events.isEmpty());
        assertEquals("success on main", callback.events.get(0));
        assertEquals(800, callback.bitmap.getWidth());
        assertEquals(600, callback.bitmap.getHeight());
        assertEquals(Color.BLUE, callback.bitmap.getPixel(400, 300));

        // VApp gave FrescoHelper a folder in the cache dir; the disk cache writes the image there.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fresco");
        idleUntil(() -> filesUnder(cache) > 0);
    }

    @Test
    public void loadDeliversAnImageTooLargeForTheMemoryCache() throws Exception {
        // The pipeline keeps no cached reference to this bitmap, so it is released as soon as the
        // subscriber returns.
        ImageLoader.getInstance().load(server.url("/large.png").toString(), callback);

        idleUntil(() -> !callback.events.isEmpty());
        assertEquals("success on main", callback.events.get(0));
        assertEquals(1200, callback.bitmap.getWidth());
    }

    @Test
    public void loadReportsAFailingUrlAndIgnoresAnEmptyOne() throws Exception {
        ImageLoader.getInstance().load("", callback);
        ImageLoader.getInstance().load(server.url("/missing.png").toString(), callback);

        idleUntil(() -> !callback.events.isEmpty());
        assertEquals("failure", callback.events.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, callback.events.size());
    }

    @Test
    public void showImageSizesTheViewByTheImageRatioOrReportsFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleDraweeView view = new SimpleDraweeView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(10, 10));

        ImageLoader.showImage(view, server.url("/image.png").toString(), 300, callback);
        idleUntil(() -> !callback.events.isEmpty());
        assertEquals("loaded", callback.events.get(0));
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(225, view.getLayoutParams().height);

        ImageLoader.showImage(view, server.url("/missing.png").toString(), 300, callback);
        idleUntil(() -> callback.events.size() == 2);
        assertEquals("not loaded", callback.events.get(1));
    }

    private static class Callback implements ImageCallback<Bitmap>, ImageLoader.ImageLoadCallback {
        final List<String> events = new CopyOnWriteArrayList<>();
        Bitmap bitmap;

        @Override
        public void onStart(Uri uri) {
            events.add("start");
        }

        @Override
        public void onSuccess(Uri uri, Bitmap result) {
            bitmap = result;
            assertNotNull(result);
            events.add(Looper.myLooper() == Looper.getMainLooper() ? "success on main" : "success elsewhere");
        }

        @Override
        public void onFailure(Uri uri, Throwable t) {
            events.add("failure");
        }

        @Override
        public void onLoadSuccess() {
            events.add("loaded");
        }

        @Override
        public void onLoadFailure() {
            events.add("not loaded");
        }
    }
}
