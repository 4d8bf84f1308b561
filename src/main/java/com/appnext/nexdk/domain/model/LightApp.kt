package com.appnext.nexdk.domain.model

import androidx.annotation.Keep

/**
 * The fields of an offered app that the SDK reads: its package, banner id, ecpm and campaign goal
 * ("new" or "existing").
 */
@Keep
data class LightApp(
    val androidPackage: String,
    val bannerId: String,
    val ecpm: String,
    val campaignGoal: String
)
