/*
 * Loads ads for a placement on a background coroutine and reports the outcome to the caller's
 * callbacks on the main thread. loadByAdUnit checks SDK initialization and the callback type, then
 * hands off to handleAdUnit. handleAdUnit checks the network, builds an ad model for the unit type
 * and fetches apps through the SDK repository. It then saves the config and raw response and asks
 * getFilteredAds for the usable apps. getFilteredAds stores the packages of the second list
 * returned by FilterAppsUseCase as JSON, and a separate coroutine sends that list's banner ids
 * along with the gaid. Every launch goes through one shared companion scope, except one crash
 * report in getFilteredAds.
 */
package com.appnext.nexdk.adapter

import android.content.Context
import com.appnext.adunits.banner.BannerAdModel
import com.appnext.adunits.banner.LoadFinished
import com.appnext.core.AppnextError
import com.appnext.core.UserCallbacks
import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.AppnextSDK
import com.appnext.nexdk.callbacks.AdLoadCallbacks
import com.appnext.nexdk.callbacks.AdLoadErrorCallbacks
import com.appnext.nexdk.data.network.adunits.suggestedappswider.models.AppsConfigHolder
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.sendReport
import com.appnext.nexdk.domain.model.AdUnitType
import com.appnext.nexdk.domain.model.LightApp
import com.appnext.nexdk.domain.usercases.FilterAppsUseCase
import com.appnext.nexdk.utils.AppNextApiParamsProvider
import com.appnext.nexdk.utils.isNetworkAvailable
import com.appnext.suggestedappswider.AppnextSuggestedAppsWiderAdModel
import com.appnext.suggestedappswider.AppnextSuggestedAppsWiderDataContainerImpl
import com.appnext.suggestedappswider.AppnextSuggestedAppsWiderLoaderCallbacks
import com.appnext.suggestedappswider.AppnextSuggestedAppsWiderView
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NexDKAdapter {

    /**
     * Suppresses the warning raised by nested lambdas that reuse `it`, such as the banner id loop
     * in getFilteredAds.
     */
    @kotlin.Suppress("NAME_SHADOWING")
    companion object {
        /**
         * Runs on the IO dispatcher with a SupervisorJob, so a launch that fails does not cancel
         * the scope or the other loads running in it.
         */
        private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

        private fun generateAppnextError(text: String): AppnextError {
            return AppnextError(text)
        }

        /**
         * Returns the first list that FilterAppsUseCase produces from the apps stored for this
         * unit and placement. Returns an empty list if the SDK is not initialized or if any step
         * throws. handleAdUnit calls it only after saveApps.
         */
        private fun getFilteredAds(context: Context, adUnitType: AdUnitType, placementId: String): List<LightApp> {
            return try {
                if (!AppnextSDK.instance.isInitialized) {
                    AppLogger.e("Appnext", "SDK not Initilized getFilteredAds")
                    return emptyList()
                }

                val allApps = AppnextSDK.instance.sdkRepository.getAppsLight(adUnitType,placementId)
                val (filteredApps, doneApps) = FilterAppsUseCase(allApps, context).execute()

                val doneAppsPackages = doneApps.map { it.androidPackage }
                // A list such as ["a.b", "c.d"] becomes the JSON array string ["a.b","c.d"], which
                // is saved per unit type and placement.
                val convertedPackagesToJson = Gson().toJson(doneAppsPackages)
                AppnextSDK.instance.sdkRepository.saveFilteredApps(convertedPackagesToJson,adUnitType,placementId)

                // The event send is launched and not awaited, so filteredApps is returned before
                // it runs. That is why initialization is checked again inside.
                scope.launch(Dispatchers.IO) {
                    try {
                        if (!AppnextSDK.instance.isInitialized) {
                            AppLogger.e("Appnext", "SDK not Initilized getFilteredAds")
                            return@launch
                        }

                        val gaid = AppNextApiParamsProvider.getGaid(context)

                        // blank banner ids are skipped
                        val bnsIDs = arrayListOf<String>()
                        doneApps.forEach {
                            // Only non-blank ids are kept. For bannerIds "x", " " and "y", the
                            // sent list is [x, y].
                            it.bannerId.takeIf { it.isNotBlank() }?.let { bnsIDs.add(it) }
                        }

                        AppnextSDK.instance.sdkRepository.sendBnsEvent(gaid, bnsIDs)
                    } catch (e: Throwable) {
                        // A failure here is only reported. The caller has already received the
                        // filtered list.
                        sendReport(CrashReport(null, "NexDKAdapter_getFilteredAds", e.message.toString()))
                    }
                }
                filteredApps

            } catch (e: Throwable) {
                // The report is sent in a coroutine, so this catch can return the empty list right
                // away.
                GlobalScope.launch(Dispatchers.IO) {
                    sendReport(CrashReport(null, "NexDKAdapter_getFilteredAds", e.message.toString()))
                }
                emptyList()
            }

        }

        /**
         * Returns at once and delivers every result through callbacks on the main thread. Error
         * callbacks fire only when callbacks implements AdLoadErrorCallbacks, and success
         * callbacks only for the two loader interfaces checked below.
         */
        private fun handleAdUnit(
            callbacks: UserCallbacks?,
            placementId: String,
            context: Context,
            postback: String?,
            adUnit: AdUnitType,
            finished: LoadFinished?,
        ) {
            // Returns with no callback at all. loadByAdUnit has already sent the "SDK not init"
            // error in this case.
            if (!AppnextSDK.instance.isInitialized) {
                AppLogger.e("Appnext", "SDK not Initilized handleAdUnit")
                return
            }

            AppLogger.logTimerEvent("handleAdUnit")
            scope.launch {

                try {
                    // network check
                    if (!isNetworkAvailable(context)) {
                        withContext(Dispatchers.Main) {
                            try {
                                if (callbacks is AdLoadErrorCallbacks)
                                    callbacks.onAdsLoadedError(NexDKAdapter.generateAppnextError("Connection Error"))
                            } catch (e: Throwable) {
                                sendReport(CrashReport(null, "NexDKAdapter_handleSuggestedAppsAdUnit", e.message.toString()))
                            }
                        }

                        return@launch
                    }

                    AppLogger.logTimerEvent("before getConfig")

                    // The coroutine may start after the SDK state has changed, so initialization
                    // is checked again before the repository is used.
                    if (!AppnextSDK.instance.isInitialized) {
                        AppLogger.e("Appnext", "SDK not Initilized handleAdUnit2")
                        return@launch
                    }
                    AppLogger.logTimerEvent("after getConfig")

                    // SuggestedApps also sets the static placementId on
                    // AppnextSuggestedAppsWiderView. The three banner sizes share BannerAdModel.
                    // None builds a suggested apps model but leaves the view's placementId
                    // unchanged.
                    val ad = when (adUnit) {
                        AdUnitType.SuggestedApps -> {
                            AppnextSuggestedAppsWiderView.placementId = placementId
                            AppnextSuggestedAppsWiderAdModel(placementId,adUnit)
                        }

                        AdUnitType.MediumRectangle, AdUnitType.SmallBanner, AdUnitType.LargeBanner -> {
                            BannerAdModel(placementId,adUnit)
                        }

                        AdUnitType.None -> AppnextSuggestedAppsWiderAdModel(placementId,adUnit)
                    }

                    val response = AppnextSDK.instance.sdkRepository.fetchApps(ad)

                    AppLogger.logTimerEvent("after fetchApps")

                    // If errorObject is set but its error text is null, no callback fires and the
                    // load simply ends.
                    if (response.errorObject != null) {
                        withContext(Dispatchers.Main) {
                            try {
                                response.errorObject?.error?.let {
                                    if (callbacks is AdLoadErrorCallbacks) {
                                        callbacks.onAdsLoadedError(NexDKAdapter.generateAppnextError(it))
                                    }

                                }
                            } catch (e: Throwable) {
                                sendReport(CrashReport(null, "NexDKAdapter_handleSuggestedAppsAdUnit", e.message.toString()))
                            }
                        }

                        return@launch
                    }

                    // A null or empty success body falls to the else branch and yields "No Ads".
                    val resultForHandle = response.successObject

                    // success
                    if (!resultForHandle.isNullOrEmpty()) {

                        // The body must parse as AppsConfigHolder. A parse failure lands in the
                        // outer catch and becomes an error callback with the exception message.
                        val holder = Gson().fromJson(resultForHandle, AppsConfigHolder::class.java)

                        // The config and the raw apps are saved before filtering, because
                        // getFilteredAds reads the apps back from the repository.
                        AppnextSDK.instance.sdkRepository.saveConfigData(holder.config)
                        AppnextSDK.instance.sdkRepository.saveApps(resultForHandle,adUnit,placementId)
                        AppLogger.logTimerEvent("after saveApps")

                        val filteredResponseAds =  getFilteredAds(
                            context, adUnit, placementId
                        )
                        AppLogger.logTimerEvent("after filtered apps")

                        // If every app is filtered away, the postback and current response are not
                        // saved, finished is not called, and the caller gets "No Ads".
                        if (filteredResponseAds.isEmpty()) {
                            withContext(Dispatchers.Main) {
                                try {
                                    if (callbacks is AdLoadErrorCallbacks)
                                        callbacks.onAdsLoadedError(NexDKAdapter.generateAppnextError("No Ads"))
                                } catch (e: Throwable) {
                                    sendReport(CrashReport(null, "NexDKAdapter_handleSuggestedAppsAdUnit", e.message.toString()))
                                }
                            }
                            return@launch
                        }
                        AppnextSDK.instance.sdkRepository.savePostback(postback,adUnit,placementId)

                        // Only responses that came from the network are stored as the current
                        // response. Responses not marked isFromNetwork are left as they are.
                        if (response.isFromNetwork)
                            AppnextSDK.instance.sdkRepository.saveCurrentResponse(ad,resultForHandle)

                        // finished runs on the IO thread, before the success callbacks are posted
                        // to the main thread.
                        finished?.onLoadFinished()

                        withContext(Dispatchers.Main) {
                            try {
                                // The two type checks are independent, so a callback implementing
                                // both interfaces receives both success calls.
                                if (callbacks is AppnextSuggestedAppsWiderLoaderCallbacks)
                                    // The first filtered app's ecpm is passed on, converted to
                                    // Float. The list is known not to be empty here.
                                    callbacks.onAdsLoadedSuccessfully(
                                        AppnextSuggestedAppsWiderDataContainerImpl(
                                            filteredResponseAds[0].ecpm.toFloat()
                                        )
                                    )
                                // AdLoadCallbacks gets a success call with no data.
                                if (callbacks is AdLoadCallbacks)
                                    callbacks.onAdsLoadedSuccessfully()
                            } catch (e: Throwable) {
                                sendReport(CrashReport(null, "NexDKAdapter_handleSuggestedAppsAdUnit", e.message.toString()))
                            }
                        }
                    } else {
                        // The response had no error object and no body.
                        withContext(Dispatchers.Main) {
                            try {
                                if (callbacks is AdLoadErrorCallbacks)
                                    callbacks.onAdsLoadedError(NexDKAdapter.generateAppnextError("No Ads"))
                            } catch (e: Throwable) {
                                sendReport(CrashReport(null, "NexDKAdapter_handleSuggestedAppsAdUnit", e.message.toString()))
                            }
                        }

                    }



                } catch (e: Throwable) {
                    // Failures outside the callback blocks are reported, and the caller gets an
                    // error callback for them.
                    sendReport(CrashReport(null, "handleSuggestedAppsAdUnit", e.message.toString()))
                    // The caller sees the exception's message as the error text. If the message is
                    // null, the text is "null".
                    withContext(Dispatchers.Main) {
                        try {
                            if (callbacks is AdLoadErrorCallbacks)
                                callbacks.onAdsLoadedError(NexDKAdapter.generateAppnextError(e.message.toString()))
                        } catch (t: Throwable) {
                            sendReport(CrashReport(null, "NexDKAdapter_handleSuggestedAppsAdUnit", t.message.toString()))
                        }
                    }
                }
            }
        }

        /**
         * This is the public entry point. A load starts only when callbacks implements
         * AdLoadErrorCallbacks, so a null callback or one of another type leads to no fetch and no
         * callback.
         */
        fun loadByAdUnit(
            context: Context,
            placementId: String = "",
            postback: String? = null,
            callbacks: UserCallbacks? = null,
            adUnit: AdUnitType = AdUnitType.None,
            finished: LoadFinished?,
        ) {
            // Unlike handleAdUnit, this check reports the error synchronously on the caller's
            // thread.
            if (!AppnextSDK.instance.isInitialized) {
                if (callbacks is AdLoadErrorCallbacks) {
                    callbacks.onAdsLoadedError(AppnextError("SDK not init"))
                }
                AppLogger.e("Appnext", "SDK not Initilized loadByAdUnit")
                return
            }
            if (callbacks is AdLoadErrorCallbacks) {
                // This catch covers only exceptions thrown while starting handleAdUnit. Failures
                // inside its coroutine are handled there.
                try {
                    handleAdUnit(
                        callbacks,
                        placementId,
                        context,
                        postback,
                        adUnit,
                        finished,
                    )
                } catch (e: Throwable) {
                    scope.launch {
                        // A null localizedMessage is reported as the text "null".
                        sendReport(CrashReport(null, "NexDKAdapter_loadByAdUnit", e.localizedMessage ?: "null"))
                    }
                }
            }
        }
    }

}
