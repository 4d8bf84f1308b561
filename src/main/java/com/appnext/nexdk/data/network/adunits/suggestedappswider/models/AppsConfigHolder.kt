/*
 * Wraps a SuggestAppsConfigResponse under one config field.
 */
package com.appnext.nexdk.data.network.adunits.suggestedappswider.models

import androidx.annotation.Keep

@Keep
data class AppsConfigHolder (
    val config: SuggestAppsConfigResponse,
)
