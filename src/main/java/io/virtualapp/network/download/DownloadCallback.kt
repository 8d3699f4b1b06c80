package io.virtualapp.network.download

/**
 * Downloader calls these on the main thread: onStart first, onProgress as data arrives, then
 * onDone or onFailure.
 */
open class DownloadCallback {
    open fun onStart() {}

    /**
     * @param percent the percent done, 0 to 100
     * @param bytesWritten the bytes written so far
     */
    open fun onProgress(percent: Int, bytesWritten: Long) {}

    open fun onFailure() {}

    open fun onDone() {}
}
