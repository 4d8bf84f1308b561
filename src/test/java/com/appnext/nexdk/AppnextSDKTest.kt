/*
 * Robolectric tests of the SDK's entry points. They cover initialize and consent, a banner built
 * from XML attributes that loads while the SDK cannot start or has no network, and analytics
 * events gated by the saved config. Every test begins and ends with resetSdk.
 */
package com.appnext.nexdk

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Looper
import com.appnext.adunits.banner.BannerSize
import com.appnext.adunits.banner.BannerView
import com.appnext.core.AppnextError
import com.appnext.nexdk.analytics.cache.roomdatabase.AnalyticsDatabase
import com.appnext.nexdk.analytics.cache.roomentity.AnalyticsEvent
import com.appnext.nexdk.analytics.managers.impl.AnalyticsManager
import com.appnext.nexdk.callbacks.AdCallbacks
import com.appnext.nexdk.data.network.adunits.suggestedappswider.models.SuggestAppsConfigResponse
import com.appnext.nexdk.utils.AppNextApiParamsProvider
import com.appnext.samsungsdk.analytics.DBFlusher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock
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

/**
 * The SDK and its analytics database are process-wide singletons: each test starts without them,
 * once the flushes of the test before (which may start the SDK again) are done.
 */
fun resetSdk() {
    // Taking and releasing the flusher's lock waits until any flush still holding it is done.
    runBlocking { DBFlusher.mutex.withLock {} }
    // Clears the private static singletons by reflection so getInstance and getDatabase build new
    // ones.
    AppnextSDK::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    AnalyticsDatabase::class.java.getDeclaredField("iInstance").apply { isAccessible = true }.set(null, null)
}

@RunWith(RobolectricTestRunner::class)
class AppnextSDKTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val errors = mutableListOf<String>()
    /**
     * Only load errors are recorded, in order, so tests can compare the full list of messages.
     */
    private val callbacks = object : AdCallbacks {
        override fun onAdsLoadedError(appnextError: AppnextError) { errors += appnextError.errorMessage }
        override fun onAdsLoadedSuccessfully() {}
        override fun onAdClicked(str: String) {}
        override fun onAdImpressionReceived(str: String) {}
        override fun onViewError(appnextError: AppnextError) {}
        override fun onViewLoadedSuccessfully() {}
    }

    @Before
    fun setUp() {
        resetSdk()
        // requests the SDK sends while these tests run fail at once (no server here)
        System.setProperty("appnext.server", "http://127.0.0.1:1")
    }

    @After
    fun tearDown() {
        System.clearProperty("appnext.server")
        resetSdk()
    }

    /**
     * Attributes as a layout would set them, so the constructor's attribute parsing runs.
     */
    private fun bannerFromXml(context: Context) = BannerView(
        context,
        Robolectric.buildAttributeSet()
            .addAttribute(R.attr.bannerSize, "MEDIUM_RECTANGLE")
            .addAttribute(R.attr.placementId, "p7")
            .addAttribute(R.attr.isSmartBanner, "true")
            .build()
    )

    private fun field(view: BannerView, name: String) =
        BannerView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(view)

    @Test
    fun initializeAndConsent() {
        val sdk = AppnextSDK.getInstance()
        assertFalse(sdk.isInitialized)
        sdk.initialize(context)
        assertTrue(sdk.isInitialized)
        // After initialize, consent is on without being set.
        assertTrue(sdk.hasConsent())

        sdk.gaid = "cached-id"
        // Withdrawing consent also clears the cached gaid, and the params provider stops returning
        // it.
        sdk.setConsent(false)
        assertFalse(sdk.hasConsent())
        assertNull(sdk.gaid)
        assertEquals("00000000-0000-0000-0000-000000000000", AppNextApiParamsProvider.getGaid(context))
        sdk.setConsent(true)
        assertTrue(AppnextSDK.getInstance().hasConsent())
    }

    @Test
    fun bannerFromXmlReportsSdkNotInitWhenTheSdkCannotStart() {
        // no storage: initialize fails and the SDK stays off
        val noStorage = object : ContextWrapper(context) {
            // Every preferences access fails, which makes initialize fail.
            override fun getSharedPreferences(name: String?, mode: Int): SharedPreferences =
                throw IllegalStateException("no storage")
        }
        val banner = bannerFromXml(noStorage)
        // The XML attributes are read in the constructor, before and regardless of any SDK start.
        assertEquals(BannerSize.MEDIUM_RECTANGLE, field(banner, "bannerSize"))
        assertEquals("p7", field(banner, "placementId"))
        assertEquals(true, field(banner, "smartBanner"))

        banner.load(noStorage, callbacks)
        assertFalse(AppnextSDK.getInstance().isInitialized)
        // Checked without idling the main looper, so the error is delivered during load itself.
        assertEquals(listOf("SDK not init"), errors)
    }

    @Test
    fun bannerLoadStartsTheSdkAndReportsConnectionErrorWithoutNetwork() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // No active network and the default network inactive.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        shadowOf(connectivity).setDefaultNetworkActive(false)

        bannerFromXml(context).load(context, callbacks)
        // load starts the SDK itself when it is not initialized.
        assertTrue(AppnextSDK.getInstance().isInitialized)
        val until = System.currentTimeMillis() + 10_000
        // The error comes back asynchronously: the main looper is idled every 10 ms, for at most
        // 10 seconds, until a message arrives.
        while (errors.isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Exactly one error, so the failure is reported once.
        assertEquals(listOf("Connection Error"), errors)
    }

    @Test
    fun reportEventStoresEventsOnlyWhenTheConfigEnablesAnalytics() {
        AppnextSDK.getInstance().initialize(context)
        val repository = AppnextSDK.getInstance().sdkRepository
        val dao = AnalyticsDatabase.getDatabase(context)!!.analyticsEventDao()
        fun stored(): List<AnalyticsEvent> = runBlocking(Dispatchers.IO) { dao.getAll() }

        // With analytics off in the saved config, this event must not be stored.
        repository.saveConfigData(SuggestAppsConfigResponse(shouldReportAnalytics = false))
        AnalyticsManager.reportEvent(context, "off_event")
        repository.saveConfigData(SuggestAppsConfigResponse(shouldReportAnalytics = true))
        // Three events with distinct answers once analytics is on.
        repeat(3) { AnalyticsManager.reportEvent(context, "on_event", answer = "a$it") }

        val until = System.currentTimeMillis() + 10_000
        // Events are written in the background, so the table is polled until three rows appear or
        // 10 seconds pass.
        while (stored().size < 3 && System.currentTimeMillis() < until) Thread.sleep(20)
        val events = stored()
        // No off_event row, even though analytics is on by the time rows are read.
        assertEquals(listOf("on_event", "on_event", "on_event"), events.map { it.eventId })
        // Counters and answers are sorted because rows may be written in any order; each event
        // gets its own counter from 1 to 3.
        assertEquals(listOf(1, 2, 3), events.map { it.eventCounter }.sorted())
        assertEquals(listOf("a0", "a1", "a2"), events.map { it.answer }.sorted())
    }
}
