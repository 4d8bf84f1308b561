/*
 * Holds a context, an API method name and an exception text for one failure. report() turns the
 * latter two into a JSON string stored under the "data" key of a parameter map. That work runs on
 * a background IO coroutine.
 */
package com.appnext.nexdk.utils

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/*
 * Builds a crash report payload from the failing API call and its exception message.
 */
class CrashReportAction(
    private val mContext: Context?,
    private var mMethodName: String?,
    private var mException: String?
) {
    /**
     * Returns to the caller at once. The work runs on Dispatchers.IO in a new CoroutineScope,
     * stops early when either string is null or empty, and swallows any Throwable.
     */
    fun report() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (mMethodName.isNullOrEmpty() || mException.isNullOrEmpty()) {
                    return@launch
                }
                val data = JSONObject()
                data.put(API_CALL_KEY, mMethodName)
                data.put(EXCEPTION_KEY, mException)
                val params = HashMap<String, String>()
                params[DATA] = data.toString()
            } catch (ignored: Throwable) {
            }
        }
    }

    companion object {
        private const val REPORT_URL = "/AdminService.asmx/ex?data="
        private const val SDK_VER_KEY = "ver"
        private const val DID_KEY = "did"
        private const val API_CALL_KEY = "api_Call"
        private const val EXCEPTION_KEY = "ex"
        private const val DATA = "data"

    }
}
