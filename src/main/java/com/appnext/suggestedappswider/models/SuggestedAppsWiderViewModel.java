/*
 * Wraps an existing AppnextAd through the parent constructor and overrides the impression URL and
 * placement ID getters, passing each parent value to Checks.checkExpression.
 */
package com.appnext.suggestedappswider.models;

import com.appnext.core.AppnextAd;

import r6.Checks;

public final class SuggestedAppsWiderViewModel extends AppnextAd {

    public SuggestedAppsWiderViewModel(AppnextAd appnextAd) {
        super(appnextAd);
        Checks.checkParameter(appnextAd, "appnextAd");
    }

    @Override
    public final String getImpressionURL() {
        String impressionURL = super.getImpressionURL();
        Checks.checkExpression(impressionURL, "super.getImpressionURL()");
        return impressionURL;
    }

    @Override
    public final String getPlacementID() {
        // This runs the impression URL getter and its check before the placement ID is read; the
        // returned URL is not kept.
        getImpressionURL();
        String placementID = super.getPlacementID();
        Checks.checkExpression(placementID, "super.getPlacementID()");
        return placementID;
    }
}
