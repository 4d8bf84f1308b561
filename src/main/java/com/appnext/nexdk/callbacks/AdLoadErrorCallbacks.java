/*
 * Reports a failed ad load with its AppnextError, and takes on the AdLoad type through
 * inheritance.
 */
package com.appnext.nexdk.callbacks;

import com.appnext.core.AppnextError;

import org.jetbrains.annotations.NotNull;

public interface AdLoadErrorCallbacks extends AdLoad {
    void onAdsLoadedError(@NotNull AppnextError appnextError);
}
