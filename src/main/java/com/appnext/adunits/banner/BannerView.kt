/*
 * Hosts a banner ad inside a FrameLayout, reading size, placement and smart flag from XML
 * attributes. load() initializes the SDK if needed and asks the adapter for ads of the size's ad
 * unit. When loading finishes, a CustomWebView sized from the banner size is created and added as
 * a child. A new load replaces the previous web view, and detaching destroys it.
 */
package com.appnext.adunits.banner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.AppnextSDK
import com.appnext.nexdk.R
import com.appnext.nexdk.adapter.NexDKAdapter
import com.appnext.nexdk.callbacks.AdCallbacks
import com.appnext.nexdk.presentation.ui.views.CustomWebView

@Keep
class BannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /* XML related fields */
    private var bannerSize = BannerSize.LARGE_BANNER
    private var placementId: String = ""
    private var smartBanner: Boolean = false

    private var sizeLayoutParams: LayoutParams? = null
    private var customWebView: CustomWebView? = null

    init {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BannerView,
            0, 0
        ).apply {
            try {
                // The stored enum attribute indexes BannerSize.values(), so attribute values must
                // follow the enum's declaration order, and a missing attribute picks the first
                // constant.
                bannerSize = BannerSize.values()[getInt(R.styleable.BannerView_bannerSize, 0)]
                placementId = getString(R.styleable.BannerView_placementId) ?: ""
                smartBanner = getBoolean(R.styleable.BannerView_isSmartBanner, false)
            } finally {
                // Recycling in finally returns the TypedArray even if reading an attribute throws.
                recycle()
            }
        }
    }

    @JvmOverloads
    fun load(
        context: Context,
        callbacks: AdCallbacks? = null,
        webViewCustomParams: String? = "",
        placementId: String = this.placementId
    ) {
        AppLogger.startTimer()

        if (!AppnextSDK.instance.isInitialized) {
            AppLogger.e("BannerView", "SDK not Initialized initializing")
            AppnextSDK.instance.initialize(context)
        }

        // An empty argument keeps the placement already set from XML or an earlier call.
        if (placementId.isNotEmpty()) {
            this.placementId = placementId
        }

        AppLogger.logTimerEvent("loadAds")

        val loadFinished: LoadFinished = object : LoadFinished {
            override fun onLoadFinished() {
                // post queues the web view setup on this view's message queue instead of running
                // it inside the loader callback.
                post { initCustomWebView(callbacks) }
            }
        }

        NexDKAdapter.loadByAdUnit(
            context,
            this.placementId,
            webViewCustomParams,
            callbacks,
            bannerSize.adUnitType,
            loadFinished
        )
    }

    private fun initCustomWebView(callbacks: AdCallbacks? = null) {
        // The web view from an earlier load is removed and destroyed first, so repeated loads
        // leave a single child.
        customWebView?.run {
            this@BannerView.removeView(this)
            destroyWebView()
        }
        var layoutParams: LayoutParams
        val scale = resources.displayMetrics.density
        // Density converts dp to pixels, so a height of 50 at density 2.0 gives 100 px, and a
        // smart banner stretches to the parent's width.
        if (smartBanner) {
            val height = (bannerSize.height * scale).toInt()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                height
            )
        } else {
            val width = (bannerSize.width * scale).toInt()
            val height = (bannerSize.height * scale).toInt()
            layoutParams = LayoutParams(
                width,
                height
            )
        }

        layoutParams.gravity = Gravity.CENTER

        customWebView = CustomWebView(context, null, 0, callbacks).apply {
            this.layoutParams = layoutParams
            adUnitType = bannerSize.adUnitType
            adUnitId = bannerSize.id
            this.placementId = this@BannerView.placementId
            smartBanner = this@BannerView.smartBanner
        }

        addView(customWebView)

        customWebView?.startLoadingUrl()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        customWebView?.run {
            destroyWebView()
            this@BannerView.removeView(this)
        }
    }

    fun setSize(size: BannerSize) {
        bannerSize = size
        val scale = resources.displayMetrics.density
        // A smart banner gets a fixed 50 dp height whatever the size, for example 150 px at
        // density 3.0.
        sizeLayoutParams = if (smartBanner) {
            LayoutParams((LayoutParams.MATCH_PARENT), (50 * scale).toInt())
        } else {
            LayoutParams((size.width * scale).toInt(), (size.height * scale).toInt())
        }
    }

    /**
     * The flag is only stored here and takes effect when the next web view is built.
     */
    fun setSmartBanner(smartBanner: Boolean) {
        this.smartBanner = smartBanner
    }
}
