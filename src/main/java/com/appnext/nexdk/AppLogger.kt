/*
 * Wraps Android logging so that output appears only when BuildConfig.SHOW_LOGS is set, and records
 * named timing events. Call startTimer first, then logTimerEvent any number of times, then
 * stopAndPrintTimerEvents. Each event keeps its own timestamp and the gap since the previous
 * event, and the print step turns these into offsets from the start.
 */
package com.appnext.nexdk

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

internal object AppLogger {

    /**
     * Each entry holds the event name, its wall-clock time and the milliseconds since the previous
     * event. Because the list is copy-on-write, the forEach in the print step reads a snapshot
     * while other threads keep adding.
     */
    private val events = CopyOnWriteArrayList<Triple<String, Long, Long>>()

    private var startTime: Long = 0
    private var previousTime: Long = 0

    fun e(tag: String, message: String) {
        if (BuildConfig.SHOW_LOGS) Log.e(tag, message)
    }

    fun d(tag: String, message: String) {
        if (BuildConfig.SHOW_LOGS) Log.d(tag, message)
    }

    fun i(tag: String, message: String) {
        if (BuildConfig.SHOW_LOGS) Log.i(tag, message)
    }

    fun startTimer() {
        events.clear()
        startTime = System.currentTimeMillis()
        previousTime = startTime
    }

    fun logTimerEvent(event: String) {
        try {
            val currentTime = System.currentTimeMillis()
            // Example: if previousTime is 1000 and currentTime is 1250, the entry stores a gap of
            // 250 before previousTime moves to 1250.
            events.add(Triple(event, currentTime, currentTime - previousTime))
            previousTime = currentTime
        } catch (e: Exception) {
            this.e("AppLogger ERROR", e.message.toString())
        }
    }

    fun stopAndPrintTimerEvents() {
        try {
            val end = System.currentTimeMillis()
            if (BuildConfig.SHOW_LOGS) {
                d("TIME_EVENT", "Total execution time: ${end - startTime} ms \n\n")
                events.forEach { (event, time, sincePrevious) ->
                    d(
                        "TIME_EVENT",
                        "Time at $event: ${time - startTime} ms since start, $sincePrevious ms since last event"
                    )
                }
            }
            // The list is cleared even when logs are off, so events do not pile up across timer
            // runs.
            events.clear()
        } catch (e: Exception) {
            this.e("AppLogger ERROR", e.message.toString())
        }
    }
}
