/*
 * Loads one banner and one suggested-apps unit end to end under Robolectric, and prints what
 * happens instead of asserting anything. The counter done goes up only in the two load-error
 * callbacks. A successful load adds one child view to its container instead, so the wait ends once
 * each unit has either failed or shown a view. After that it prints each unit's web view URL and
 * every request the server recorded, then stops the server.
 */
package com.appnext.nexdk

import adserver.StandInAdServer
import android.app.Activity
import android.app.Application
import android.webkit.WebView
import android.widget.LinearLayout
import com.appnext.adunits.banner.BannerView
import com.appnext.core.AppnextError
import com.appnext.nexdk.callbacks.AdCallbacks
import com.appnext.suggestedappswider.AppnextSuggestedAppsWiderDataContainer
import com.appnext.suggestedappswider.AppnextSuggestedAppsWiderLoader
import com.appnext.suggestedappswider.AppnextSuggestedAppsWiderLoaderCallbacks
import com.appnext.suggestedappswider.AppnextSuggestedAppsWiderView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The ad SDK's example (README), left out of the default test run: it starts the stand-in ad server,
 * initialises the SDK, loads a banner and the suggested-apps unit, and prints what came back.
 * mvn -B test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    @Test
    fun run() {
        val app: Application = RuntimeEnvironment.getApplication()
        val server = StandInAdServer("stubs/adserver/offers.json", "src/main/assets/www")
        SdkServerTest.startSdk(app, server)
        // Counts failed loads. The wait below adds this to the two views' child counts and stops
        // at 2, for example a shown banner (1) plus a failed suggested-apps load (1).
        var done = 0

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = BannerView(activity)
        val suggested = AppnextSuggestedAppsWiderView(activity)
        activity.setContentView(LinearLayout(activity).apply { addView(banner); addView(suggested) })
        // The last two arguments are the postback, here empty, and then the placement id. The
        // banner helper in SdkServerTest passes them in the same order.
        banner.load(activity, object : AdCallbacks {
            override fun onAdsLoadedError(appnextError: AppnextError) = println("banner error: ${appnextError.errorMessage}").also { done++ }
            override fun onAdsLoadedSuccessfully() = println("banner loaded")
            override fun onAdClicked(str: String) = println("banner click: $str")
            override fun onAdImpressionReceived(str: String) = println("banner impression: $str")
            override fun onViewError(appnextError: AppnextError) = println("banner view error: ${appnextError.errorMessage}")
            override fun onViewLoadedSuccessfully() = println("banner view loaded")
        }, "", "banner-demo")

        AppnextSuggestedAppsWiderLoader.loadAds(activity, "apps-demo", null, object : AppnextSuggestedAppsWiderLoaderCallbacks {
            override fun onAdsLoadedError(appnextError: AppnextError) = println("suggested apps error: ${appnextError.errorMessage}").also { done++ }
            override fun onAdsLoadedSuccessfully(dataContainer: AppnextSuggestedAppsWiderDataContainer) {
                println("suggested apps loaded, ecpm ${dataContainer.ecpm}")
                // Showing the container adds the child view to suggested that the wait below
                // counts.
                suggested.load(dataContainer, null)
            }
        })

        // Callbacks posted to the main looper run only while await idles it, and await throws
        // after 10 seconds.
        SdkServerTest.await { done + banner.childCount + suggested.childCount == 2 }
        for ((name, view) in listOf("banner" to banner, "suggested apps" to suggested)) {
            // If a unit failed, there is no web view to find and the safe call skips that unit's
            // line.
            view.findViewById<WebView>(R.id.webView)?.let { println("$name web view: ${shadowOf(it).lastLoadedUrl}") }
        }
        // Gives requests that are still in flight time to reach the server's log before it is
        // read.
        Thread.sleep(500)
        for (request in server.received) {
            val url = request.requestUrl!!
            val asked = listOf("id", "auid", "bids").mapNotNull { name -> url.queryParameter(name)?.let { "$name=$it" } }
            // The body is cloned so that reading it does not drain the recorded buffer.
            println("server got: ${request.method} ${url.encodedPath} $asked ${request.body.clone().readUtf8()}")
        }
        server.stop()
    }
}
