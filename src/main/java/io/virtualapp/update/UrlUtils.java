package io.virtualapp.update;

public class UrlUtils {

    /**
     * The url without its query and fragment, so that one file on the server gets one local name.
     * For example, "http://a/app.apk?t=1#x" gives "http://a/app.apk".
     */
    public static String toFileKey(String url) {
        return url.split("[?#]", 2)[0];
    }
}
