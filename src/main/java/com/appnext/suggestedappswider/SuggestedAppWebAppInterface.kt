/*
 * Bridges JavaScript in a web view to native AdViewCallbacks. Each JavascriptInterface method
 * forwards its call unchanged to the callback of the same name, except onViewError, which wraps
 * the error text in an AppnextError.
 */
package com.appnext.suggestedappswider

import android.webkit.JavascriptInterface
import com.appnext.core.AppnextError
import com.appnext.nexdk.callbacks.AdViewCallbacks

class SuggestedAppWebAppInterface(private val userCallbacks: AdViewCallbacks) {

    @JavascriptInterface
    fun onAdImpressionReceived(packageName: String) {
        userCallbacks.onAdImpressionReceived(packageName)
    }

    @JavascriptInterface
    fun onAdClicked(packageName: String) {
        userCallbacks.onAdClicked(packageName)
    }

    @JavascriptInterface
    fun onViewLoadedSuccessfully() {
        userCallbacks.onViewLoadedSuccessfully()
    }

    @JavascriptInterface
    fun onViewError(error: String) {
        userCallbacks.onViewError(AppnextError(error))
    }
}
