/*
 * Exposes one float through getEcpm; @Keep protects it from code shrinking.
 */
package com.appnext.suggestedappswider;

import androidx.annotation.Keep;

@Keep
public interface AppnextSuggestedAppsWiderDataContainer {

float getEcpm();
}
