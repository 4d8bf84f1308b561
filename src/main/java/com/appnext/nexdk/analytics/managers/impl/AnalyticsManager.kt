/*
 * Serves as the single entry point for analytics events. An event is dropped if there is no
 * context, if the SDK is not initialized, or if the suggested-apps config turns analytics
 * reporting off. Otherwise it goes to every registered reporter. The reporter list is filled once,
 * when the object is first used, and holds only the Room-backed reporter.
 */
package com.appnext.nexdk.analytics.managers.impl

import android.content.Context
import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.AppnextSDK
import com.appnext.nexdk.analytics.managers.interfaces.IAnalyticsManager

object AnalyticsManager {
    private val analyticsReporters = mutableListOf<IAnalyticsManager>()

    init {
        analyticsReporters.add(RoomAnalyticsManager())
    }

    fun reportEvent(
        context: Context?,
        eventId: String,
        answer: String = "",
        action: String = "",
        failureReason: String = "",
        moduleType: String = "",
        apppackagenameinstall: String = "",
        auid: String = "",
        layoutId: String = "",
    ) {
        if (context == null) {
            AppLogger.e(
                "EVENT_REPORT",
                "report event " + eventId + " failed due to context is null "
            )
            return
        }
        // This path only logs and returns; unlike EventSender, it does not initialize the SDK.
        if (!AppnextSDK.instance.isInitialized) {
            AppLogger.e("Appnext", "SDK not Initilized reportEvent")
            return
        }
        val suggestedAppsConfig =
            AppnextSDK.instance.sdkRepository.getSuggestedAppsConfigSharedData()
        if (!suggestedAppsConfig.configReportAnalytics) {
            return
        }

        AppLogger.d(
            "EVENT_REPORT",
            "Analytics events = analyticsEventType: $action eventId: $eventId answer = $answer failureReason: $failureReason moduleType: $moduleType"
        )
        // layoutId is passed fourth here because that is where logEvent declares it, which differs
        // from this method's own parameter order.
        analyticsReporters.forEach { reporter ->
            reporter.logEvent(
                context,
                eventId,
                answer,
                action,
                layoutId,
                failureReason,
                moduleType,
                apppackagenameinstall,
                auid,
            )
        }
    }
}
