/*
 * Declares consent, an event counter, and three string values (apps, filtered apps, postback),
 * each saved and read under a pair of ad unit type and placement id. The getters are marked
 * non-null, so an absent entry must come back as a string, never null.
 */
package com.appnext.nexdk.sharedpref;

import com.appnext.nexdk.domain.model.AdUnitType;

import org.jetbrains.annotations.NotNull;

public interface IDataProvider{

    boolean setConsent(boolean hasConsent);

    boolean hasConsent();

    int getEventCounter();

    void setEventCounter(int counter);

    void saveAppsNew(@NotNull String jsonString, @NotNull AdUnitType type, @NotNull String placementId);

    @NotNull
    String getAppsNew(@NotNull AdUnitType type, @NotNull String placementId);

    void saveAppsFilterNew(@NotNull String jsonString, @NotNull AdUnitType type, @NotNull String placementId);

    @NotNull
    String getFilterAppsNew(@NotNull AdUnitType type, @NotNull String placementId);

    void savePostback(@NotNull String postback, @NotNull AdUnitType type, @NotNull String placementId);

    @NotNull
    String getPostback(@NotNull AdUnitType type, @NotNull String placementId);

}
