/*
 * Acts as the singleton entry point: initialize builds the injector and repository once, then
 * fetches the update check and the WebView user agent in a coroutine. Consent is stored through
 * sdkRepository, and getGAID reads the advertising ID only after initialization and with consent.
 * Failures in initialize and setConsent are sent as CrashReport through sendReport and are not
 * rethrown. Because sdkRepository is lateinit, calling setConsent before initialize ends in its
 * catch block and sends a report instead of storing anything.
 */
package com.appnext.nexdk

import android.content.Context
import android.util.Log
import android.webkit.WebSettings
import androidx.annotation.Keep
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.SdkRepository
import com.appnext.nexdk.data.repository.sendReport
import com.appnext.nexdk.di.ApplicationInjector
import com.appnext.nexdk.di.IApplicationInjector
import com.appnext.nexdk.update.UpdateManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Keep
class AppnextSDK private constructor(){

    /**
     * Set only after the injector and repository are built, so an initialize that throws there can
     * be called again.
     */
    private var isInit = false
    internal var gaid: String? = null
    internal var adInfo: AdvertisingIdClient.Info? = null
    internal var userAgent: String = ""
    internal var layoutId: String? = null
    internal lateinit var sdkRepository: SdkRepository

    companion object {
        @Volatile
        private var INSTANCE: AppnextSDK? = null

        @JvmStatic
        @Keep
        fun getInstance(): AppnextSDK = INSTANCE ?: synchronized(this) {
            INSTANCE ?: AppnextSDK().also { INSTANCE = it }
        }

        @get:JvmName("instanceProperty")
        val instance: AppnextSDK get() = getInstance()

        lateinit var applicationInjector: IApplicationInjector
    }

    fun initialize(context: Context) {
        if (isInit) {
            return
        }
        val time = System.currentTimeMillis()
        try {
            applicationInjector = ApplicationInjector(context)
            sdkRepository = applicationInjector.getSdkRepository()
            // Set before the coroutine runs, so isInitialized is already true while the update
            // check and user agent fetch are still pending.
            isInit = true
            // Starts on Main and moves the blocking work to IO; userAgent is assigned back on Main
            // once the second withContext returns.
            CoroutineScope(Dispatchers.Main).launch {
                // checkAndUpdate only starts the update check in its own coroutine, so the user agent
                // is read without waiting for it.
                withContext(Dispatchers.IO) {
                    try {
                        UpdateManager(context).checkAndUpdate()
                    } catch (e: Throwable) {
                        val msg = CrashReport(
                            apiCall = "AppnextSDK_initialize",
                            exception = e.message.toString()
                        )
                        msg.sendReport()
                    }
                }

                userAgent = withContext(Dispatchers.IO){
                    try {
                        WebSettings.getDefaultUserAgent(context)
                    }catch (e: Throwable) {
                        val msg = CrashReport(
                            apiCall = "AppnextSDK_initialize",
                            exception = e.message.toString()
                        )
                        msg.sendReport()
                        ""
                    }
                }
                AppLogger.i("Jordan", (System.currentTimeMillis() - time).toString())
                AppLogger.d("AppnextSDK", "initialize - done")
            }
        } catch (e: Throwable) {
            CoroutineScope(Dispatchers.IO).launch {
                val msg = CrashReport(
                    apiCall = "AppnextSDK_initialize",
                    exception = e.message.toString()
                )
                msg.sendReport()
            }
            e.printStackTrace()
        }
    }

    // Falls back to the all-zero ID when the advertising ID is unavailable or ad tracking is limited.
    internal fun getGAID(context: Context): String {
        var adId = "00000000-0000-0000-0000-000000000000"
        try {
            // Checking initialization first means hasConsent is never called on an unset
            // sdkRepository.
            if(!isInit){
                Log.e("Appnext", "SDK not Initialized")
                return adId
            }
            if(!sdkRepository.hasConsent()){
                Log.e("Appnext", "No Consent $adId")
                return adId
            }
            AppLogger.d("AppnextSDK", "getGAID")
            // Blocking Play services call. If it throws, adId keeps its fallback and one of the
            // handlers below only logs the error.
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            // The ID replaces the fallback only when tracking is not limited and the ID is
            // non-null.
            if (!adInfo.isLimitAdTrackingEnabled) adInfo.id?.let { adId = it }

        } catch (e: GooglePlayServicesNotAvailableException) {
            AppLogger.d("SDK", "getAdsID GooglePlayServicesNotAvailableException")
        } catch (e: GooglePlayServicesRepairableException) {
            AppLogger.d("SDK", "getAdsID GooglePlayServicesRepairableException")
        } catch (e: Exception) {
            AppLogger.d("SDK", "getAdsID ${e.message}")
        }
        // The early returns above skip this line, so gaid is cached only on paths that reach the
        // lookup.
        gaid = adId
        return adId
    }

    val isInitialized: Boolean get() = isInit

    fun setConsent(consent: Boolean){
        try {
            sdkRepository.setConsent(consent)
        }
        catch (e: Exception){
            CoroutineScope(Dispatchers.IO).launch {
                val msg = CrashReport(
                    apiCall = "setConsent",
                    exception = e.message.toString()
                )
                msg.sendReport()
            }
        }
    }

    /**
     * Returns true when reading the repository throws, which includes calls made before initialize
     * has set sdkRepository.
     */
    fun hasConsent(): Boolean =
        try {
            sdkRepository.hasConsent()
        }
        catch (e: Exception){
            true
        }
}
