/*
 * Groups the URL, package name and campaign goal into one immutable value.
 */
package com.appnext.nexdk.domain.model

data class WebViewData(
    val url: String,
    val packageName: String,
    val campaignGoal: String
)
