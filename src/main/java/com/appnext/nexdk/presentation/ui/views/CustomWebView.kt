/*
 * Hosts the web app that renders an ad unit, and a second, hidden web view that follows an app's
 * redirect chain to a store or browser. Construction inflates both views, registers JavaScript
 * bridges and starts two flow collectors on a main-thread scope. startLoadingUrl loads the newest
 * usable bundled web version and arms a two-second check. If the page has not reported success by
 * then, the check falls back to the last version known to work. Redirect state (URL, campaign
 * goal, package) is shared between the hidden view's client and a timeout timer that opens the
 * store page if redirection stalls.
 */
package com.appnext.nexdk.presentation.ui.views

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.appnext.core.UserCallbacks
import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.AppnextSDK
import com.appnext.nexdk.analytics.managers.impl.AnalyticsManager
import com.appnext.nexdk.analytics.models.AnalyticsEventType
import com.appnext.nexdk.analytics.models.ModuleType
import com.appnext.nexdk.callbacks.AdViewCallbacks
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.sendReport
import com.appnext.nexdk.databinding.CustomWebviewLayoutBinding
import com.appnext.nexdk.domain.model.AdUnitType
import com.appnext.nexdk.presentation.ui.jsinterface.WebAppInterface
import com.appnext.nexdk.update.ZipVersionManager
import com.appnext.suggestedappswider.SuggestedAppWebAppInterface
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class CustomWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val callbacks: UserCallbacks?
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Supervisor job, so a failure in one launched coroutine does not cancel the other collectors;
     * it is cancelled in onDetachedFromWindow, which stops both flow collectors.
     */
    private val job: CompletableJob = SupervisorJob()
    private val viewScope = CoroutineScope(Dispatchers.Main + job)

    internal lateinit var webView: WebView

    internal val zipVersionManager = ZipVersionManager(context)
    /**
     * Starts as the last downloaded version. fireUrl or the fallback check overwrites it, and it
     * is saved as the last working version once the page reports success.
     */
    internal var loadedVersion = zipVersionManager.getLastDownloadedZipVersion()

    /**
     * Redirect state, written by the openInWebView collector and read by the redirect client and
     * the timeout timer to build the store link.
     */
    internal var currentAppUrl: String = ""
    internal var currentCampaignGoal: String = ""
    internal var currentAppPackageName: String = ""
    /**
     * Holds the latest value from loadSuccessSharedFlow; the two-second check falls back only
     * while it is false.
     */
    internal var successMonitor = false
    /**
     * Filled by the ad client's onReceivedError and sent as the detail of the rendering-failure
     * analytics event.
     */
    internal var webViewLoadingError: String = ""

    /**
     * Eight values as x/y radius pairs in the order top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect expects; the default rounds only top-right and bottom-left
     * by 70 px.
     */
    var cornerRadius: FloatArray = floatArrayOf(
        0f, 0f,
        70f, 70f,
        0f, 0f,
        70f, 70f
    )
    private val path = Path()
    private val paint = Paint(
        Paint.ANTI_ALIAS_FLAG
    ).apply {
        color = Color.RED
        style = Paint.Style.FILL
    }

    private lateinit var binding: CustomWebviewLayoutBinding

    var adUnitId: Int = 0
   public var layoutId: String = ""
    public var adUnitType: AdUnitType = AdUnitType.None
     public var placementId: String = ""
    init {
        try{
            AppLogger.logTimerEvent("before init")
        // Inflate the layout with ViewBinding
        binding = CustomWebviewLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        // Transparent background
        this.setBackgroundColor(Color.TRANSPARENT)

        // The layout also holds hiddenWebView, which setObservers configures for redirects.
        webView = binding.webView

            if(!AppnextSDK.instance.isInitialized){
                AppLogger.e("Appnext","SDK not Initilized init")
            }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is turned on only when the host app is built
            // debuggable.
            WebView.setWebContentsDebuggingEnabled(context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        }

            webView.webViewClient = generateAdWebViewClient()

            // The bridges and observers need the SDK repository, so an uninitialized SDK leaves
            // the page without AndroidInterface and SuggestedApps and without load-success
            // handling.
            if(AppnextSDK.instance.isInitialized){
                val repository = AppnextSDK.instance.sdkRepository
                val baseApi = repository.baseApi

                // Create and configure the JavaScript interface
                val webAppInterface = WebAppInterface(context, baseApi )
                webAppInterface.view =  this@CustomWebView
                // The page's JavaScript reaches the bridge under this name.
                webView.addJavascriptInterface(webAppInterface, "AndroidInterface")

                if (callbacks != null) {
                    // Registered only when callbacks were passed; the callbacks are cast to
                    // AdViewCallbacks.
                    webView.addJavascriptInterface(SuggestedAppWebAppInterface(callbacks as AdViewCallbacks), "SuggestedApps")
                }
                this.setObservers(webAppInterface)
            }

        // Configure WebView settings
        setupWebView(webView)

        // change visbility
        visibility = View.INVISIBLE
        }
        catch (e: Throwable) {
            // Init failures are not rethrown; they are reported off the main thread as a crash
            // report tagged CustomWebView_init.
            viewScope.launch(Dispatchers.IO)
            {
                val crash = CrashReport(null,"CustomWebView_init", e.message.toString(),null,null)
                sendReport(crash)
            }
        }

        AppLogger.logTimerEvent("after init")
    }

    /**
     * Expands one radius per corner into the x/y pairs; for example (10, 20, 30, 40) becomes
     * [10,10,20,20,30,30,40,40].
     */
    fun setCornerRadius(
        topLeft: Int, topRight: Int,
        bottomRight: Int, bottomLeft: Int
    ) {
        val radii = floatArrayOf(
            topLeft.toFloat(), topLeft.toFloat(),
            topRight.toFloat(), topRight.toFloat(),
            bottomRight.toFloat(), bottomRight.toFloat(),
            bottomLeft.toFloat(), bottomLeft.toFloat()
        )

        setCornerRadii(radii)
    }
    private fun setCornerRadii(cornerRadius: FloatArray) {
        // Arrays of any other length are ignored and the current radii stay.
        if (cornerRadius.size == 8) {
            this.cornerRadius = cornerRadius
            updatePath()
            invalidate()
        }
    }

    var smartBanner = false

    val isSmartBanner: Boolean
        get() = smartBanner

    /**
     * Queried from the repository on every read, keyed by the current ad unit type and placement.
     */
    val installedPackages: String get() {
        return  AppnextSDK.instance.sdkRepository.getFilteredApps(adUnitType,placementId)
    }

  val originalJson: String get() {
        return  AppnextSDK.instance.sdkRepository.getAppsNew(adUnitType,placementId)
    }

    /**
     * Logs page completion and keeps the last error description in webViewLoadingError for the
     * failure report.
     */
    private fun generateAdWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                AppLogger.logTimerEvent("onPageFinished $url")
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                webViewLoadingError = error?.description.toString()
                AppLogger.e("WebViewError", error?.description.toString())
            }
        }
    }

    /**
     * Client for the hidden redirect view. A load error can jump straight to the store page when
     * the shared config enables app protection.
     */
    internal fun generateRedirectWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                AppLogger.e("WebViewError", error?.description.toString())
                try {
                    if (!AppnextSDK.instance.isInitialized) {
                        AppLogger.e("Appnext", "SDK not Initilized generateRedirectWebViewClient")
                        return
                    }
                    val sharedData = AppnextSDK.instance.sdkRepository.getSuggestedAppsConfigSharedData()
                    if (sharedData.configUrlAppProtection) {
                        // Builds a details link from the package saved by the openInWebView
                        // collector.
                        WebAppInterface.openPlayStore(
                            "market://details?id=$currentAppPackageName",
                            context
                        )
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                try {
                    val url = request?.url.toString()
                    // Blank pages are left to load normally.
                    if (url.contains("about:blank")) {
                        return false
                    }
                    // For the "new" goal, store URLs (web store or market scheme) stop the timeout
                    // and open the store; every other URL follows the generic redirect rules.
                    if (currentCampaignGoal == CAMPAIGN_GOAL_NEW) {
                        if (!url.startsWith("https://play.google.com/store/apps/") && !url.startsWith("market://")) {
                            return handleWebViewRedirection(url, view, context)
                        }
                        cancelRedirectionTimer()
                        WebAppInterface.openPlayStore(url, context)
                        return true
                    }
                    return handleWebViewRedirection(url, view, context)
                } catch (e: Throwable) {
                    AppLogger.e("CustomWebView", e.localizedMessage)
                    // Any exception lets the web view handle the URL itself.
                    return false
                }
            }
        }
    }

    private fun handleWebViewRedirection(url: String, view: WebView?, context: Context): Boolean {
        AppLogger.i("CustomWebView", "url = $url")
        // Web links keep loading inside the redirect web view
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view?.loadUrl(url)
            return false
        }
        if (url.startsWith("intent://")) {
            WebAppInterface.openIntentUrl(url, context)
        } else {
            WebAppInterface.openBrowser(url, context)
        }
        cancelRedirectionTimer()
        return true
    }

    /**
     * Each collector runs for the life of viewScope. The first drives redirects and the second
     * drives version bookkeeping.
     */
    private fun setObservers(webAppInterface: WebAppInterface) {
        try {
            viewScope.launch {
                webAppInterface.openInWebViewCalledSharedFlow.collect { pair ->
                    if (pair.first) {
                        val data = pair.second
                        currentAppUrl = data.url
                        currentCampaignGoal = data.campaignGoal
                        currentAppPackageName = data.packageName
                        AppLogger.i("CustomWebView", "first url - $currentAppUrl")
                        val hiddenWebView = binding.hiddenWebView
                        // setupWebView installs its own client, so the redirect client must be
                        // assigned after it or it would be overwritten.
                        setupWebView(hiddenWebView)
                        hiddenWebView.webViewClient = generateRedirectWebViewClient()
                        // Redirect pages are remote and never need local files
                        hiddenWebView.settings.allowFileAccess = false
                        hiddenWebView.settings.allowContentAccess = false
                        hiddenWebView.settings.allowFileAccessFromFileURLs = false
                        hiddenWebView.settings.allowUniversalAccessFromFileURLs = false
                        hiddenWebView.loadUrl(currentAppUrl)
                        // The timer starts after loadUrl; it opens the store page unless
                        // handleWebViewRedirection or a store URL cancels it first.
                        startRedirectionTimeoutTimer()
                    }
                }
            }
            viewScope.launch {
                webAppInterface.loadSuccessSharedFlow.collect { loadSuccess ->
                    AppLogger.i("WEB_VERSION_PATH", "loadSuccess = $loadSuccess")
                    successMonitor = loadSuccess
                    if (loadSuccess) {
                        // The version that just rendered becomes the fallback target for later
                        // loads.
                        zipVersionManager.setLastWorkingZipVersion(loadedVersion)
                        // evaluateJavascript returns a JSON-encoded result, so a string comes back
                        // quoted, for example "\"2.4.1\"".
                        webView.evaluateJavascript("javascript: getReactAppVersion()") { version ->
                            if (version.isNotEmpty()) {
                                // The quotes are stripped, for example "\"2.4.1\"" becomes 2.4.1,
                                // which ends in a digit and is stored; a result such as null fails
                                // the digit test and is dropped.
                                val trimmedVersion = version.trim('"')
                                // Only accept values that end with a digit
                                if (Regex(".*\\d$").matches(trimmedVersion)) {
                                    AppLogger.i("WEB_VERSION_PATH", "getReactAppVersion = $version")
                                    zipVersionManager.setHtmlReturnVersion(trimmedVersion)
                                }
                            }
                        }
                    } else {
                        // A false load signal is reported as a rendering failure, with the last
                        // recorded web view error as its detail.
                        AnalyticsManager.reportEvent(
                            context,
                            "ad_webview_rendering_failure",
                            webViewLoadingError,
                            AnalyticsEventType.action.toString(),
                            "",
                            ModuleType.Suggested_Apps_Wider.toString(),
                            "",
                            "1202"
                        )
                    }
                }
            }
        } catch (t: Throwable) {
            // Errors while starting the collectors are reported and logged, not rethrown.
            viewScope.launch(Dispatchers.IO) {
                val crash = CrashReport(null, "setObservers", t.message.toString(), null, null)
                sendReport(crash)
            }
            AppLogger.e("CustomWebView", t.localizedMessage)
        }
    }

    /**
     * Applies the shared settings and a client that sends market links to handleMarketUrl and
     * https links to an external browser. Any other URL, including plain http, stays in the view.
     * The client replaces whatever client was set before.
     */
    internal fun setupWebView(view: WebView) {
        view.settings.javaScriptEnabled = true
        val settings: WebSettings = view.settings
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.domStorageEnabled = true
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        settings.textZoom = 100
        settings.minimumFontSize = 1
        settings.minimumLogicalFontSize = 1
        settings.allowUniversalAccessFromFileURLs = false
        view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                if (url.startsWith("market://")) {
                    handleMarketUrl(view, url)
                    return true
                }
                if (url.startsWith("https://")) {
                    openUrlInBrowser(context, url)
                    return true
                }
                return false
            }

            // The string overload covers platform versions that call the older callback instead of
            // the request-based one.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("market://")) {
                    handleMarketUrl(view, url)
                    return true
                }
                if (url.startsWith("https://")) {
                    openUrlInBrowser(context, url)
                    return true
                }
                return false
            }

            // Launches the app if installed, otherwise opens the market link
            private fun handleMarketUrl(view: WebView, url: String) {
                try {
                    val packageName = url.substringAfter("id=", "").substringBefore("&")
                    val launchIntent = view.context.packageManager.getLaunchIntentForPackage(packageName)
                    // An installed app is launched directly; otherwise the market link itself is
                    // opened.
                    val intent = launchIntent ?: Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    view.context.startActivity(intent)
                } catch (e: Exception) {
                    // ignored
                }
            }
        }
    }

    /**
     * Prefers the system default handler, but only if it is also in the list of activities that
     * handle the URL. Otherwise it picks a preferred package named in the code when present, or
     * else the first handler. With no handler it only logs.
     */
    fun openUrlInBrowser(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val defaultResolveInfo = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            val browserPackages = context.packageManager.queryIntentActivities(intent, 0)
                .map { it.activityInfo.packageName }
            if (defaultResolveInfo != null) {
                val packageName = defaultResolveInfo.activityInfo.packageName
                if (browserPackages.contains(packageName)) {
                    AppLogger.d("JORDAN", "Default browser found: $packageName")
                    intent.setPackage(packageName)
                    context.startActivity(intent)
                    return
                }
            }
            if (browserPackages.isNotEmpty()) {
                val browserPackage = if (browserPackages.contains("com.android.chrome")) {
                    "com.android.chrome"
                } else {
                    browserPackages.first()
                }
                AppLogger.d("JORDAN", "No default browser, using: $browserPackage")
                intent.setPackage(browserPackage)
                context.startActivity(intent)
            } else {
                AppLogger.d("JORDAN", "No browser available")
            }
        } catch (e: Throwable) {
            AppLogger.e("openUrlInBrowser", "CRASH = " + e.message)
        }
    }

  /**
   * Runs once, 2000 ms after loading starts. If no success has been reported, it rewrites the last
   * downloaded version to the last working one and reloads. The reload is not monitored again.
   */
  private  fun startMonitoringSuccess(){
        postDelayed(
            {
                if (!successMonitor) {
                    val lastWorkingVersion = zipVersionManager.getLastWorkingZipVersion()
                    AppLogger.i("WEB_VERSION_PATH", "falling back to last working version " + lastWorkingVersion)
                    zipVersionManager.setLastDownloadedZipVersion(lastWorkingVersion)
                    loadedVersion = lastWorkingVersion
                    fireUrl()
                }
            },
            2000L
        )
    }

    /**
     * Held so that redirect handling can cancel the timeout.
     */
    private var redirectionTimeoutTimer: CountDownTimer? = null
    private fun cancelRedirectionTimer() {
        redirectionTimeoutTimer?.cancel()
    }

   internal fun startRedirectionTimeoutTimer() {
        try {
           val repository = AppnextSDK.instance.sdkRepository
            val timeOut = repository.getSuggestedAppsConfigSharedData().configWebViewTimeout

            // Counts down the configured timeout in milliseconds, logging once per second.
            redirectionTimeoutTimer = object : CountDownTimer(timeOut, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    AppLogger.d("CustomWebView", "Time spent redirecting: $millisUntilFinished")
                }

                // On expiry the store page for the current package is opened, whatever the hidden
                // view has reached.
                override fun onFinish() {
                    WebAppInterface.openPlayStore(
                        "market://details?id=$currentAppPackageName",
                        context
                    )
                }
            }
            redirectionTimeoutTimer?.start()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    /**
     * Picks the page to load, starting from the bundled asset copy of the web app.
     */
    private fun fireUrl(){
        AppLogger.i("fireUrl","adUnit =" +adUnitType)
        try {

        //Fallback default version of web app.
        var webVersionPath: String =  "file:///android_asset/www/index.html"

        val lastDownloadedVersion = zipVersionManager.getLastDownloadedZipVersion()

        // A downloaded version is used only if it is non-empty, differs from HARD_CODED_VERSION
        // and isNewVersion reports it against that version; otherwise the asset copy loads and
        // loadedVersion keeps its previous value.
        if (lastDownloadedVersion.isNotEmpty() && lastDownloadedVersion != ZipVersionManager.HARD_CODED_VERSION) {

            if (ZipVersionManager.isNewVersion(lastDownloadedVersion, ZipVersionManager.HARD_CODED_VERSION)) {
                loadedVersion = lastDownloadedVersion
                webVersionPath = "file://" + context.filesDir.path.replace("/data/user/0/", "/data/data/") + "/www/" + loadedVersion + "/index.html"
            }
        }

        AppLogger.i("WEB_VERSION_PATH", "Opening web view with URL $webVersionPath")
            AppLogger.logTimerEvent("load url")
        webView.loadUrl(webVersionPath)

        }
        catch (e: Throwable) {
            viewScope.launch(Dispatchers.IO)
            {
                val crash = CrashReport(null,"CustomWebView_fireUrl", e.message.toString(),null,null)
                sendReport(crash)
            }
        }
    }

    /**
     * Loading and the success check start together, so the page has 2000 ms to report success
     * through the bridge.
     */
    fun startLoadingUrl(){
        fireUrl()
        startMonitoringSuccess()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job.cancel()
    }

    /**
     * Tears down only the main web view; destroy comes last because the view must not be used
     * afterwards.
     */
    fun destroyWebView() {
        webView.stopLoading()
        webView.clearHistory()
        webView.clearCache(true)
        webView.loadUrl("about:blank")
        webView.removeAllViews()
        webView.destroy()
    }

    private fun updatePath() {
        // Uses the current size, so before layout the rect is empty; onSizeChanged rebuilds it
        // once the size is known.
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()

        // Create path with individual corner radii
        path.addRoundRect(rectF, cornerRadius, Path.Direction.CW)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updatePath()
    }

    /**
     * Takes the sizes offered by the parent, whatever the measure mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width: Int = MeasureSpec.getSize(widthMeasureSpec)
        val height: Int = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        // Everything drawn afterwards is clipped to the rounded-corner path.
        canvas.clipPath(path)

        // Draw your custom background here
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

    companion object {
        private const val CAMPAIGN_GOAL_EXISTING = "existing"
        /**
         * Compared with currentCampaignGoal in the redirect client to pick store-first handling.
         */
        private const val CAMPAIGN_GOAL_NEW = "new"
    }
}
