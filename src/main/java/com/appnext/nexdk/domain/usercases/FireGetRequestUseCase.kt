/*
 * Sends a one-off GET to a fixed URL in the background without waiting for it. execute returns at
 * once, the request runs on the IO dispatcher, and its response is discarded.
 */
package com.appnext.nexdk.domain.usercases

import com.appnext.nexdk.data.network.AppNextAPI
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.sendReport

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FireGetRequestUseCase(
    private val url: String,
    private val baseApi: AppNextAPI,
) {
    fun execute() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                baseApi.get(url = url)
            } catch (e: Exception) {
                // Failures are sent as a crash report tagged with this call's name and do not
                // propagate. A null message becomes the text "null".
                CrashReport(
                    apiCall = "FireGetRequestUseCase_execute",
                    exception = e.message.toString()
                ).sendReport()
            }
        }
    }
}
