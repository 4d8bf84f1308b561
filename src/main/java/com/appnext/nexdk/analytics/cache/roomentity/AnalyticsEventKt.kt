/*
 * Turns a stored AnalyticsEvent into an AnalyticsEventPayload by merging the row's own fields with
 * device, operator and build values. Those extra values are read when the conversion runs, not
 * when the event was stored.
 */
package com.appnext.nexdk.analytics.cache.roomentity

import android.content.Context
import android.os.Build

import com.appnext.nexdk.BuildConfig
import com.appnext.nexdk.analytics.cache.models.AnalyticsEventPayload
import com.appnext.nexdk.update.ZipVersionManager
import com.appnext.nexdk.utils.AppNextApiParamsProvider

/**
 * Arguments are positional, so their order must match the payload constructor. SDK_VERSION fills
 * two slots, and a null Build value becomes an empty string.
 */
fun AnalyticsEvent.toPayload(applicationContext: Context): AnalyticsEventPayload =
    AnalyticsEventPayload(
        applicationContext.packageName,
        eventId,
        AppNextApiParamsProvider.getGaid(applicationContext),
        time,
        answer,
        action,
        "NEW_SDK",
        AppNextApiParamsProvider.getOperator(applicationContext),
        Build.VERSION.RELEASE ?: "",
        Build.BRAND ?: "",
        Build.MODEL ?: "",
        BuildConfig.SDK_VERSION,
        BuildConfig.SHOW_LOGS,
        sessionId,
        failureReason,
        eventCounter,
        BuildConfig.SDK_VERSION,
        ZipVersionManager(applicationContext).getLastWorkingZipVersion(),
        layoutId,
        auid,
        module,
        placementId
    )
