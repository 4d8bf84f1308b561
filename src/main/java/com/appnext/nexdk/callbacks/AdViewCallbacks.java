/*
 * Reports what happens to a shown ad: clicks and impressions with the ad's package name, view
 * errors with an AppnextError, and a successful view load.
 */
package com.appnext.nexdk.callbacks;

import androidx.annotation.Keep;

import com.appnext.core.AppnextError;
import com.appnext.core.UserCallbacks;

import org.jetbrains.annotations.NotNull;

@Keep
public interface AdViewCallbacks extends UserCallbacks {
    void onAdClicked(@NotNull String packageName);

    void onAdImpressionReceived(@NotNull String packageName);

    void onViewError(@NotNull AppnextError appnextError);

    void onViewLoadedSuccessfully();
}
