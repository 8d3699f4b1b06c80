package io.virtualapp.update;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenTools {

    private final DisplayMetrics metrics;

    private ScreenTools(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static ScreenTools instance(Context context) {
        return new ScreenTools(context);
    }

    public int width() {
        return metrics.widthPixels;
    }

    public int height() {
        return metrics.heightPixels;
    }

    // Rounds to the nearest pixel, e.g. 315dp at density 2.0 gives 630.
    public int toPx(int dp) {
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * The system's status_bar_height dimension, or 0 when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
