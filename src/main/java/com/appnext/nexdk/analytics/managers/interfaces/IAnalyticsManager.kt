package com.appnext.nexdk.analytics.managers.interfaces

import android.content.Context

interface IAnalyticsManager {
    /**
     * Every field but event defaults to an empty string, so callers pass only the fields they
     * have.
     */
    fun logEvent(
            context: Context,
            event: String,
            category: String = "",
            action: String = "",
            label: String = "",
            value: String = "",
            extra: String = "",
            extra2: String = "",
            extra3: String = "",
    )
}
