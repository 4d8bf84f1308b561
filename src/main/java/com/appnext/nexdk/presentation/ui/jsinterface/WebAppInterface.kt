/*
 * Connects JavaScript running in the SDK's web view to native Android actions. Page scripts call
 * the annotated methods to fire GET requests, open links, report analytics events, read and write
 * a key-value web cache, and fetch ad data as strings or JSON. Ad metadata comes from the `view`
 * field, which must be assigned before scripts query it; while it is null, getters return "" or
 * the text "null", and setters do nothing. Two signals, a request to open a page in a web view and
 * the page's load result, are emitted on shared flows from a background scope for native
 * collectors. Most methods catch their own failures and log them, and some also send a crash
 * report on a fire-and-forget coroutine.
 */
package com.appnext.nexdk.presentation.ui.jsinterface

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import android.webkit.JavascriptInterface
import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.AppnextSDK
import com.appnext.nexdk.analytics.managers.impl.AnalyticsManager
import com.appnext.nexdk.data.network.AppNextAPI
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.sendReport
import com.appnext.nexdk.domain.model.AdUnitType
import com.appnext.nexdk.domain.model.WebViewData
import com.appnext.nexdk.domain.usercases.FireGetRequestUseCase
import com.appnext.nexdk.presentation.ui.views.CustomWebView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class WebAppInterface(private val context: Context, private val baseApi: AppNextAPI) {

    /**
     * Uses the IO dispatcher with a SupervisorJob, so a failing emit coroutine does not cancel the
     * others. Nothing in this class ever cancels the scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Supplies ad unit type, id, placement, layout id, original JSON and installed packages to the
     * bridge methods, and receives corner radii, layout id and visibility changes from them.
     */
    var view: CustomWebView? = null

    /**
     * Created with default settings, meaning no replay and no buffer. emit therefore suspends
     * until every current subscriber takes the value, and a value emitted while nobody collects is
     * lost.
     */
    private val _loadSuccessSharedFlow = MutableSharedFlow<Boolean>()

    /**
     * As emitted by openInWebView, the first element of the pair is always true.
     */
    private val _openInWebViewSharedFlow = MutableSharedFlow<Pair<Boolean, WebViewData>>()

    val openInWebViewCalledSharedFlow = _openInWebViewSharedFlow.asSharedFlow()

    val loadSuccessSharedFlow = _loadSuccessSharedFlow.asSharedFlow()


    companion object {
        const val GOOGLE_MARKET_PREFIX = "market://"
        const val INTENT_PREFIX = "intent://"


        // Static counterpart of openInBrowser that does not send a crash report.
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. Any
        // failure, such as having no app to handle the URL, is only logged.
        fun openBrowser(url: String, context: Context) {
            try {
                AppLogger.i("WebInterface", "openInBrowser + -> $url")

                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                context.startActivity(intent)
            } catch (e: Exception) {
                AppLogger.e("WebAppInterface", "Error opening URL in browser: ${e.message}")
            }
        }

        fun openIntentUrl(intentUrl: String, context: Context) {
            try {
                // URI_INTENT_SCHEME parses the full intent syntax, including target package,
                // component and extras, into the Intent. No flags are added here, so the Intent
                // starts with only the flags the URI itself carries.
                val intent = Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.e("WebAppInterface", "Error opening URL in webview: ${e.message}")
            }
        }

        // Works like openBrowser, except that only startActivity sits inside the try. A missing
        // store app or handler is caught and logged.
        fun openPlayStore(marketUrl: String, context: Context) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.e("WebAppInterface", "Error: ${e.message}")
            }
        }
    }

    @JavascriptInterface
    fun get(url: String) {
        try {
            AppLogger.i("WebInterface", "get + -> $url")
            FireGetRequestUseCase(url, baseApi).execute()
        } catch (e: Throwable) {
            // GlobalScope lets the report outlive this object. If localizedMessage is null,
            // toString() sends the text "null".
            GlobalScope.launch(Dispatchers.IO) {
                val crash = CrashReport(
                    apiCall = "WebAppInterface_get",
                    exception = e.localizedMessage.toString()
                )
                sendReport(crash)
            }
        }
    }


    @JavascriptInterface
    fun openDeepLink(deepLink: String) {
        try {
            AppLogger.i("WebInterface", "openDeepLink + -> $deepLink")

            // Check if Google Play Services are available
            val googleApiAvailability = GoogleApiAvailability.getInstance()
            val result = googleApiAvailability.isGooglePlayServicesAvailable(context)

            // The link opens only when the availability check returns SUCCESS. Any other result,
            // such as a missing or outdated service, only writes a debug log.
            if (result == ConnectionResult.SUCCESS) {
                // Google Play Services are available, proceed with opening the deep link
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                // Google Play Services are not available
                AppLogger.d("WebAppInterface", "no google services on device")
            }
        } catch (e: Exception) {
            AppLogger.e("WebAppInterface", "Error: ${e.message}")
            GlobalScope.launch(Dispatchers.IO) {
                val crash = CrashReport(
                    apiCall = "AnalyticsEventCounterManager_getNextCounter",
                    exception = e.localizedMessage.toString()
                )
                sendReport(crash)
            }
        }
    }

    @JavascriptInterface
    fun openInBrowser(url: String) {
        try {
            AppLogger.i("WebInterface", "openInBrowser + -> $url")


            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            context.startActivity(intent)
        } catch (e: Exception) {
            AppLogger.e("WebAppInterface", "Error opening URL in browser: ${e.message}")
            GlobalScope.launch(Dispatchers.IO) {
                val crash = CrashReport(
                    apiCall = "openInBrowser",
                    exception = e.localizedMessage.toString()
                )
                sendReport(crash)
            }
        }
    }


    @JavascriptInterface
    fun openInWebView(url: String, packageName: String, campaignGoal: String) {
        try {
            // launch returns at once and the emit happens later, so the surrounding try only
            // catches failures in starting the coroutine, not in the emit.
            scope.launch {
                _openInWebViewSharedFlow.emit(
                    true to WebViewData(
                        url, packageName, campaignGoal
                    )
                )
            }
        } catch (e: Throwable) {
            AppLogger.e("WebAppInterface", e.message.orEmpty())

        }
    }

    @JavascriptInterface
    fun loadSuccess(loaded: Boolean) {
        AppLogger.i("WebInterface", "loadSuccess + -> $loaded")
        try {
            // Forwards the page's own flag unchanged, so collectors receive both true and false
            // results.
            scope.launch {
                _loadSuccessSharedFlow.emit(loaded)
            }
        } catch (e: Throwable) {
            AppLogger.e("WebAppInterface", "ErrorloadSuccess: ${e.localizedMessage}")
        }
    }


    @JavascriptInterface
    fun reportProduct(eventId: String, answer: String, action: String) {
        AppLogger.i("WebInterface", "Report Product Event from web Event + -> $eventId / $answer")
        // Sends the same fields as reportTechnical; the two methods differ only in their log text.
        // With a null view, moduleType and auid become the text "null" while layoutId falls back
        // to "".
        AnalyticsManager.reportEvent(
            context, eventId, answer, action,
            moduleType = view?.adUnitType.toString(),
            auid = view?.adUnitId.toString(),
            layoutId = view?.layoutId ?: ""
        )
    }

    @JavascriptInterface
    fun reportTechnical(eventId: String, answer: String, action: String) {
        AppLogger.i("WebInterface", "Report Technical Event from web Event + -> $eventId / $answer")
        AnalyticsManager.reportEvent(
            context, eventId, answer, action,
            moduleType = view?.adUnitType.toString(),
            auid = view?.adUnitId.toString(),
            layoutId = view?.layoutId ?: ""
        )

    }


    @JavascriptInterface
    fun getAdUnit(): String {
        // Returns the text "null" when either view or its ad unit type is null.
        return view?.adUnitType.toString()
    }


    @JavascriptInterface
    fun getOriginalJson(): String {
        AppLogger.logTimerEvent("getOriginalJson")
        // An empty string tells the script there is no JSON, either because no view is attached or
        // because it holds none.
        return view?.originalJson ?: ""
    }

    @JavascriptInterface
    fun setLayoutCorners(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) {
        view?.setCornerRadius(topLeft, topRight, bottomRight, bottomLeft)
    }

    @JavascriptInterface
    fun darkTheme(): Boolean {
        AppLogger.i("WebInterface", "darkTheme")
        AppLogger.logTimerEvent("darkTheme")

        return try {
            val mode =
                context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            when (mode) {
                Configuration.UI_MODE_NIGHT_NO -> false
                Configuration.UI_MODE_NIGHT_YES -> true
                Configuration.UI_MODE_NIGHT_UNDEFINED -> false
                else -> false
            }
        } catch (e: Exception) {
            false
        }
    }


    @JavascriptInterface
    fun getInstalledPackages(): String {
        var value = ""
        try {
            AppLogger.logTimerEvent("getInstalledPackages")
            // Falls back to "" when there is no view or it has no package list.
            value = view?.installedPackages ?: ""
        } catch (e: Exception) {
            AppLogger.e("WebAppInterface", e.message ?: "")
        }
        return value
    }

    @JavascriptInterface
    fun getData(): String {
        var dataJson: String? = ""
        try {
            AppLogger.logTimerEvent("getData")

            // If the SDK singleton or its repository throws, the catch leaves dataJson as "" and
            // the script receives an empty string.
            val sdkRepository = AppnextSDK.getInstance().sdkRepository

            val dataMap = mapOf(
                "original" to view?.originalJson,
                "installed" to view?.installedPackages,
                "isSmartBanner" to view?.isSmartBanner,
                "adUnit" to view?.adUnitType.toString(),
                "auid" to view?.adUnitId.toString(),
                "uid" to ((view?.placementId).toString() + "_" + view?.adUnitId.toString()),
                "postback" to sdkRepository.getPostback(
                    view?.adUnitType ?: AdUnitType.None,
                    view?.placementId ?: ""
                )
            )

            // Under Gson's default settings, map entries whose value is null are left out of the
            // JSON rather than written as null.
            dataJson = Gson().toJson(dataMap)
        } catch (e: Exception) {
            AppLogger.e("WebAppInterface", e.message ?: "")
        }
        return dataJson ?: ""
    }

    @JavascriptInterface
    fun onViewRendered(message: String) {
        try {
            AppLogger.d("onViewRendered", "onViewRendered message = $message")
            // post moves the visibility change onto the UI thread, because this bridge call
            // arrives on a background thread. The lambda reads view again, so nothing happens if
            // view has been cleared by the time it runs.
            view?.post {
                view?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            AppLogger.e("WebAppInterface", e.message ?: "")
        }
    }


    @JavascriptInterface
    fun setLayoutId(layoutID: String) {
        // Stores the id that the two report methods later send as layoutId.
        view?.layoutId = layoutID
    }


    @JavascriptInterface
    fun setWebCache(key: String, value: String) {
        // Logs both key and value at debug level. Errors from the singleton or the repository are
        // swallowed after a debug log.
        AppLogger.d("WebInterface", "setWebCache key = $key value = $value ")
        try {
            val sdkRepository = AppnextSDK.getInstance().sdkRepository
            sdkRepository.setWebCache(key, value)
        } catch (e: Throwable) {
            AppLogger.d("WebInterface", e.toString())
        }
    }


    @JavascriptInterface
    fun getWebCache(key: String): String {
        // Returns "" when the repository lookup throws. A lookup that succeeds returns whatever
        // the repository gives back for the key.
        var webCacheValue = ""
        try {
            val sdkRepository = AppnextSDK.getInstance().sdkRepository
            webCacheValue = sdkRepository.getWebCache(key)
            AppLogger.d("WebInterface", "getWebCache key = $key value = $webCacheValue ")
        } catch (e: Throwable) {
            AppLogger.d("WebInterface", e.toString())
        }
        return webCacheValue
    }

}
