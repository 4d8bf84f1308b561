/*
 * Wraps an existing AppnextAd through the parent constructor and overrides two string getters,
 * each passing the parent value to Checks.checkExpression before returning it.
 */
package com.appnext.suggestedappswider.models;

import com.appnext.core.AppnextAd;

import r6.Checks;

public final class SuggestedAppsWiderModel extends AppnextAd {
    public SuggestedAppsWiderModel(AppnextAd appnextAd) {
        super(appnextAd);
        // Java requires the super call first, so the argument reaches the parent before this check
        // runs.
        Checks.checkParameter(appnextAd, "appnextAd");
    }

    @Override
    public final String getCampaignGoal() {
        getPlacementID();
        String campaignGoal = super.getCampaignGoal();
        Checks.checkExpression(campaignGoal, "super.getCampaignGoal()");
        return campaignGoal;
    }

    @Override
    public final String getCptList() {
        String cptList = super.getCptList();
        Checks.checkExpression(cptList, "super.getCptList()");
        return cptList;
    }
}
