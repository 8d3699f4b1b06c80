/*
 * Exercises the update helpers under Robolectric, using the running application's preferences and
 * files directory. It covers SpUtils defaults and stored values, a FileUtils write and read, the
 * Md5Utils output format, PackageUtils.isValidApk on a real apk, a text file and a missing path,
 * and TimeUtils.isSameDay in two zones.
 */
package io.virtualapp.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

import io.virtualapp.TestSupport;
import io.virtualapp.VApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * The cast requires the Robolectric application to be a VApp.
     */
    private final VApp app = (VApp) RuntimeEnvironment.getApplication();

    @Test
    public void spUtilsKeepsValuesInThePackagesPrivateFile() {
        SpUtils sp = SpUtils.getInstance();
        // On a fresh store, a missing int reads as 0, getString returns the given fallback and
        // getStringOrEmpty returns an empty string.
        assertEquals(0, sp.getInt("count"));
        assertEquals("none", sp.getString("name", "none"));
        assertEquals("", sp.getStringOrEmpty("name"));

        sp.putInt("count", 3);
        sp.putString("name", "vapp");
        assertEquals(3, sp.getInt("count"));
        assertEquals("vapp", sp.getString("name", "none"));
        assertEquals("vapp", sp.getStringOrEmpty("name"));
        // Reading the "io.virtualapp" private preferences directly shows that SpUtils writes to
        // that file.
        assertEquals(3, app.getSharedPreferences("io.virtualapp", Context.MODE_PRIVATE).getInt("count", 0));
    }

    @Test
    public void fileUtilsWritesIntoANewFolderAndReadsTheLinesBack() {
        String dir = app.getFilesDir().getAbsolutePath() + "/a/b/";
        // The folders a/b do not exist yet, so writeFile has to create them.
        FileUtils.writeFile(dir, "f.txt", "one\ntwo");
        // readFile joins lines without separators, so "one\ntwo" comes back as "onetwo". A missing
        // file yields an empty string rather than an exception.
        assertEquals("onetwo", FileUtils.readFile(dir, "f.txt"));
        assertEquals("", FileUtils.readFile(dir, "missing.txt"));
    }

    @Test
    public void md5IsUpperCaseHex() {
        // Expects 32 uppercase hex digits.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Utils.md5("abc"));
    }

    @Test
    public void isValidApkAcceptsOnlyARealApk() throws Exception {
        File apk = new File(app.getFilesDir(), "real.apk");
        // Both files end in .apk, so isValidApk must judge by content, not by name. A missing path
        // must also fail.
        Files.write(apk.toPath(), TestSupport.apkBytes());
        File text = new File(app.getFilesDir(), "text.apk");
        Files.write(text.toPath(), "not an apk".getBytes());

        assertTrue(PackageUtils.isValidApk(app, apk.getPath()));
        assertFalse(PackageUtils.isValidApk(app, text.getPath()));
        assertFalse(PackageUtils.isValidApk(app, new File(app.getFilesDir(), "missing.apk").getPath()));
    }

    @Test
    public void isSameDayCountsDaysInTheGivenZone() {
        TimeZone shanghai = TimeZone.getTimeZone("Asia/Shanghai");
        long hour = 60 * 60 * 1000L;
        // 2026-01-01 00:00 in Shanghai.
        long midnight = 1767196800000L;
        // One hour and 23 hours after local midnight share a local day. 25 hours crosses into the
        // next one.
        assertTrue(TimeUtils.isSameDay(midnight + hour, midnight + 23 * hour, shanghai));
        assertFalse(TimeUtils.isSameDay(midnight + hour, midnight + 25 * hour, shanghai));
        // Half an hour either side of Shanghai's midnight is one UTC day.
        assertFalse(TimeUtils.isSameDay(midnight - hour / 2, midnight + hour / 2, shanghai));
        assertTrue(TimeUtils.isSameDay(midnight - hour / 2, midnight + hour / 2, TimeZone.getTimeZone("UTC")));
        // Instants a full 24 hours apart fall on different UTC days.
        assertFalse(TimeUtils.isSameDay(midnight, midnight + 24 * hour, TimeZone.getTimeZone("UTC")));
    }
}
