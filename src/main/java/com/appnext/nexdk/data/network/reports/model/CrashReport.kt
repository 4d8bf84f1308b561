package com.appnext.nexdk.data.network.reports.model

/**
 * Crash and Error handling model.
 */
data class CrashReport(
    var dId: String? = "",
    val apiCall: String,
    val exception: String,
    val errorMessage: String? = "",
    var sdkVersion: String? = "3.0.0.9"
) {
    /**
     * Leaves out errorMessage, and the fields run together with no space after each comma.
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
