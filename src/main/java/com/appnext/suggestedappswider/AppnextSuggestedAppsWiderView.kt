/*
 * A FrameLayout that shows a suggested-apps ad inside a CustomWebView. Construction reads an
 * optional placementId from XML attributes into a companion field that every instance shares. load
 * then builds a fixed 300x250 dp web view with rounded corners, adds it as a child and starts it
 * loading. Errors in either step are caught and sent as crash reports on a background coroutine
 * instead of being thrown.
 */
package com.appnext.suggestedappswider

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.appnext.core.UserCallbacks
import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.R
import com.appnext.nexdk.callbacks.AdViewCallbacks
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.sendReport
import com.appnext.nexdk.domain.model.AdUnitType
import com.appnext.nexdk.presentation.ui.views.CustomWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Keep
class AppnextSuggestedAppsWiderView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var customWebView: CustomWebView

    companion object {
        /**
         * This is companion state, so the value read by the most recently constructed view is the
         * one every later load uses. It keeps its previous value when the attribute is absent.
         */
        var placementId: String = ""
        const val WIDTH_DP = 300
        const val HEIGHT_DP = 250
    }

    init {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.BannerView, 0, 0
        )

        try {
            placementId = typedArray.getString(R.styleable.BannerView_placementId) ?: placementId
        } finally {
            // The recycle call is in finally, so the TypedArray is returned even if reading the
            // attribute throws.
            typedArray.recycle()
        }
    }

    fun load(
        container: AppnextSuggestedAppsWiderDataContainer,
        callbacks: AdViewCallbacks?
    ) {
        try {
            // The container is used only here, for its ecpm in the log line.
            AppLogger.logTimerEvent("AppnextSuggestedAppsWiderView load ${container.ecpm}")
            initCustomWebView(callbacks)
        } catch (e: Throwable) {
            GlobalScope.launch(Dispatchers.IO) {
                sendReport(CrashReport(apiCall = "AppnextSuggestedAppsWiderView_load", exception = e.message.toString()))
            }
        }
    }

    private fun initCustomWebView(callbacks: UserCallbacks?) {

        try {

            val density = resources.displayMetrics.density
            customWebView = CustomWebView(context, null, defStyleAttr, callbacks)

            val radiusValue = 70
            customWebView.setCornerRadius(radiusValue, radiusValue, radiusValue, radiusValue)

            // This converts dp to pixels. For example, at density 2.0 it gives 600 by 500 px.
            val layoutParams = LayoutParams(
                (WIDTH_DP * density).toInt(),
                (HEIGHT_DP * density).toInt()
            )

            customWebView.placementId = placementId
            customWebView.adUnitType = AdUnitType.SuggestedApps
            customWebView.layoutParams = layoutParams


            addView(customWebView)


            customWebView.startLoadingUrl()
        } catch (e: Throwable) {
            GlobalScope.launch(Dispatchers.IO) {
                sendReport(CrashReport(apiCall = "AppnextSuggestedAppsWiderView_initCustomWebView", exception = e.message.toString()))
            }
        }
    }
}
