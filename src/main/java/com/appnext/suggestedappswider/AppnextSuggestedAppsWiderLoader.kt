/*
 * Entry point for requesting suggested-apps ads. It makes sure the SDK singleton is initialized,
 * starts log timing, and then hands the request to NexDKAdapter with the unit type fixed to
 * SuggestedApps. Any Throwable raised along that path is caught and sent as a CrashReport from a
 * background coroutine, so the caller never sees an exception.
 */
package com.appnext.suggestedappswider

import android.content.Context
import androidx.annotation.Keep
import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.AppnextSDK
import com.appnext.nexdk.adapter.NexDKAdapter
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.sendReport
import com.appnext.nexdk.domain.model.AdUnitType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Keep
class AppnextSuggestedAppsWiderLoader {
    companion object {
        @Keep
        @JvmStatic
        fun loadAds(
            context: Context,
            placementId: String,
            creativeId: String?,
            callbacks: AppnextSuggestedAppsWiderLoaderCallbacks?,
        ) {
            try {
                // If the SDK was not initialized yet, an error is logged and initialization is
                // started here with the given context before the load is requested.
                if (!AppnextSDK.getInstance().isInitialized) {
                    AppLogger.e("Appnext", "SDK not Initilized loadAds")
                    AppnextSDK.getInstance().initialize(context)
                }

                AppLogger.apply {
                    this.startTimer()
                    this.logTimerEvent("loadAds")
                }

                NexDKAdapter.loadByAdUnit(
                    context,
                    placementId,
                    creativeId,
                    callbacks,
                    AdUnitType.SuggestedApps,
                    null
                )
            } catch (e: Throwable) {
                // The report runs in GlobalScope on Dispatchers.IO, so it is not tied to the
                // caller. A null message becomes the text "null" through toString.
                GlobalScope.launch(Dispatchers.IO) {
                    sendReport(CrashReport(apiCall = "AppnextSuggestedAppsWiderLoader_loadAds", exception = e.message.toString()))
                }
            }
        }
    }
}
