/*
 * Turns a reported analytics event into a Room row and then triggers a database flush, all on an
 * IO scope that each instance owns. logEvent returns at once. The coroutine then gathers the
 * advertising id, the current time, the next counter value, the last working zip version and the
 * current ad placement. It inserts the event and calls DBFlusher.flushDB. If the launch itself
 * fails, a crash report is sent on the same scope.
 */
package com.appnext.nexdk.analytics.managers.impl

import android.content.Context
import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.AppnextSDK
import com.appnext.nexdk.BuildConfig
import com.appnext.nexdk.analytics.cache.roomdatabase.AnalyticsDatabase
import com.appnext.nexdk.analytics.cache.roomentity.AnalyticsEvent
import com.appnext.nexdk.analytics.managers.interfaces.IAnalyticsManager
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.sendReport
import com.appnext.nexdk.update.ZipVersionManager
import com.appnext.nexdk.utils.AppNextApiParamsProvider
import com.appnext.nexdk.utils.getCurrentTime
import com.appnext.samsungsdk.analytics.DBFlusher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class RoomAnalyticsManager : IAnalyticsManager {
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun logEvent(
        context: Context,
        eventId: String,
        answer: String,
        action: String,
        layoutId: String,
        failureReason: String,
        moduleType: String,
        apppackagenameinstall: String,
        auid: String,
    ) {
        // This catch sees only failures to launch, not errors inside the coroutine; the
        // SupervisorJob keeps those from cancelling other events.
        try {
            scope.launch {
                // The initialization check is repeated here because the coroutine runs after the
                // caller's check has already passed.
                if (!AppnextSDK.instance.isInitialized){
                    AppLogger.e("Appnext","SDK not Initilized logEvent")
                    return@launch
                }
                val gaid = AppNextApiParamsProvider.getGaid(context)
                val eventStartTime = getCurrentTime()

                // Each event takes its counter here, so counter order follows the order in which
                // coroutines reach this line, not the order of logEvent calls.
                val nextCounter = AnalyticsEventCounterManager.getNextCounter(context)
                val zipVersion = ZipVersionManager(context).getLastWorkingZipVersion()
                val ad = AppnextSDK.instance.sdkRepository.currentAd
                val placementId = ad?.placementID ?: ""
                // The arguments are positional, so their order must match the AnalyticsEvent
                // constructor. When there is no current ad, the placement id is an empty string.
                val event = AnalyticsEvent(
                    0,
                    eventId,
                    eventStartTime,
                    answer,
                    action,
                    gaid,
                    moduleType,
                    "",
                    failureReason,
                    nextCounter,
                    apppackagenameinstall,
                    BuildConfig.SDK_VERSION,
                    zipVersion,
                    layoutId,
                    placementId,
                    auid
                )
                val analyticsEventDao =
                    AnalyticsDatabase.getDatabase(context)?.analyticsEventDao()
                // If the database cannot be opened, the insert is skipped, but the flush below
                // still runs.
                analyticsEventDao?.insert(event)
                DBFlusher.flushDB(context)
            }
        } catch (e: Throwable) {
            scope.launch() {
                sendReport(
                    CrashReport(
                        apiCall = "logEvent",
                        exception = e.message.toString()
                    )
                )
            }
            AppLogger.e("", e.localizedMessage)
        }
    }
}
