/*
 * Stores three version strings in a private preferences file and compares dotted version strings
 * numerically. The downloaded and working versions default to HARD_CODED_VERSION until set, and
 * the HTML return version defaults to whatever the working version is at read time.
 */
package com.appnext.nexdk.update

import android.content.Context
import android.content.SharedPreferences

class ZipVersionManager(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("zip_version_prefs", Context.MODE_PRIVATE)

    companion object {
        const val HARD_CODED_VERSION = "1.0.39"
        private const val KEY_LAST_DOWNLOADED_ZIP_VERSION = "last_downloaded_zip_version"
        private const val KEY_HTML_RETURN_VERSION = "key_html_return_version"
        private const val KEY_LAST_WORKING_ZIP_VERSION = "last_working_zip_version"

        // Returns true only if versionToCheck is strictly higher, comparing parts as integers with
        // missing or non-numeric parts read as 0: "1.0.40" vs "1.0.39" is true, "1.0" vs "1.0.0"
        // is false.
        fun isNewVersion(versionToCheck: String, currentVersion: String): Boolean {
            val v1Parts = versionToCheck.split(".")
            val v2Parts = currentVersion.split(".")
            val maxLen = maxOf(v1Parts.size, v2Parts.size)

            for (i in 0 until maxLen) {
                val v1Part = v1Parts.getOrNull(i)?.toIntOrNull() ?: 0
                val v2Part = v2Parts.getOrNull(i)?.toIntOrNull() ?: 0

                if (v1Part > v2Part) return true
                if (v1Part < v2Part) return false
            }
            return false // Versions are identical, so versionToCheck is not new.
        }
    }

    fun getHtmlReturnVersion(): String {
        return prefs.getString(KEY_HTML_RETURN_VERSION, getLastWorkingZipVersion()) ?: ""
    }

    fun setHtmlReturnVersion(version: String) {
        // apply() saves in the background, but later reads through prefs see the new value at
        // once.
        prefs.edit().putString(KEY_HTML_RETURN_VERSION, version).apply()
    }

    fun getLastDownloadedZipVersion(): String {
        return prefs.getString(KEY_LAST_DOWNLOADED_ZIP_VERSION, HARD_CODED_VERSION) ?: ""
    }

    fun setLastDownloadedZipVersion(version: String) {
        prefs.edit().putString(KEY_LAST_DOWNLOADED_ZIP_VERSION, version).apply()
    }

    fun getLastWorkingZipVersion(): String {
        return prefs.getString(KEY_LAST_WORKING_ZIP_VERSION, HARD_CODED_VERSION) ?: ""
    }

    fun setLastWorkingZipVersion(version: String) {
        prefs.edit().putString(KEY_LAST_WORKING_ZIP_VERSION, version).apply()
    }
}
