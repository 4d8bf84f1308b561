package com.appnext.nexdk.domain.model

/**
 * The ad unit kinds with their type and ad-unit ids. toString is part of stored keys, so each is a
 * data object (its toString is its name).
 */
sealed class AdUnitType(val TID: String, val AUID: String) {
    data object SmallBanner : AdUnitType("NEW_SDK", "1002")
    data object LargeBanner : AdUnitType("NEW_SDK", "1012")
    data object MediumRectangle : AdUnitType("NEW_SDK", "1022")
    data object SuggestedApps : AdUnitType("NEW_SDK", "1202")
    /**
     * None carries an empty AUID, so anything keyed or sent with it has no ad-unit id.
     */
    data object None : AdUnitType("NEW_SDK", "")
}
