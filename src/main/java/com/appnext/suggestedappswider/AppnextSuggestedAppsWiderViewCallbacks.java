/*
 * Adds no members to the inherited view callbacks; @Keep retains it.
 */
package com.appnext.suggestedappswider;

import androidx.annotation.Keep;

import com.appnext.nexdk.callbacks.AdViewCallbacks;

@Keep
public interface AppnextSuggestedAppsWiderViewCallbacks extends AdViewCallbacks {
}
