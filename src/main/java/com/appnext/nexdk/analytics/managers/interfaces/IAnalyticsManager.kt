package com.appnext.nexdk.analytics.managers.interfaces

import android.content.Context

interface IAnalyticsManager {
    /**
     * Every field but eventId defaults to an empty string, so callers pass only the fields they
     * have.
     */
    fun logEvent(
            context: Context,
            eventId: String,
            answer: String = "",
            action: String = "",
            layoutId: String = "",
            failureReason: String = "",
            moduleType: String = "",
            apppackagenameinstall: String = "",
            auid: String = "",
    )
}
