/*
 * Holds mutable settings for the suggested apps wider unit; every property has a default, so an
 * instance can be built empty and filled field by field, and nCluster is the only nullable one.
 */
package com.appnext.nexdk.data.network.adunits.suggestedappswider.models

data class SuggestedAppsConfigSharedData(
    var configWebViewTimeout: Long = 0L,
    var configUrlAppProtection: Boolean = false,
    var configReportAnalytics: Boolean = false,
    var dlEnable: Boolean = false,
    var scoreRefreshTimeMin: Int = 20160,
    var nCluster: Int? = 3,
    var dlUrl: String = ""
) {
    /**
     * Writes every property in declaration order in the same layout a data class generates, so a
     * property added later appears here only if it is also added to this string.
     */
    override fun toString(): String {
        return "SuggestedAppsConfigSharedData(" +
                "configWebViewTimeout=$configWebViewTimeout, " +
                "configUrlAppProtection=$configUrlAppProtection, " +
                "configReportAnalytics=$configReportAnalytics, " +
                "dlEnable=$dlEnable, " +
                "scoreRefreshTimeMin=$scoreRefreshTimeMin, " +
                "nCluster=$nCluster, " +
                "dlUrl=$dlUrl)"
    }
}
