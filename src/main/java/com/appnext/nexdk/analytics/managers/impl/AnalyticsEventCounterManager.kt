/*
 * Hands out an increasing event counter that is stored in shared preferences. The read and the
 * write both happen under one lock, so concurrent callers in this process each get a different
 * value.
 */
package com.appnext.nexdk.analytics.managers.impl

import android.content.Context
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.sendReport
import com.appnext.nexdk.sharedpref.SharedPrefsSource
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AnalyticsEventCounterManager {
    private val lock = Any()
    fun getNextCounter(context: Context): Int {
        return try {
            synchronized(lock) {
                val sharedPrefsSource = SharedPrefsSource(context, Gson())
                var eventCounter = sharedPrefsSource.eventCounter
                // Wrap around before the counter overflows
                if (eventCounter == Int.MAX_VALUE) {
                    eventCounter = 0
                }
                // Because the counter resets to 0 before this increment, the value returned after
                // Int.MAX_VALUE is 1.
                eventCounter++
                sharedPrefsSource.eventCounter = eventCounter
                eventCounter
            }
        } catch (e: Throwable) {
            GlobalScope.launch(Dispatchers.IO) {
                sendReport(
                    CrashReport(
                        apiCall = "AnalyticsEventCounterManager_getNextCounter",
                        exception = e.localizedMessage.toString()
                    )
                )
            }
            // On any error the caller gets 0, and the failure is reported in the background.
            0
        }
    }
}
