/*
 * Adds a success notice for ad loading on top of the load error callback.
 */
package com.appnext.nexdk.callbacks;

import androidx.annotation.Keep;

@Keep
public interface AdLoadCallbacks extends AdLoadErrorCallbacks {
    void onAdsLoadedSuccessfully();
}
