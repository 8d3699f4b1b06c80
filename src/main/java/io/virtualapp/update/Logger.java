/*
 * Static logger whose tag names the calling class's simple name, its method and its line. It has a
 * separate on/off flag per level. A debug, error, info or warn call first checks its flag, then
 * builds the tag from the caller's stack frame. If a LogPrinter is installed, the call goes to it;
 * otherwise it goes to android.util.Log. The null-safe "" + message form is used everywhere except
 * in debug, which passes the message as it is.
 */
package io.virtualapp.update;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class Logger {

    /**
     * When non-empty, this is put in front of every tag followed by a colon.
     */
    public static String tagPrefix = "";
    public static boolean debugEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean verboseEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean assertEnabled = true;

    /**
     * When set, this receives every enabled message instead of android.util.Log.
     */
    public static LogPrinter printer;

    // Index 4 is the frame of the code that called the public logging method.
    public static StackTraceElement getCallerElement() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Calling this from anywhere other than directly inside debug, error, info or warn shifts
        // the frame, so the tag would name the wrong method.
        return elements[4];
    }

    private static String formatElement(StackTraceElement element) {
        String className = element.getClassName();
        className = className.substring(className.lastIndexOf(".") + 1);
        String methodName = element.getMethodName();
        String text = String.format(Locale.CHINA, "%s.%s(L:%d)", className, methodName, element.getLineNumber());
        if (!TextUtils.isEmpty(tagPrefix)) {
            text = tagPrefix + ":" + text;
        }
        return text;
    }

    public static void debug(String message) {
        if (!debugEnabled) {
            return;
        }
        // The level flag is checked first, so disabled messages skip the stack walk.
        String tag = formatElement(Logger.getCallerElement());
        if (printer != null) {
            printer.onDebug(tag, message);
            return;
        }
        Log.d(tag, message);
    }

    /**
     * Sets all six level flags to the same value at once.
     */
    public static void setEnabled(boolean enabled) {
        debugEnabled = enabled;
        errorEnabled = enabled;
        infoEnabled = enabled;
        verboseEnabled = enabled;
        warnEnabled = enabled;
        assertEnabled = enabled;
    }

    public static void error(String message) {
        if (!errorEnabled) {
            return;
        }
        String tag = formatElement(Logger.getCallerElement());
        if (printer != null) {
            printer.onError(tag, message);
            return;
        }
        Log.e(tag, "" + message);
    }

    public static void info(String message) {
        if (!infoEnabled) {
            return;
        }
        String tag = formatElement(Logger.getCallerElement());
        if (printer != null) {
            printer.onInfo(tag, "" + message);
            return;
        }
        Log.i(tag, "" + message);
    }

    public static void warn(String message) {
        if (!warnEnabled) {
            return;
        }
        String tag = formatElement(Logger.getCallerElement());
        if (printer != null) {
            printer.onWarn(tag, message);
            return;
        }
        Log.w(tag, "" + message);
    }

    public static interface LogPrinter {
        void onInfo(String tag, String message);
        void onWarn(String tag, String message);
        void onError(String tag, String message);
        void onDebug(String tag, String message);
    }
}
