/*
 * Sends one cached analytics event through the SDK repository and returns whether the server
 * accepted it, initializing the SDK first if needed. Any failure other than coroutine cancellation
 * becomes a false result, and a crash report is sent on the class's own IO scope.
 */
package com.appnext.nexdk.analytics.cache.utils

import android.content.Context
import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.AppnextSDK
import com.appnext.nexdk.analytics.cache.roomentity.AnalyticsEvent
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.sendReport
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class EventSender {
    /**
     * The SupervisorJob stops one failed crash-report coroutine from cancelling the scope, so
     * later reports can still run.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    suspend fun sendEvent(
        event: AnalyticsEvent,
        context: Context
    ): Boolean {
        if (!AppnextSDK.instance.isInitialized) {
            AppLogger.e("Appnext", "SDK not Initilized sendEvent")
            AppnextSDK.instance.initialize(context)
        }

        return try {
            val response =
                AppnextSDK.instance.sdkRepository.sendAnalyticsEvent(event)

            response.isSuccessful
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            scope.launch {
                sendReport(
                    CrashReport(
                        apiCall = "sendEvent",
                        exception = e.message.toString()
                    )
                )
            }
            AppLogger.e("EventSender", e.message.toString())
            false
        }
    }
}
