/*
 * Describes a suggested-apps ad request: the caller gives the placement and optional filter
 * fields, and the SDK version plus the TID and AUID come from the given AdUnitType.
 */
package com.appnext.suggestedappswider

import com.appnext.core.Ad
import com.appnext.nexdk.BuildConfig
import com.appnext.nexdk.domain.model.AdUnitType

class AppnextSuggestedAppsWiderAdModel(
    placementId: String,
    override val adUnitType: AdUnitType,
    override val packageName: String? = "",
    override val categories: String? = "",
    override val specificCategories: String? = "",
) : Ad {
    override val VID: String = BuildConfig.SDK_VERSION
    override val TID: String = adUnitType.TID
    override val AUID: String = adUnitType.AUID
    override val placementID: String = placementId
}
