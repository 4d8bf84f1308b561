/*
 * Keeps cached ad-app strings, postbacks, an event counter and a consent flag in one private
 * SharedPreferences file named "SdkPrefs", opened once when the object is built. The cached
 * strings are stored per ad unit type and placement, with keys made by joining a prefix constant,
 * the ad unit type and the placement ID. Every read and write catches any Throwable, sends a
 * CrashReport from an IO coroutine in GlobalScope, and then returns a fallback value instead of
 * throwing. Writes use apply, so the in-memory value changes at once and the disk write finishes
 * later.
 */
package com.appnext.nexdk.sharedpref

import android.content.Context
import android.content.SharedPreferences

import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.AppnextSDK
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.sendReport
import com.appnext.nexdk.domain.model.AdUnitType

import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * IDataProvider implementation; the context is used only to open the preferences file, and the
 * Gson instance is held but not used by the code below.
 */
class SharedPrefsSource(
    private val context: Context,
    private val gson: Gson,
) : IDataProvider {
    private val preferences: SharedPreferences

    init {
        // MODE_PRIVATE limits the file to the calling app, and every method below reads and writes
        // this one instance.
        preferences = context.getSharedPreferences("SdkPrefs", Context.MODE_PRIVATE)
    }

    override fun saveAppsNew(
        apps: String,
        adUnitType: AdUnitType,
        placementId: String,
    ) {
        try {
            val preferenceEditor = preferences.edit()
            // The log prints the three key parts separated by a literal " + ", not the actual
            // joined key.
            AppLogger.i("saveAppsToCache", "key = $APPS + $adUnitType + $placementId")
            // The key has no separator, so prefix "apps", a type whose string form is "X" and
            // placement "12" give "appsX12".
            preferenceEditor.putString(APPS + adUnitType + placementId, apps)
            preferenceEditor.apply()
        } catch (e: Throwable) {
            // The report runs in a background coroutine so the caller is not blocked; the failed
            // save is not retried and the old value stays.
            GlobalScope.launch(Dispatchers.IO) {
                sendReport(
                    CrashReport(
                        apiCall = "SharedPreferencesManager_saveAppsToCache",
                        exception = e.message.toString(),
                    ),
                )
            }
        }
    }

    override fun getAppsNew(
        adUnitType: AdUnitType,
        placementId: String,
    ): String {
        try {
            // A missing key, a stored null and a failed read all give "", so callers must treat ""
            // as "nothing cached".
            return preferences.getString(APPS + adUnitType + placementId, "") ?: ""
        } catch (e: Throwable) {
            GlobalScope.launch(Dispatchers.IO) {
                sendReport(
                    CrashReport(
                        apiCall = "SharedPreferencesManager_getAppsSentToWebViewFromCache",
                        exception = e.message.toString(),
                    ),
                )
            }
            return ""
        }
    }

    override fun saveAppsFilterNew(
        apps: String,
        adUnitType: AdUnitType,
        placementId: String,
    ) {
        try {
            val preferenceEditor = preferences.edit()
            AppLogger.i("saveAppsFilteredToCache", "key = $NEW_FILTERED_APPS + $adUnitType + $placementId")
            // Uses the NEW_FILTERED_APPS prefix, which is the same prefix getFilterAppsNew reads,
            // so the two stay paired.
            preferenceEditor.putString(NEW_FILTERED_APPS + adUnitType + placementId, apps)
            preferenceEditor.apply()
        } catch (e: Throwable) {
            GlobalScope.launch(Dispatchers.IO) {
                sendReport(
                    CrashReport(
                        apiCall = "SharedPreferencesManager_saveAppsToCache",
                        exception = e.message.toString(),
                    ),
                )
            }
        }
    }

    override fun getFilterAppsNew(
        adUnitType: AdUnitType,
        placementId: String,
    ): String {
        try {
            // Returns an empty string when nothing has been saved for this type and placement or
            // when the read fails.
            return preferences.getString(NEW_FILTERED_APPS + adUnitType + placementId, "") ?: ""
        } catch (e: Throwable) {
            GlobalScope.launch(Dispatchers.IO) {
                sendReport(
                    CrashReport(
                        apiCall = "SharedPreferencesManager_getAppsSentToWebViewFromCache",
                        exception = e.message.toString(),
                    ),
                )
            }
            return ""
        }
    }

    override fun savePostback(
        postback: String,
        adUnitType: AdUnitType,
        placementId: String,
    ) {
        try {
            val preferenceEditor = preferences.edit()
            AppLogger.i("saveAppsToCache", "key = $POSTBACK + $adUnitType + $placementId")
            // Postbacks get their own prefix, so they never overwrite the apps entry for the same
            // type and placement.
            preferenceEditor.putString(POSTBACK + adUnitType + placementId, postback)
            preferenceEditor.apply()
        } catch (e: Throwable) {
            GlobalScope.launch(Dispatchers.IO) {
                sendReport(
                    CrashReport(
                        apiCall = "SharedPreferencesManager_saveAppsToCache",
                        exception = e.message.toString(),
                    ),
                )
            }
        }
    }

    override fun getPostback(
        adUnitType: AdUnitType,
        placementId: String,
    ): String {
        try {
            return preferences.getString(POSTBACK + adUnitType + placementId, "") ?: ""
        } catch (e: Throwable) {
            GlobalScope.launch(Dispatchers.IO) {
                sendReport(
                    CrashReport(
                        apiCall = "SharedPreferencesManager_getPostback",
                        exception = e.message.toString(),
                    ),
                )
            }
            return ""
        }
    }

    override fun setEventCounter(counter: Int) {
        try {
            // This replaces the stored value. To increment, a caller must read getEventCounter,
            // add to it and write the result back; the two calls are not atomic.
            preferences.edit().putInt(EVENT_COUNTER, counter).apply()
        } catch (e: Throwable) {
            GlobalScope.launch(Dispatchers.IO) {
                sendReport(
                    CrashReport(
                        apiCall = "SharedPreferencesManager_setEventCounter",
                        exception = e.message.toString(),
                    ),
                )
            }
        }
    }

    override fun getEventCounter(): Int {
        try {
            return preferences.getInt(EVENT_COUNTER, 0)
        } catch (e: Throwable) {
            GlobalScope.launch(Dispatchers.IO) {
                sendReport(
                    CrashReport(
                        apiCall = "SharedPreferencesManager_getEventCounter",
                        exception = e.message.toString(),
                    ),
                )
            }
        }
        // Reached only after a failed read, so a failure looks the same as a counter that was
        // never set.
        return 0
    }

    override fun setConsent(consent: Boolean): Boolean {
        try {
            // The consent value is applied, the SDK singleton's gaid is cleared whether consent is
            // granted or revoked, and true is returned once the write is queued, not once it
            // reaches disk.
            with(preferences.edit()) {
                putBoolean(CONSENT_KEY, consent)
                apply()
                AppnextSDK.getInstance().gaid = null
                return true
            }
        } catch (e: Throwable) {
            GlobalScope.launch(Dispatchers.IO) {
                sendReport(
                    CrashReport(
                        apiCall = "SharedPreferencesManager_setConsent",
                        exception = e.message.toString(),
                    ),
                )
            }
            return false
        }
    }

    override fun hasConsent(): Boolean {
        try {
            // If consent was never set, the stored default is true. A failed read also falls
            // through to true.
            return preferences.getBoolean(CONSENT_KEY, true)
        } catch (e: Throwable) {
            GlobalScope.launch(Dispatchers.IO) {
                sendReport(
                    CrashReport(
                        apiCall = "SharedPreferencesManager_hasConsent",
                        exception = e.message.toString(),
                    ),
                )
            }
        }
        return true
    }

    /**
     * Key prefixes and keys for the preferences file; changing a value orphans data already saved
     * under the old key.
     */
    companion object {
        // saving key
        const val APPS: String = "apps"
        const val FILTERED_APPS: String = "filtered_apps"
        const val APPS_PB: String = "apps_post_back"
        const val POSTBACK = "postback"
        const val NEW_FILTERED_APPS = "filtered_apps_new"

        const val EVENT_COUNTER = "event_counter"
        const val CONSENT_KEY = "user_consent"
    }
}
