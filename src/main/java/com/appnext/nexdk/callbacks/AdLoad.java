/*
 * Makes ad-load callbacks a kind of core UserCallbacks without adding any methods.
 */
package com.appnext.nexdk.callbacks;

import com.appnext.core.UserCallbacks;

public interface AdLoad extends UserCallbacks {
}
