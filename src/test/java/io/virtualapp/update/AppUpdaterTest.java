package io.virtualapp.update;

import static io.virtualapp.TestSupport.apkBytes;
import static io.virtualapp.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.virtualapp.AppConstants;
import io.virtualapp.R;
import io.virtualapp.ShadowImagePipelineExperiments;
import io.virtualapp.TestSupport;
import io.virtualapp.VApp;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowImagePipelineExperiments.class, instrumentedPackages = "com.facebook.imagepipeline.core")
public class AppUpdaterTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final TestSupport.LogRecorder log = new TestSupport.LogRecorder();
    private final Listener listener = new Listener();
    private VApp app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        clearFileProviderCache();
        app = (VApp) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Logger.printer = log;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                try {
                    switch (request.getPath()) {
                        case "/update.png":
                            return new MockResponse().setBody(TestSupport.png(800, 600));
                        case "/app.apk":
                            // Slow enough for the progress dialog's 500 ms timer to tick a few times.
                            return new MockResponse().setBody(new Buffer().write(apkBytes()))
                                    .throttleBody(1000, 150, TimeUnit.MILLISECONDS);
                        case "/fast.apk":
                            return new MockResponse().setBody(new Buffer().write(apkBytes()));
                        default:
                            // Late enough for the progress dialog to show first.
                            return new MockResponse().setResponseCode(404).setHeadersDelay(700, TimeUnit.MILLISECONDS);
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        Logger.printer = null;
        Fresco.shutDown();
        clearFileProviderCache();
    }

    // FileProvider keeps its path strategies in a static cache, while each test gets new folders.
    private static void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private File updateApk(String url) {
        return new File(app.getExternalFilesDir(null).getAbsolutePath() + AppConstants.apkDir + Md5Utils.md5(url) + ".apk");
    }

    private SimpleDraweeView showDialog(String apkUrl) {
        new AppUpdater(activity).showDownloadDialog(server.url("/update.png").toString(), apkUrl, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(listener.shown);
        return dialog.findViewById(R.id.iv_update);
    }

    private static void assertInstallIntent(Intent intent, File apk) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("io.virtualapp.fileprovider", intent.getData().getAuthority());
        assertTrue(intent.getData().getPath().endsWith("/" + apk.getName()));
    }

    @Test
    public void updateDialogShowsImageThenDownloadsWithProgressAndInstalls() throws Exception {
        String apkUrl = server.url("/app.apk").toString();
        SimpleDraweeView image = showDialog(apkUrl + "?channel=test#top");

        // The image is sized to 315 dp wide, its height by the 800 x 600 image's ratio.
        int width = ScreenTools.instance(activity).toPx(315);
        idleUntil(() -> image.getLayoutParams().height == width * 3 / 4);
        assertEquals(width, image.getLayoutParams().width);

        image.performClick();
        assertTrue(listener.confirmed);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        File apk = updateApk(apkUrl);
        assertTrue(paths.contains("/app.apk"));
        assertArrayEquals(apkBytes(), Files.readAllBytes(apk.toPath()));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        String text = ((TextView) progress.findViewById(R.id.content_view_text1)).getText().toString();
        assertTrue(text, text.matches("下载进度 [1-9]\\d*%"));
        assertInstallIntent(shadowOf(activity).getNextStartedActivity(), apk);
    }

    @Test
    public void updateDialogInstallsAValidCachedApkWithoutDownloading() throws Exception {
        String apkUrl = server.url("/app.apk").toString();
        File apk = updateApk(apkUrl);
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), apkBytes());

        showDialog(apkUrl).performClick();

        assertInstallIntent(shadowOf(activity).getNextStartedActivity(), apk);
        assertFalse(paths.contains("/app.apk"));
    }

    @Test
    public void updateDialogDownloadAnswered404FailsWithoutInstalling() throws Exception {
        String apkUrl = server.url("/missing.apk").toString();
        showDialog(apkUrl).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        idleUntil(() -> ShadowDialog.getLatestDialog() != update);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        idleUntil(() -> log.count("onFailure") == 1);
        assertFalse(progress.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(updateApk(apkUrl).exists());
    }

    @Test
    public void progressDialogStaysClosedWhenTheFirstTimerTickComesAfterTheDownload() throws Exception {
        String apkUrl = server.url("/fast.apk").toString();
        showDialog(apkUrl).performClick();
        // The download is done and posted before onStart starts the timer, so its tick queues
        // behind onDone.
        File apk = updateApk(apkUrl);
        while (apk.length() < apkBytes().length) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        while (log.count("|start") == 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Thread.sleep(200);

        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downloadAndInstallToastsDownloadsAndInstalls() throws Exception {
        String url = server.url("/app.apk").toString();
        new AppUpdater(app).downloadAndInstall(url);

        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        File apk = new File(app.getExternalFilesDir(null).getAbsolutePath() + AppConstants.otherApkDir + Md5Utils.md5(url) + ".apk");
        assertArrayEquals(apkBytes(), Files.readAllBytes(apk.toPath()));
        assertInstallIntent(shadowOf(app).getNextStartedActivity(), apk);
    }

    private static class Listener implements AppUpdater.DownloadListener {
        boolean confirmed;
        boolean shown;

        @Override
        public void onConfirm() {
            confirmed = true;
        }

        @Override
        public void onShown() {
            shown = true;
        }
    }
}
