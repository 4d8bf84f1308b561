/*
 * Top-level helpers and extensions for the SDK: number and timestamp formatting, and HTTP headers
 * carrying the device user agent. They also cover package queries for web browsers and installed
 * apps, launching another app, and a connectivity check. getHeadersUrlEncoded depends on
 * Context.getUserAgent; the other helpers stand alone and work from the Context or receiver they
 * are given.
 */
package com.appnext.nexdk.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.webkit.WebSettings
import androidx.core.content.ContextCompat
import com.appnext.nexdk.AppLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap

/**
 * Uses the default locale, so 3.14159f gives "3.14", but a locale with comma decimals gives
 * "3,14".
 */
fun Float.get2DecimalString(): String {
    return String.format("%.2f", this)
}

fun getCurrentTime(): String {
    val current =
        Date(System.currentTimeMillis())
    // Millisecond precision plus a numeric zone offset such as +0000, in the default time zone.
    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z")
    return formatter.format(current)
}

/**
 * A LinkedHashMap keeps the headers in the order they are set. The user agent is read before the
 * try, so its failures are handled inside getUserAgent, not here.
 */
fun getHeadersUrlEncoded(context: Context): Map<String, String> {
    val userAgent = context.getUserAgent()
    val headers = LinkedHashMap<String, String>()
    try {
        headers["Content-Encoding"] = "gzip"
        headers["User-Agent"] = userAgent
        headers["Content-Type"] = "application/x-www-form-urlencoded"
    } catch (throwable: Throwable) {
        AppLogger.d("", throwable.localizedMessage)
    }
    return headers
}

/**
 * Tries WebView's default user agent first, then the http.agent system property, then an empty
 * string.
 */
fun Context.getUserAgent(): String {
    var userAgent: String? = ""
    try {
        userAgent = WebSettings.getDefaultUserAgent(this)
    } catch (throwable: Throwable) {
        AppLogger.d("", "Cant retrieve getDefaultUserAgent")
        try {
            userAgent = System.getProperty("http.agent")
        } catch (throwable2: Throwable) {
            AppLogger.d("", "Cant retrieve System.getProperty")
            userAgent = ""
        }
    }
    return userAgent!!
}

/**
 * Lists the package of every activity that resolves a VIEW intent for an http URL, meaning the
 * apps registered to open web links. A package with several matching activities appears once per
 * activity.
 */
fun getInstalledBrowsers(context: Context): List<String> {
    val urilink: Uri = Uri.parse("http://www.example.com")
    val i = Intent(Intent.ACTION_VIEW, urilink)
    val resInfo = context.packageManager.queryIntentActivities(i, 0)
    val list = ArrayList<String>()
    for (resolveInfo in resInfo) {
        list.add(resolveInfo.activityInfo.packageName)
    }
    return list
}

fun openApp(context: Context, packageName: String) {
    val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
    launchIntent?.apply {
        // FLAG_ACTIVITY_NEW_TASK lets the launch start from a context that is not an Activity.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    context.startActivity(launchIntent)
}

/**
 * Checks if the device has Internet connection.
 *
 * @return `true` if there is Internet connection, `false` otherwise.
 */
fun isNetworkAvailable(context: Context): Boolean {
    try {
        val connMgr = ContextCompat.getSystemService(
            context.applicationContext,
            ConnectivityManager::class.java
        )
        val networkInfo = connMgr?.activeNetworkInfo
        val network = connMgr?.activeNetwork
        val capabilities = connMgr?.getNetworkCapabilities(network)
        // Enters the check when the newer API gives both a network and its capabilities, or when
        // the legacy NetworkInfo exists. With no active Network it falls back to the legacy type
        // being Wi-Fi or mobile. Otherwise it requires both INTERNET and VALIDATED, so a connected
        // network that has not passed validation returns false.
        return if (network != null && capabilities != null || networkInfo != null) {
            if (network == null) {
                (networkInfo?.type == ConnectivityManager.TYPE_WIFI
                        || networkInfo?.type == ConnectivityManager.TYPE_MOBILE)
            } else {
                capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
                        && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
        } else false
    } catch (t: Throwable) {
        // Any exception is logged and then falls through to false.
        AppLogger.e("IsInterNetAvailable", t.message.toString())
    }
    return false
}

/**
 * Uses the PackageInfoFlags overload on API 33 and above and the int-flag overload below that.
 * Only NameNotFoundException maps to false; other exceptions propagate.
 */
fun PackageManager.isPackageInstalled(packageName: String, flags: Int = 0): Boolean {
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
        } else {
            getPackageInfo(packageName, flags)
        }
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
