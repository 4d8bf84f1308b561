package com.appnext.nexdk.domain.model

import androidx.annotation.Keep

/**
 * One app of a cached apps response; no field of it is read.
 */
@Keep
class App
