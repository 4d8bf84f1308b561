/*
 * Carries one crash or error to report: the API call, the exception text and an optional message,
 * plus a device id and an SDK version that defaults to the build's value.
 */
package com.appnext.nexdk.data.network.reports.model

import com.appnext.nexdk.BuildConfig

/**
 * Crash and Error handling model.
 */
data class CrashReport(
    var dId: String? = "",
    val apiCall: String,
    val exception: String,
    val errorMessage: String? = "",
    var sdkVersion: String? = BuildConfig.SDK_VERSION
) {
    /**
     * Builds a brace-wrapped summary that leaves out errorMessage and puts no space after its
     * commas; a null dId or sdkVersion prints as null.
     */
    override fun toString(): String {
        return "{" +
                "did: $dId," +
                "api_Call: $apiCall," +
                "ex: $exception," +
                "ver: $sdkVersion" +
                "}"
    }
}
