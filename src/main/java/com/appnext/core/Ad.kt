package com.appnext.core

import com.appnext.nexdk.domain.model.AdUnitType

/**
 * An ad request: version, type and ad-unit ids, placement, category filters and package. Sent as
 * the offers query and used in cache keys.
 */
interface Ad {
    val adUnitType: AdUnitType
    val VID: String
    val TID: String
    val AUID: String
    val placementID: String
    val categories: String?
    val specificCategories: String?
    val packageName: String?

    val tid: String get() = TID
    val vid: String get() = VID
    val auid: String get() = AUID
}
