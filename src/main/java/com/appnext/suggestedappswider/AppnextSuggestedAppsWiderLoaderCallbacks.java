/*
 * Adds a success callback carrying the data container to the inherited error callbacks; @Keep
 * retains it.
 */
package com.appnext.suggestedappswider;

import androidx.annotation.Keep;

import com.appnext.nexdk.callbacks.AdLoadErrorCallbacks;

import org.jetbrains.annotations.NotNull;

@Keep
public interface AppnextSuggestedAppsWiderLoaderCallbacks extends AdLoadErrorCallbacks {
void onAdsLoadedSuccessfully(@NotNull AppnextSuggestedAppsWiderDataContainer dataContainer);
}
