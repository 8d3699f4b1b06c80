/*
 * Callback for an image load on a Uri, with a start hook, a success hook that carries the decoded
 * result, and a failure hook that carries the cause.
 */
package io.virtualapp.update;

import android.net.Uri;

public interface ImageCallback<T> {

    void onStart(Uri uri);

    void onSuccess(Uri uri, T result);

    void onFailure(Uri uri, Throwable t);

}
