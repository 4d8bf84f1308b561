/*
 * Immutable holder whose getEcpm returns the float given to its constructor, unchanged.
 */
package com.appnext.suggestedappswider;

public final class AppnextSuggestedAppsWiderDataContainerImpl implements AppnextSuggestedAppsWiderDataContainer {
private final float ecpm;


public AppnextSuggestedAppsWiderDataContainerImpl(float ecpm) {
this.ecpm = ecpm;
}

public float getEcpm(){
return  ecpm;
}
}
