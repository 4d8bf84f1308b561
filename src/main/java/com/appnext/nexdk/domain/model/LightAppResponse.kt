/*
 * The offered apps of a response, kept intact for reflective parsing.
 */
package com.appnext.nexdk.domain.model

import androidx.annotation.Keep

@Keep
data class LightAppResponse(val apps: List<LightApp>)
