/*
 * Runs the SDK's network flows against StandInAdServer, a local server that serves an offers stub
 * and the bundled web app. The tests check both the requests it receives and what the SDK stores
 * and shows. setUp starts the server and a fresh SDK through startSdk, which also fakes a
 * validated network and a SIM operator. tearDown stops the server and clears the appnext.server
 * property. One callbacks object serves both ad unit interfaces and records into the errors and
 * events lists the tests assert on, and tests wait with await because the SDK calls back on the
 * main looper.
 */
package com.appnext.nexdk

import adserver.StandInAdServer
import android.app.Activity
import android.app.Application
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.appnext.adunits.banner.BannerView
import com.appnext.core.AppnextError
import com.appnext.nexdk.analytics.cache.roomdatabase.AnalyticsDatabase
import com.appnext.nexdk.analytics.managers.impl.AnalyticsManager
import com.appnext.nexdk.callbacks.AdCallbacks
import com.appnext.nexdk.data.network.adunits.suggestedappswider.models.SuggestAppsConfigResponse
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.sendReport
import com.appnext.nexdk.domain.model.AdUnitType
import com.appnext.nexdk.presentation.ui.jsinterface.WebAppInterface
import com.appnext.nexdk.presentation.ui.views.CustomWebView
import com.appnext.nexdk.update.UpdateManager
import com.appnext.nexdk.update.ZipVersionManager
import com.appnext.samsungsdk.analytics.DBFlusher
import com.appnext.suggestedappswider.AppnextSuggestedAppsWiderDataContainer
import com.appnext.suggestedappswider.AppnextSuggestedAppsWiderLoader
import com.appnext.suggestedappswider.AppnextSuggestedAppsWiderLoaderCallbacks
import com.appnext.suggestedappswider.AppnextSuggestedAppsWiderView
import com.appnext.suggestedappswider.SuggestedAppWebAppInterface
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLDecoder
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The SDK's network jobs against the stand-in ad server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class SdkServerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new instance for each test, so each test gets its own server and an empty
     * request log.
     */
    private val server = StandInAdServer("stubs/adserver/offers.json", "src/main/assets/www")
    private val errors = mutableListOf<String>()
    private val events = mutableListOf<String>()
    /**
     * One object implements both callback interfaces, and the two onAdsLoadedSuccessfully
     * overloads differ by parameters. The banner's no-argument one counts loads, and the loader's
     * one keeps the container. Load errors from both units go into errors.
     */
    private val callbacks = object : AdCallbacks, AppnextSuggestedAppsWiderLoaderCallbacks {
        var container: AppnextSuggestedAppsWiderDataContainer? = null
        var loaded = 0
        override fun onAdsLoadedError(appnextError: AppnextError) { errors += appnextError.errorMessage }
        override fun onAdsLoadedSuccessfully(dataContainer: AppnextSuggestedAppsWiderDataContainer) { container = dataContainer }
        override fun onAdsLoadedSuccessfully() { loaded++ }
        override fun onAdClicked(str: String) { events += "clicked $str" }
        override fun onAdImpressionReceived(str: String) { events += "impression $str" }
        override fun onViewError(appnextError: AppnextError) { events += "error ${appnextError.errorMessage}" }
        override fun onViewLoadedSuccessfully() { events += "loaded" }
    }

    @Before
    fun setUp() {
        startSdk(app, server)
    }

    @After
    fun tearDown() {
        server.stop()
        // Clearing the property leaves no address of the stopped server for other test classes run
        // in the same JVM.
        System.clearProperty("appnext.server")
    }

    private fun repository() = AppnextSDK.instance.sdkRepository

    private fun install(vararg packages: String) =
        packages.forEach { shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = it }) }

    private fun queries(pathEnd: String) = server.received(pathEnd).map { it.requestUrl!! }

    /**
     * Form bodies are URL-decoded so assertions can match plain text such as
     * events=zip_download_failure. The clone leaves the recorded body readable for the next call.
     */
    private fun forms(pathEnd: String) =
        server.received(pathEnd).map { URLDecoder.decode(it.body.clone().readUtf8(), "UTF-8") }

    private fun webView(parent: View, id: Int = R.id.webView) = parent.findViewById<WebView>(id)

    /**
     * The activity is built once per test, so every banner in a test goes into the same activity
     * and each setContentView replaces the previous one.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    // a banner in an activity's layout, as an app shows one
    private fun banner(placementId: String, postback: String = "") =
        BannerView(activity).apply { activity.setContentView(this); load(activity, callbacks, postback, placementId) }

    @Test
    fun bannerLoadFetchesOffersFiltersSendsBnsAndShowsTheWebApp() {
        // an empty placement id argument keeps the one from XML
        val xml = Robolectric.buildAttributeSet().addAttribute(R.attr.placementId, "banner-demo").build()
        // The postback here is pb=7, which is read back from the repository below.
        val banner = BannerView(activity, xml).apply { activity.setContentView(this); load(activity, callbacks, "pb=7", "") }
        // Waits for all three signs of a finished load: the web view is added, a bns request is
        // recorded and one load callback has run.
        await { banner.childCount == 1 && queries("/bns").isNotEmpty() && callbacks.loaded == 1 }

        val offers = queries("/OfferSdkApi.aspx").single()
        assertEquals("banner-demo", offers.queryParameter("id"))
        assertEquals(AdUnitType.SmallBanner.AUID, offers.queryParameter("auid"))
        assertEquals("com.velledex.hangman", offers.queryParameter("packageId"))
        assertEquals("35", offers.queryParameter("dosv"))
        // The SIM operator 310260 set in startSdk arrives split after its third digit as 310_260.
        assertEquals("310_260", offers.queryParameter("dcc"))
        assertEquals("00000000-0000-0000-0000-000000000000", offers.queryParameter("did"))
        val kept = repository().getAppsNew(AdUnitType.SmallBanner, "banner-demo")
        // The stored response keeps all 3 apps; the filter's outcome is saved separately under its
        // own key.
        assertEquals(3, JsonParser.parseString(kept).asJsonObject.getAsJsonArray("apps").size())
        // not installed "existing" and the app's own package are filtered out
        assertEquals("[\"com.example.notes\",\"com.velledex.hangman\"]",
            repository().getFilteredApps(AdUnitType.SmallBanner, "banner-demo"))
        assertEquals("pb=7", repository().getPostback(AdUnitType.SmallBanner, "banner-demo"))
        // A single bns request follows the offers call, carrying two banner ids joined by a comma.
        assertEquals("b-102,b-103", queries("/bns").single().queryParameter("bids"))

        val view = banner.getChildAt(0) as CustomWebView
        val density = app.resources.displayMetrics.density
        // The banner size is given in dp and converted to pixels with toInt truncating: 320 by 50,
        // so at density 1.5 it is 480 by 75 px.
        assertEquals((320 * density).toInt(), view.layoutParams.width)
        assertEquals((50 * density).toInt(), view.layoutParams.height)
        // No zip has been downloaded yet, so the page comes from the bundled assets.
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView(view)).lastLoadedUrl)
        // the local page's scripts may not reach other files or origins
        assertFalse(webView(view)!!.settings.allowUniversalAccessFromFileURLs)
        assertEquals(listOf<String>(), errors)
    }

    @Test
    fun suggestedAppsLoaderGivesTheFirstShownAppsEcpmOrNoAds() {
        AppnextSuggestedAppsWiderLoader.loadAds(app, "apps-demo", null, callbacks)
        await { callbacks.container != null }
        // The container carries the ecpm of the app shown first, 2.1 in the stub offers.
        assertEquals(2.1f, callbacks.container!!.ecpm)

        // This view is built on the application context rather than an activity, and it sizes its
        // web view at 300 by 250 dp.
        val view = AppnextSuggestedAppsWiderView(app)
        view.load(callbacks.container!!, callbacks)
        val density = app.resources.displayMetrics.density
        val web = view.getChildAt(0) as CustomWebView
        assertEquals((300 * density).toInt(), web.layoutParams.width)
        assertEquals((250 * density).toInt(), web.layoutParams.height)
        assertEquals(AdUnitType.SuggestedApps, web.adUnitType)
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView(web)).lastLoadedUrl)

        // "new" apps that are installed and an "existing" one that is not: nothing to show
        install("com.example.chess", "com.example.music")
        // The loader is called again for the same placement after the installs.
        AppnextSuggestedAppsWiderLoader.loadAds(app, "apps-demo", null, callbacks)
        await { errors.isNotEmpty() }
        // When nothing is left to show, the loader reports the message No Ads through
        // onAdsLoadedError instead of passing an empty container.
        assertEquals(listOf("No Ads"), errors)
    }

    @Test
    fun offersAreKeptForTheConfiguredCachingMinutes() {
        val first = banner("banner-demo")
        await { first.childCount == 1 }
        val second = banner("banner-demo")
        await { second.childCount == 1 }
        // Two banners on one placement within the caching time cause only one offers request.
        assertEquals(1, queries("/OfferSdkApi.aspx").size)

        server.config().addProperty("ads_caching_time_minutes", 0)
        banner("apps-demo")
        // apps-demo has not been fetched yet, so it makes the second request.
        await { queries("/OfferSdkApi.aspx").size == 2 }
        val third = banner("apps-demo")
        await { third.childCount == 1 }
        // With zero caching minutes, repeating apps-demo fetches again, which brings the count to
        // 3.
        assertEquals(3, queries("/OfferSdkApi.aspx").size)
    }

    @Test
    fun webAppInterfaceServesTheDataAndOpensOffers() {
        val banner = banner("banner-demo", "pb=1")
        await { banner.childCount == 1 }
        val view = banner.getChildAt(0) as CustomWebView
        val web = shadowOf(webView(view))
        // The page reaches the SDK through a JavaScript interface registered as AndroidInterface.
        val bridge = web.getJavascriptInterface("AndroidInterface") as WebAppInterface

        val data = JsonParser.parseString(bridge.getData()).asJsonObject
        assertEquals(repository().getAppsNew(AdUnitType.SmallBanner, "banner-demo"), data["original"].asString)
        assertEquals("[\"com.example.notes\",\"com.velledex.hangman\"]", data["installed"].asString)
        assertEquals("SmallBanner", data["adUnit"].asString)
        // The uid begins with the placement id and an underscore.
        assertEquals("banner-demo_1002", data["uid"].asString)
        assertEquals("pb=1", data["postback"].asString)
        assertFalse(data["isSmartBanner"].asBoolean)

        bridge.setWebCache("banner-demo_1002_seen", "3")
        assertEquals("3", bridge.getWebCache("banner-demo_1002_seen"))
        // The web cache returns strings by key and gives "" for a key that was never set.
        assertEquals("", bridge.getWebCache("other"))

        val url = "https://play.google.com/store/apps/details?id=com.example.puzzle"
        // The click URL is loaded in the hidden web view, not in the visible one.
        bridge.openInWebView(url, "com.example.puzzle", "new")
        val hidden = webView(view, R.id.hidden_webView)!!
        await { shadowOf(hidden).lastLoadedUrl == url }
        // with no redirect, the store opens for the package once resolve_timeout (8 s) has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        // At 7 seconds the 8-second resolve timeout has not fired, so no activity has started. Two
        // more seconds take it past the timeout.
        assertNull(shadowOf(app).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val store = "market://details?id=com.example.puzzle"
        assertEquals(store, shadowOf(app).nextStartedActivity.dataString)
        // the hidden view follows the click URL with the redirect client: an error there opens the store
        val subFrame = object : WebResourceRequest {
            // Only the URL and the flags matter to the client; the method and empty headers just
            // complete the interface.
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = false
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        }
        // A sub-frame error with no error object still sends the user to the store.
        hidden.webViewClient.onReceivedError(hidden, subFrame, null)
        assertEquals(store, shadowOf(app).nextStartedActivity.dataString)

        // The page's suggested-apps bridge passes each call to the callbacks given to load, in
        // order, and events records them.
        val suggested = web.getJavascriptInterface("SuggestedApps") as SuggestedAppWebAppInterface
        suggested.onAdImpressionReceived("com.example.puzzle")
        suggested.onAdClicked("com.example.puzzle")
        suggested.onViewError("blank")
        suggested.onViewLoadedSuccessfully()
        assertEquals(listOf("impression com.example.puzzle", "clicked com.example.puzzle", "error blank", "loaded"), events)
    }

    @Test
    fun dbFlusherPostsStoredEventsAndKeepsRefusedOnes() {
        // The saved config turns analytics reporting on.
        repository().saveConfigData(SuggestAppsConfigResponse(shouldReportAnalytics = true))
        val dao = AnalyticsDatabase.getDatabase(app)!!.analyticsEventDao()
        fun stored() = runBlocking(Dispatchers.IO) { dao.getAll().map { it.eventId } }
        server.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.requestUrl!!.encodedPath.endsWith("/analytics")) MockResponse().setResponseCode(500).also { server.received += request }
                else server.dispatch(request)
        }
        AnalyticsManager.reportEvent(app, "zip_download_failure", "no", "action")
        await { forms("/analytics").isNotEmpty() }
        // flushDB gives true after this refused post and false after the accepted one below. The
        // event stays stored until a post is accepted.
        assertTrue(runBlocking { DBFlusher.flushDB(app) })
        assertEquals(listOf("zip_download_failure"), stored())

        server.server.dispatcher = server
        assertFalse(runBlocking { DBFlusher.flushDB(app) })
        assertEquals(listOf<String>(), stored())
        val form = forms("/analytics").last()
        assertTrue(form, form.contains("events=zip_download_failure"))
        assertTrue(form, form.contains("pid=com.velledex.hangman"))
        // The single stored event is sent with event_counter=1.
        assertTrue(form, form.contains("event_counter=1"))
        assertTrue(form, form.contains("answer=no"))
    }

    @Test
    fun sendReportPostsToTheAdminServiceWithDeviceIdAndVersion() {
        runBlocking { sendReport(CrashReport(apiCall = "unit_test", exception = "boom")) }
        val report = forms("/AdminService.asmx/ex").single { it.contains("unit_test") }
        // The data field is a brace-wrapped list of key: value pairs with no quoting, not JSON.
        assertEquals("data={did: 00000000-0000-0000-0000-000000000000,api_Call: unit_test,ex: boom,ver: 3.0.0.9}", report)
    }

    @Test
    fun webAppUpdateChecksTheZipAndTheNextViewLoadsIt() {
        // no analytics here: their flush would outlive the test
        server.config().addProperty("report_analytics", false)
        // updateInfo belongs to the server's config object, so addProperty changes what the saved
        // config carries. md5 is first read as the served zip's real checksum.
        val info = server.updateInfo()
        val md5 = info["md5"].asString
        // Writes the version and checksum into the config, saves that config straight into the SDK
        // and runs the update check. With no crash expected, it waits until the version is
        // recorded as downloaded; otherwise it waits for an /ex report that contains the crash
        // text.
        fun update(zipVersion: String, md5: String, crash: String? = null) {
            info.addProperty("zip_version", zipVersion)
            info.addProperty("md5", md5)
            repository().saveConfigData(Gson().fromJson(server.config(), SuggestAppsConfigResponse::class.java))
            UpdateManager(app).checkAndUpdate()
            await { crash == null && ZipVersionManager(app).getLastDownloadedZipVersion() == zipVersion ||
                    crash != null && forms("/ex").any { it.contains(crash) } }
        }
        val www = File(app.filesDir, "www")

        // 32 zeros do not match the served zip's MD5, so nothing is unpacked and the default
        // 1.0.39 stays recorded.
        update("1.0.40", "0".repeat(32), "MD5 checksum mismatch")
        assertFalse(File(www, "1.0.40").exists())
        assertEquals("1.0.39", ZipVersionManager(app).getLastDownloadedZipVersion())

        // With the real checksum, the zip is unpacked under files/www/1.0.40 and matches the
        // bundled index.html.
        update("1.0.40", md5)
        assertEquals(File("src/main/assets/www/index.html").readText(), File(www, "1.0.40/index.html").readText())
        // A new web view loads the most recently downloaded version from filesDir.
        val view = CustomWebView(activity, null, 0, null).apply { activity.setContentView(this); startLoadingUrl() }
        assertEquals("file://${app.filesDir.path}/www/1.0.40/index.html", shadowOf(webView(view)).lastLoadedUrl)
        // the page did not report loadSuccess within 2 s: back to the last working version, the bundled one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView(view)).lastLoadedUrl)

        // Builds a one-entry zip whose entry name climbs out of the target directory with ../.
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry("../escaped.html")); it.write(1) }
        }.toByteArray()
        server.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.requestUrl!!.encodedPath.endsWith(".zip")) MockResponse().setBody(okio.Buffer().write(zip)) else server.dispatch(request)
        }
        // The checksum is computed from these exact bytes, so the zip passes the MD5 check and can
        // only be refused by the path check.
        update("1.0.41", okio.ByteString.of(*zip).md5().hex(), "outside of the target directory")
        assertFalse(File(www, "escaped.html").exists())
        // the refused zip is not saved as the version to load
        assertEquals("1.0.39", ZipVersionManager(app).getLastDownloadedZipVersion())
    }

    @Test
    fun genderParametersGoWithTheOffersRequestWhenEnabled() {
        // Three packages are installed before either request.
        install("com.example.puzzle", "com.example.notes", "com.example.chess")
        // no config saved yet: dlEnable is off
        val first = banner("banner-demo")
        await { first.childCount == 1 }
        // No config has been saved yet, so the first request has no gms parameter.
        assertNull(queries("/OfferSdkApi.aspx")[0].queryParameter("gms"))

        // the first response's config turns it on for the next request
        banner("apps-demo")
        await { queries("/OfferSdkApi.aspx").size == 2 }
        val offers = queries("/OfferSdkApi.aspx")[1]
        // The second request carries values computed with the three packages installed at the
        // start; its g_cnt is 3.
        assertEquals("2", offers.queryParameter("gms"))
        assertEquals("1", offers.queryParameter("gfs"))
        assertEquals("3", offers.queryParameter("g_cnt"))
        assertEquals("{\"7\":2,\"3\":1}", offers.queryParameter("mcn"))
        // gen.json is fetched once across both requests.
        assertEquals(1, queries("/gen.json").size)
    }

    companion object {
        /**
         * Starts the server, points the SDK at it (appnext.server) and initialises the SDK afresh for this
         * test's application, on a validated network with a SIM.
         */
        fun startSdk(app: Application, server: StandInAdServer) {
            // Port 0 lets the server pick a free port. The returned base address is put where the
            // SDK reads its server from.
            System.setProperty("appnext.server", server.start(0))
            // Clears any earlier SDK state before initialize runs for this application.
            resetSdk()
            val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            // Marks the active network as having internet and as validated.
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            // This operator code is what reaches the offers request as dcc=310_260.
            shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimOperator("310260")
            AppnextSDK.getInstance().initialize(app)
            // Runs the main-looper work that initialize posted.
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** Runs the main looper until the condition holds (the SDK calls back on Main). */
        fun await(condition: () -> Boolean) {
            // The deadline is 10 seconds of wall-clock time; once it passes, check throws
            // IllegalStateException with the message timed out.
            val end = System.currentTimeMillis() + 10_000
            // The condition is tested before the first idle, so a condition that already holds
            // returns without running the looper.
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                // The real-time sleep gives background threads time to work between drains of the
                // main looper.
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
    }
}
