/*
 * Supplies a fixed SuggestAppsConfigResponse that includes a nested UpdateInfo, built from
 * hard-coded values when the object is created. getConfig returns that same instance on every
 * call, so callers share it.
 */
package com.appnext.nexdk.data.network.adunits.suggestedappswider.models;

import org.jetbrains.annotations.NotNull;

public final class DefaultSuggestedAppsConfig {
    @NotNull
    private final SuggestAppsConfigResponse config = new SuggestAppsConfigResponse("3.0.5", true, 180, true, 8, new UpdateInfo("1.0.4", "492d4b53f6ce7cbd3abe9da12018110d", "https://cdn.adsdk.example/tools/n_sdk/dist.zip"), true, 20160, 3, "");

    @NotNull
    public final SuggestAppsConfigResponse getConfig() {
        return this.config;
    }
}
