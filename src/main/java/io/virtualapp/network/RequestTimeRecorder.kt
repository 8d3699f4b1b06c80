package io.virtualapp.network

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the duration of each finished HTTP call, in milliseconds. OkHttp's threads add to it.
 */
object RequestTimeRecorder {
    val timeStamps: MutableList<Long> = CopyOnWriteArrayList()

    fun addTimeStamp(elapsed: Long) {
        timeStamps.add(elapsed)
    }
}
