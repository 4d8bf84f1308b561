/*
 * Serves the SDK's offer lists, config and a key-value web cache from two SharedPreferences files,
 * and sends offer, analytics, BNS and crash-report requests over the injected APIs. fetchApps
 * returns a cached offer string while its time window is open and otherwise calls getOffers; it
 * never writes the cache itself, so callers must call saveCurrentResponse to store a body and
 * restart the window. saveConfigData must run first for the window length and the gender-scoring
 * settings to differ from their defaults. Network failures are caught, turned into error Results
 * or false, and reported through fire-and-forget coroutines on a private IO scope.
 */
package com.appnext.nexdk.data.repository

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.appnext.core.Ad
import com.appnext.core.gen.GenderManager
import com.appnext.core.gen.GenderParams
import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.BuildConfig
import com.appnext.nexdk.analytics.api.AppNextAnalyticsAPI
import com.appnext.nexdk.analytics.cache.roomentity.AnalyticsEvent
import com.appnext.nexdk.analytics.cache.roomentity.toPayload
import com.appnext.nexdk.data.network.AppNextAPI
import com.appnext.nexdk.data.network.adunits.suggestedappswider.models.SuggestAppsConfigResponse
import com.appnext.nexdk.data.network.adunits.suggestedappswider.models.SuggestedAppsConfigSharedData
import com.appnext.nexdk.data.network.adunits.suggestedappswider.models.UpdateInfo
import com.appnext.nexdk.data.network.bns.AdminServiceAPI
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.domain.model.AdUnitType
import com.appnext.nexdk.domain.model.LightApp
import com.appnext.nexdk.domain.model.LightAppResponse
import com.appnext.nexdk.domain.model.networkmodels.ErrorMessage
import com.appnext.nexdk.domain.model.networkmodels.Result
import com.appnext.nexdk.presentation.ui.jsinterface.WebAppInterface
import com.appnext.nexdk.sharedpref.IDataProvider
import com.appnext.nexdk.update.ZipVersionManager
import com.appnext.nexdk.utils.AppNextApiParamsProvider
import com.appnext.nexdk.utils.converters.impl.AnalyticsResponseConverter
import com.appnext.nexdk.utils.converters.impl.BnsResponseConverter
import com.appnext.nexdk.utils.converters.impl.CrashReportResponseConverter
import com.appnext.nexdk.utils.converters.impl.ResponseConverter
import com.appnext.nexdk.utils.getHeadersUrlEncoded
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SdkRepository(
    val context: Context,
    private val dataSource: IDataProvider,
    private val webAppInterface: WebAppInterface,
    val baseApi: AppNextAPI,
    private val appNextAnalyticsApi: AppNextAnalyticsAPI,
    private val adminServiceAPI: AdminServiceAPI
) {

    /**
     * Set on every fetchApps call before any cache or network work, so it holds the last requested
     * ad even when that request fails; only this class can assign it.
     */
    var currentAd: Ad? = null
        private set

    private var suggestAppsConfig: Result<SuggestAppsConfigResponse>? = null
    /**
     * SupervisorJob keeps one failed report coroutine from cancelling the others launched on this
     * scope; nothing here cancels the scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Holds offer bodies, their timestamps, the cache window and the saved config, all keyed by
     * the constants in the companion object.
     */
    private var sharedPreferencesCache: SharedPreferences =
        context.getSharedPreferences("sharedPrefsCache", Context.MODE_PRIVATE)
    /**
     * Kept apart from the offer cache so clearWebCache can scan and delete by key fragment without
     * touching offer or config entries.
     */
    private var sharedPreferencesWebCache: SharedPreferences =
        context.getSharedPreferences("sharedPrefsWebCache", Context.MODE_PRIVATE)
    /**
     * Supplies the HTML return version sent with each getOffers request.
     */
    private val zipVersionManager: ZipVersionManager = ZipVersionManager(context)

    /**
     * Guards every read, write and clear of the web cache so a clear cannot interleave with a set
     * or get.
     */
    private val webCacheLock = Object()

    // Removes every web cache entry whose key contains the given fragment
    private fun clearWebCache(keyPart: String) {
        synchronized(webCacheLock) {
            AppLogger.d("SDKRepo", "clearWebCache for :" + keyPart)
            try {
                val editor = this.sharedPreferencesWebCache.edit()
                val keys = this.sharedPreferencesWebCache.all.keys
                // Matches are collected first and removed through the editor afterwards, so the
                // key set is not edited while it is iterated; a fragment "12_7" also matches
                // "x12_7y", because contains is used, not a prefix check.
                val matchingKeys = ArrayList<String>()
                for (key in keys) {
                    if (key.contains(keyPart)) {
                        matchingKeys.add(key)
                    }
                }

                val iterator = matchingKeys.iterator()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    editor.remove(key)
                    AppLogger.d("SDKRepo", "remove key :" + key)
                }

                // apply writes in the background, unlike setWebCache, which commits synchronously.
                editor.apply()
            } catch (e: Throwable) {
                AppLogger.d("WebInterface", e.toString())
            }
        }
    }

    companion object {
        /**
         * Per-ad keys are the prefix followed directly by placementID and adUnitType with no
         * separator, for example "cachedApps-" + "123" + the unit type's string form.
         */
        private const val LAST_APPS_CALL: String = "lastAppsCall-"
        private const val CACHED_APPS: String = "cachedApps-"
        private const val CACHED_APPS_TIME: String = "cached_apps_time"
        private const val CACHED_UPDATE_INFO: String = "cached_update_info"
        private const val CONFIG_SHARED_DATA: String = "config_shared_data"
        /**
         * Default cache window of 180 minutes, i.e. 10,800,000 ms, used until saveConfigData
         * stores a value.
         */
        private const val CACHED_APPS_DEFAULT: Long = 1000L * 60 * 180
    }

    fun getPostback(adUnitType: AdUnitType, placementId: String): String = dataSource.getPostback(adUnitType, placementId)

    fun getHTML(): String = ""

    fun getAppsNew(adUnitType: AdUnitType, placementId: String): String {
        return dataSource.getAppsNew(adUnitType, placementId)
    }

    /**
     * Parses the stored JSON offer string with Gson and returns only its apps list.
     */
    fun getAppsLight(adUnitType: AdUnitType, placementId: String): List<LightApp> {
        val apps = dataSource.getAppsNew(adUnitType, placementId)
        val appList = Gson().fromJson(apps, LightAppResponse::class.java).apps
        return appList
    }

    fun getFilteredApps(adUnitType: AdUnitType, placementId: String): String = dataSource.getFilterAppsNew(adUnitType, placementId)

    fun saveApps(apps: String, adUnitType: AdUnitType, placementId: String) =
        dataSource.saveAppsNew(apps, adUnitType, placementId)

    /**
     * A null postback is stored as an empty string, so the data source never receives null.
     */
    fun savePostback(postback: String?, adUnitType: AdUnitType, placementId: String) =
        dataSource.savePostback(postback ?: "", adUnitType, placementId)

    fun saveFilteredApps(filtered: String, adUnitType: AdUnitType, placementId: String) =
        dataSource.saveAppsFilterNew(filtered, adUnitType, placementId)

    suspend fun fetchApps(currentAd: Ad): Result<String> {
        this.currentAd = currentAd
        // get last time network call was made
        val lastUpdate =
            sharedPreferencesCache.getLong(LAST_APPS_CALL + currentAd.placementID + currentAd.adUnitType, 0L)
        // Stored in milliseconds by saveConfigData.
        val cacheTime = sharedPreferencesCache.getLong(
            CACHED_APPS_TIME,
            CACHED_APPS_DEFAULT
        )
        val resultFromCache = getResultFromCache(lastUpdate, cacheTime, currentAd)
        if (resultFromCache != null) {
            return resultFromCache
        }

        return getResultFromNetwork(currentAd, lastUpdate, cacheTime)
    }

    private fun getResultFromCache(lastUpdate: Long, cacheTime: Long, ad: Ad): Result<String>? {
        // Example: saved at 10:00 with a 180-minute window, a call at 12:00 has 120 minutes
        // elapsed and reads the cache, while a call at 13:30 has 210 minutes elapsed and falls
        // through to the network.
        if (System.currentTimeMillis() - lastUpdate < cacheTime) {
            AppLogger.logTimerEvent("getResultFromCache before get string")
            val cachedApps =
                sharedPreferencesCache.getString(
                    CACHED_APPS + ad.placementID + ad.adUnitType,
                    ""
                )
            AppLogger.logTimerEvent("getResultFromCache after get string")
            // An empty stored body counts as a miss even inside the window.
            if (cachedApps != null && cachedApps.isNotEmpty()) {
                AppLogger.i(
                    "Caching",
                    " Returned apps for placementId:" + ad.placementID + " auid:" + ad.adUnitType
                            + " from cache passed: " + ((System.currentTimeMillis() - lastUpdate) / (60 * 1000)) + " min "
                            + " threshold: " + (cacheTime / (60 * 1000)) + " min"
                )
                // Cache hits are reported as code 200 with no error; isFromNetwork is left
                // untouched so callers can tell them from fresh responses.
                return Result(cachedApps, null, 200, null)
            }
        }
        // Logged both when the window has expired and when the stored body is empty.
        AppLogger.i("Caching", " No apps found in cache for placementId:" + ad.placementID)
        return null
    }

    private suspend fun getResultFromNetwork(ad: Ad, lastUpdate: Long, cacheTime: Long): Result<String> {
        var adsResponse: Result<String>
        AppLogger.d("APPS DATA", "Getting data from network")
        AppLogger.logTimerEvent("before getGenData")
        // May be null, in which case the four gender-related query values are passed as null.
        val genData = getGenData()
        AppLogger.logTimerEvent("after getGenData")
        AppLogger.logTimerEvent("before getOffers Api")
        AppLogger.i("fetch apps", "ad = $ad")
        try {
            val response = baseApi.getOffers(
                getHeadersUrlEncoded(context),
                zipVersionManager.getHtmlReturnVersion(),
                ad.placementID,
                ad.tid,
                ad.vid,
                ad.categories,
                ad.specificCategories,
                AppNextApiParamsProvider.getGaid(context),
                AppNextApiParamsProvider.getDevice(),
                Build.VERSION.SDK_INT,
                AppNextApiParamsProvider.getConnectionLevel(context),
                AppNextApiParamsProvider.getSystemLanguage(),
                AppNextApiParamsProvider.getDcc(context),
                context.packageName,
                genData?.maleCount,
                genData?.femaleCount,
                genData?.appCount,
                genData?.categoriesMap,
                ad.auid
            )
            // Runs as soon as getOffers returns, before the response is checked, so web entries
            // for this placement and auid are dropped even when the new response has no ads; this
            // key uses auid with an underscore, unlike the adUnitType suffix of the offer cache.
            clearWebCache(ad.placementID + "_" + ad.auid)
            AppLogger.logTimerEvent("after getOffers Api")
            adsResponse = ResponseConverter.convert(response)
            AppLogger.logTimerEvent("after getOffers Api convert")
            // Success needs code 200 and a non-empty body; only then is the result marked as
            // coming from the network.
            if (adsResponse.code == 200
                && adsResponse.successObject != null
                && (adsResponse.successObject?.isNotEmpty() == true)
            ) {
                AppLogger.i(
                    "Caching", " Returned apps from network passed: "
                            + ((System.currentTimeMillis() - lastUpdate) / (60 * 1000)) + " min "
                            + " threshold: " + (cacheTime / (60 * 1000)) + " min"
                )
                adsResponse.isFromNetwork = true
                return adsResponse
            } else {
                // The converted response is replaced by a new Result carrying only an error
                // message: "No Ads" for a 200 with an empty body, "Internal error" for any other
                // code.
                val errorResult = Result<String>()
                errorResult.errorObject = when (adsResponse.code) {
                    200 -> ErrorMessage("No Ads")
                    else -> ErrorMessage("Internal error")
                }
                adsResponse = errorResult
            }
        } catch (co: Throwable) {
            AppLogger.logTimerEvent("getOffers Api crash " + co.message)
            scope.launch {
                sendReport(
                    CrashReport(
                        apiCall = "fetchApps",
                        exception = co.message.toString()
                    )
                )
            }
            adsResponse = Result()
            adsResponse.errorObject = ErrorMessage("No Ads")
        }
        return adsResponse
    }

    private suspend fun getGenData(): GenderParams? {
        val configSharedData = getSuggestedAppsConfigSharedData()
        // Uses the saved config, or its defaults when none is saved; a missing cluster count falls
        // back to 3.
        return GenderManager.getGenderParams(
            context, configSharedData.dlEnable,
            configSharedData.scoreRefreshTimeMin, configSharedData.nCluster ?: 3,
            configSharedData.dlUrl
        )
    }

    /**
     * Returns an empty string both for a missing key and when the read throws.
     */
    fun getWebCache(key: String): String {
        synchronized(webCacheLock) {
            var value = ""
            try {
                AppLogger.d("SDKRepo", "getWebCache key = $key")
                value = sharedPreferencesWebCache.getString(key, "") ?: ""
            } catch (co: Throwable) {
                AppLogger.d("SDKRepo", co.toString())
            }
            return value
        }
    }

    fun setWebCache(key: String, value: String) {
        synchronized(webCacheLock) {
            AppLogger.d("SDKRepo", "setWebCache key = $key value = $value")
            try {
                // commit writes synchronously while the lock is held, so a later getWebCache sees
                // the value.
                sharedPreferencesWebCache.edit().putString(key, value).commit()
            } catch (co: Throwable) {
                AppLogger.d("WebInterface", co.toString())
            }
        }
    }

    fun hasConsent() = dataSource.hasConsent()
    fun setConsent(consent: Boolean) = dataSource.setConsent(consent)

    fun getSuggestedAppsConfigSharedData(): SuggestedAppsConfigSharedData {
        val string = sharedPreferencesCache.getString(CONFIG_SHARED_DATA, "")
        // Returns a default-constructed config when nothing was saved yet or the stored string is
        // empty.
        return if (string.isNullOrEmpty()) {
            SuggestedAppsConfigSharedData()
        } else {
            Gson().fromJson(string, SuggestedAppsConfigSharedData::class.java)
        }
    }

    fun provideWebAppInterface() = webAppInterface

    suspend fun getUpdateInfo(): UpdateInfo {
        val updateInfo = sharedPreferencesCache.getString(CACHED_UPDATE_INFO, "")
        // Gson returns null for the empty default string, so a missing entry yields a default
        // UpdateInfo.
        return Gson().fromJson(updateInfo, UpdateInfo::class.java) ?: UpdateInfo()
    }

    fun saveConfigData(config: SuggestAppsConfigResponse) {
        // Converts minutes to milliseconds, for example 30 minutes becomes 1,800,000 ms, the unit
        // getResultFromCache compares against.
        sharedPreferencesCache.edit()
            .putLong(CACHED_APPS_TIME, config.adsCachingTimeMinutes * 60L * 1000L)
            .apply()
        val updateInfo = Gson().toJson(config.updateInfo)
        sharedPreferencesCache.edit().putString(CACHED_UPDATE_INFO, updateInfo).apply()
        // The WebView timeout is multiplied by 1000 before storing; nCluster, dlUrl and the other
        // settings are copied as given and later read by getGenData.
        val configSharedData = SuggestedAppsConfigSharedData(
            configWebViewTimeout = config.webViewTimeout * 1000L,
            configUrlAppProtection = config.urlAppProtection,
            configReportAnalytics = config.shouldReportAnalytics,
            dlEnable = config.dlEnable,
            scoreRefreshTimeMin = config.scoreRefreshTimeMin,
            nCluster = config.nCluster,
            dlUrl = config.dlUrl
        )
        val configData = Gson().toJson(configSharedData)
        sharedPreferencesCache.edit().putString(CONFIG_SHARED_DATA, configData).apply()
    }

    suspend fun sendAnalyticsEvent(
        event: AnalyticsEvent
    ): Result<Boolean> {
        return try {
            // Builds the form fields from the event using the context, then posts each field
            // separately along with URL-encoded headers.
            val formData = event.toPayload(context)
            val response = appNextAnalyticsApi.sendAnalyticsEvent(
                "https://api.example/adminservice.asmx/analytics",
                getHeadersUrlEncoded(context),
                formData.pid,
                formData.events,
                formData.did,
                formData.time,
                formData.answer,
                formData.action,
                formData.tid,
                formData.operator_,
                formData.osid,
                formData.brand,
                formData.model,
                formData.v_code,
                formData.is_test,
                formData.session_id,
                formData.failure_reason,
                formData.event_counter,
                formData.vid,
                formData.zid,
                formData.auid,
                formData.layoutId,
                formData.tidModule,
                formData.placementId
            )
            AppLogger.d("Vendor Analytics", "Sending event = $formData")
            // The converter's result becomes the returned value.
            AnalyticsResponseConverter.convert(response)
        } catch (e: Throwable) {
            scope.launch {
                sendReport(
                    CrashReport(
                        apiCall = "sendAnalyticsEvent",
                        exception = e.message.toString()
                    )
                )
            }
            val otherErrorResult = Result<Boolean>()
            otherErrorResult.errorObject = ErrorMessage(e.localizedMessage)
            otherErrorResult
        }
    }

    /**
     * Writes the body and the current time under the same key suffix that fetchApps reads, so each
     * save starts a fresh cache window for that placement and unit type.
     */
    fun saveCurrentResponse(ad: Ad, response: String) {
        AppLogger.d(
            "CACHE",
            "saving response cache for ad = ${ad.placementID} type = ${ad.adUnitType}"
        )
        sharedPreferencesCache.edit()
            .putString(CACHED_APPS + ad.placementID + ad.adUnitType, response).apply()
        sharedPreferencesCache.edit()
            .putLong(LAST_APPS_CALL + ad.placementID + ad.adUnitType, System.currentTimeMillis())
            .apply()
    }

    suspend fun sendBnsEvent(advertisingId: String, tokens: List<String>): Boolean {
        // send BNS call to server
        return try {
            // An empty token list returns false without a request; this return leaves the whole
            // function, not only the try block.
            if (tokens.isEmpty()) return false
            // Tokens are sent as one comma-joined string, for example ["a", "b"] becomes "a,b".
            val token = tokens.joinToString(",")

            val response =
                adminServiceAPI.sendBns(getHeadersUrlEncoded(context), advertisingId, token)
            BnsResponseConverter.convert(response).isSuccessful
        } catch (e: Throwable) {
            e.printStackTrace()
            scope.launch {
                sendReport(
                    CrashReport(
                        apiCall = "sendBnsEvent",
                        exception = e.message.toString()
                    )
                )
            }
            false
        }
    }

    suspend fun sendCrashReport(report: CrashReport): Boolean {
        return try {
            // Fills in the device id and SDK version on the caller's report object before sending
            // it, so the passed object is changed.
            report.dId = AppNextApiParamsProvider.getGaid(context)
            report.sdkVersion = BuildConfig.SDK_VERSION
            AppLogger.e("sendCrashReport", report.toString())
            val response =
                adminServiceAPI.sendCrashReport(getHeadersUrlEncoded(context), report)
            CrashReportResponseConverter.convert(response).isSuccessful
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }
}
