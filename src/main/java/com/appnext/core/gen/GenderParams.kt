package com.appnext.core.gen

/**
 * Counts over the installed apps of the gender list, sent with the offers request (gms, gfs,
 * g_cnt, mcn).
 */
data class GenderParams(
    val maleCount: String?,
    val femaleCount: String?,
    val appCount: String?,
    val categoriesMap: String?
)
