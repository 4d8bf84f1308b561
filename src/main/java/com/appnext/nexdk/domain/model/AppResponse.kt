/*
 * Wraps a list of apps; @Keep stops shrinkers removing it.
 */
package com.appnext.nexdk.domain.model

import androidx.annotation.Keep

@Keep
data class AppResponse(val apps: List<App>)
