/*
 * Gathers device, network, locale, ad-identifier and account signals as separate values, all as
 * companion functions, so callers use them without an instance. getConnectionLevel builds on the
 * private getConnectionType, and isPSConnected builds on the private hasPermission. getGaid and
 * isOptOut read state held by AppnextSDK.instance instead of querying the system themselves. Most
 * lookups catch failures and fall back to a default such as "android", an empty string, 2 or
 * false.
 */
package com.appnext.nexdk.utils

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Process
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.appnext.core.Ad
import com.appnext.nexdk.AppnextSDK
import java.net.URLEncoder
import java.util.Locale
import java.util.Random

class AppNextApiParamsProvider {
    companion object {
        /**
         * Returns the ad's package name as a string, or null when it is null or empty.
         */
        fun getSp(ad: Ad): String? {
            return if (!TextUtils.isEmpty(ad.packageName)) {
                ad.packageName.toString()
            } else null
        }

        /**
         * Builds a fresh Random on each call and returns any Int, negative values included; the ad
         * argument is not read.
         */
        fun getRandomParameter(ad: Ad): Int {
            return Random().nextInt()
        }

        /**
         * For example, "android 33 <manufacturer> <model>" is URL-encoded with each space turned
         * into '+'. If encoding throws, the plain default "android" is returned.
         */
        fun getDevice(): String {
            var device = "android"
            try {
                device = URLEncoder.encode(
                    "android " + Build.VERSION.SDK_INT + " " + Build.MANUFACTURER + " " + Build.MODEL,
                    "UTF-8"
                )
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            return device
        }

        fun getSpeed(): Int {
            return 0
        }

        /**
         * Returns "Unknown" when there is no context, when ACCESS_NETWORK_STATE is not granted, or
         * when the network is neither Wi-Fi nor a listed mobile subtype. It returns "-" when there
         * is no active connection, and otherwise "wifi", "2G", "3G" or "4G".
         */
        private fun getConnectionType(context: Context?): String {
            var retval = "Unknown"
            if (context == null) return retval
            val permission = "android.permission.ACCESS_NETWORK_STATE"
            val res =
                context.checkPermission(permission, Process.myPid(), Process.myUid())
            if (res != PackageManager.PERMISSION_GRANTED) return retval
            val connMgr =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connMgr.activeNetworkInfo
            if (activeNetwork == null || !activeNetwork.isConnected) return "-"
            if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) retval = "wifi"
            if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                when (activeNetwork.subtype) {
                    TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_IDEN -> retval =
                        "2G"
                    TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_EHRPD -> retval =
                        "3G"
                    TelephonyManager.NETWORK_TYPE_LTE -> retval = "4G"
                }
            }
            return retval
        }

        /**
         * Uses the GAID the SDK has cached, and only asks the SDK to fetch one when that is null.
         * Synchronized on the companion object, so only one thread runs this at a time.
         */
        @Synchronized
        fun getGaid(context: Context): String {
            val gaid = AppnextSDK.instance.gaid
            return gaid ?: AppnextSDK.instance.getGAID(context)
        }

        fun getSystemLanguage(): String {
            return Locale.getDefault().getLanguage()
        }

        /**
         * Maps the label case-insensitively: 2G gives 0, 3G gives 1, 4G gives 2 and wifi gives 3.
         * "Unknown" and "-" fall through to -1.
         */
        fun getConnectionLevel(context: Context): Int {
            when (getConnectionType(context).lowercase(Locale.ROOT)) {
                "2g" -> return 0
                "3g" -> return 1
                "4g" -> return 2
                "wifi" -> return 3
            }
            return -1
        }

        /**
         * Returns the URL-encoded SIM operator name; any exception yields an empty string.
         */
        fun getOperator(context: Context): String {
            try {
                val manager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                val carrierName = manager?.simOperatorName
                return URLEncoder.encode(carrierName.toString(), "utf-8")
            } catch (ex: Throwable) {
                return ""
            }
        }

        /**
         * Returns 0 when both READ_CONTACTS and GET_ACCOUNTS are granted and at least one
         * "com.google" account exists. It returns 1 when both are granted but there is no such
         * account, and 2 when a permission is missing or the lookup throws.
         */
        @SuppressLint("MissingPermission")
        fun isPSConnected(context: Context): Int {
            try {
                return if (hasPermission(
                        context,
                        "android.permission.READ_CONTACTS"
                    ) && hasPermission(context, "android.permission.GET_ACCOUNTS")
                ) {
                    if (AccountManager.get(context)
                            .getAccountsByType("com.google").size > 0
                    ) 0 else 1
                } else 2
            } catch (ex: Throwable) {
                ex.printStackTrace()
                return 2
            }
        }

        /**
         * Short-circuits to false for a null context or an empty permission, so the !! on
         * permission is only reached with a non-empty value.
         */
        private fun hasPermission(context: Context?, permission: String?): Boolean {
            return context != null && !TextUtils.isEmpty(
                permission
            ) && context.checkPermission(
                permission!!,
                Process.myPid(),
                Process.myUid()
            ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Stays empty unless the SIM is ready. The operator code is split after its first three
         * characters, the mobile country code, so "310260" becomes "310_260".
         */
        fun getDcc(context: Context): String {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var dcc = ""
            if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
                val networkOperator = telephonyManager.simOperator
                val mcc = networkOperator.substring(0, 3)
                val mnc = networkOperator.substring(3)
                dcc = "$mcc" + "_" + mnc
            }
            return dcc
        }

        fun getPackageName(context: Context): String {
            return context.packageName
        }

        /**
         * Reads the limit-ad-tracking flag from the SDK's cached ad info; it stays false when
         * there is no ad info or the read throws.
         */
        fun isOptOut(context: Context): Boolean {
            var isOptOut = false
            try {
                val adinfo =
                    AppnextSDK.instance.adInfo
                if (adinfo != null) {
                    isOptOut = adinfo.isLimitAdTrackingEnabled()
                }
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
            return isOptOut
        }
    }
}
