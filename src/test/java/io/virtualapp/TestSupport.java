package io.virtualapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import io.virtualapp.update.Logger;

import okio.Buffer;

/**
 * Helpers shared by the tests.
 */
public class TestSupport {

    /**
     * Runs the paused main looper until the condition holds, for at most ten seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * A real APK: the resource package that the build's aapt step writes.
     */
    public static byte[] apkBytes() throws IOException {
        return Files.readAllBytes(Paths.get("target", "aapt", "resources.ap_"));
    }

    public static Buffer png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new Buffer().write(out.toByteArray());
    }

    /**
     * A Logger printer that keeps each message as "level|tag|message".
     */
    public static class LogRecorder implements Logger.LogPrinter {
        public final List<String> lines = new CopyOnWriteArrayList<>();

        public long count(String part) {
            return lines.stream().filter(line -> line.contains(part)).count();
        }

        @Override
        public void onInfo(String tag, String message) {
            lines.add("I|" + tag + "|" + message);
        }

        @Override
        public void onWarn(String tag, String message) {
            lines.add("W|" + tag + "|" + message);
        }

        @Override
        public void onError(String tag, String message) {
            lines.add("E|" + tag + "|" + message);
        }

        @Override
        public void onDebug(String tag, String message) {
            lines.add("D|" + tag + "|" + message);
        }
    }
}
