/*
 * Holds the request parameters for one banner ad as an Ad. Its TID and AUID come from the given
 * AdUnitType, and its VID comes from the SDK build version.
 */
package com.appnext.adunits.banner

import com.appnext.core.Ad
import com.appnext.nexdk.BuildConfig
import com.appnext.nexdk.domain.model.AdUnitType

/**
 * The three optional strings default to empty strings, and an explicit null is stored as null.
 */
class BannerAdModel  constructor(
    placementId: String,
    override val adUnitType: AdUnitType,
    packageName: String? = "",
    categories: String? = "",
    specificCategories: String? = ""
) : Ad {

    override val VID: String = BuildConfig.SDK_VERSION
    override val TID: String = adUnitType.TID
    override val AUID: String = adUnitType.AUID
    override val placementID: String = placementId
    override val categories: String? = categories
    override val specificCategories: String? = specificCategories
    override val packageName: String? = packageName

    override fun toString(): String {
        return "BannerAdModel(VID='$VID', TID='$TID', AUID='$AUID', placementID='$placementID', categories=$categories, specificCategories=$specificCategories, packageName=$packageName, adUnitType=$adUnitType)"
    }
}
