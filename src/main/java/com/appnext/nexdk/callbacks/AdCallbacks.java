/*
 * Combines the view and load callback sets into one interface a caller can implement.
 */
package com.appnext.nexdk.callbacks;

import androidx.annotation.Keep;

@Keep
public interface AdCallbacks extends AdViewCallbacks, AdLoadCallbacks {
}
