/*
 * Starts an activity by class, optionally with extras, from either a Context or a Fragment. It can
 * also finish the calling activity.
 */
package io.virtualapp.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ActivityUtils {

    public static void startActivity(Context context, Fragment fragment, Class<?> cls, boolean isFinish, 
                                     Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an Application or Service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // finish() only marks the activity to close, so the startActivity call below still runs
        // from it. isFinish is ignored when the context is not an Activity.
        if (context instanceof Activity && isFinish) {
            ((Activity) context).finish();
        }
        // When a fragment is given, the launch goes through it rather than through the context.
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Passes a null fragment, so the launch always goes through the context.
     */
    public static void startActivity(Context context, Class<?> cls, boolean isFinish, Bundle bundle) {
        startActivity(context, null, cls, isFinish, bundle);
    }

}
