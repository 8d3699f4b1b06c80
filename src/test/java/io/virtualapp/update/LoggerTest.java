/*
 * Checks the static Logger: each level call reaches an assigned printer as a "level|tag|message"
 * line, and per-level flags, the global switch and a tag prefix change what is printed. Without a
 * printer, messages are expected in Android's log, read back through Robolectric's ShadowLog.
 */
package io.virtualapp.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.virtualapp.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    private final TestSupport.LogRecorder log = new TestSupport.LogRecorder();

    @After
    public void tearDown() {
        // Logger's fields are static and outlive each test instance, so resetting them keeps one
        // test's printer, flags or prefix from leaking into the next.
        Logger.setEnabled(true);
        Logger.printer = null;
        Logger.tagPrefix = "";
    }

    private static void logAll() {
        Logger.debug("d");
        Logger.error("e");
        Logger.info("i");
        Logger.warn("w");
    }

    @Test
    public void levelsSwitchOffAndOnAndThePrinterGetsTaggedMessages() {
        Logger.printer = log;
        logAll();
        assertEquals(4, log.lines.size());
        // On the JVM the tag names one frame further out than on a device, so only its form is checked.
        assertTrue(log.lines.get(0), log.lines.get(0).matches("D\\|[\\w$]+\\.[\\w$<>]+\\(L:-?\\d+\\)\\|d"));

        // With warn off, the second run adds three lines, making seven, so only one "|w" line
        // exists, and index 6 is that run's last line, the info call.
        Logger.warnEnabled = false;
        Logger.tagPrefix = "app";
        logAll();
        assertEquals(7, log.lines.size());
        assertEquals(1, log.count("|w"));
        assertTrue(log.lines.get(6), log.lines.get(6).startsWith("I|app:"));

        // The switch-off run adds nothing, and turning the switch back on restores warn too, since
        // the next run adds all four lines (7 to 11).
        Logger.setEnabled(false);
        logAll();
        assertEquals(7, log.lines.size());
        Logger.setEnabled(true);
        logAll();
        assertEquals(11, log.lines.size());
    }

    @Test
    public void withoutAPrinterMessagesGoToAndroidLog() {
        // Expects the message as the newest ShadowLog entry when no printer is set.
        Logger.error("to log");
        assertEquals("to log", ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg);
    }
}
