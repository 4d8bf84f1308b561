/*
 * Runs the update sequence in the background. Checker decides whether a newer zip exists, then
 * WebAppDownload fetches and extracts it, and only after that returns is the version saved as last
 * downloaded. The call itself returns at once, and nothing happens unless the SDK is initialized.
 * Any exception from checking, downloading or saving is logged, reported as a zip_download_failure
 * analytics event and sent as a crash report.
 */
package com.appnext.nexdk.update

import android.content.Context
import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.AppnextSDK
import com.appnext.nexdk.analytics.managers.impl.AnalyticsManager
import com.appnext.nexdk.analytics.models.AnalyticsEventType
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.sendReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class UpdateManager(private val context: Context) {
    private val checker: Checker = Checker(context)
    private val webAppDownloader: WebAppDownload = WebAppDownload(context)
    /**
     * Supervised IO scope used only to send crash reports from the catch block; a failing child
     * does not cancel the scope, so later reports can still launch.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun checkAndUpdate() {
        if (!AppnextSDK.instance.isInitialized) {
            AppLogger.e("Appnext", "SDK not Initilized checkAndUpdate");
            return
        }

        // Launched on GlobalScope, so the sequence is not cancelled along with any caller, and
        // repeated calls can overlap.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                AppLogger.i("UPDATE_SEQUENCE", "---------START------------ Starting Update sequence")

                val updateResult = checker.checkForUpdate()

                // Checker can return info with shouldUpdate false, and the downloader needs a
                // non-blank URL and version; these checks also let the fields be passed below as
                // non-null.
                if (updateResult.shouldUpdate &&
                            updateResult.updateInfo != null &&
                            !updateResult.updateInfo.zipUrl.isNullOrBlank() &&
                            !updateResult.updateInfo.zipVersion.isNullOrBlank()
                        ) {
                            webAppDownloader.downloadAndExtract(
                                updateResult.updateInfo.zipUrl,
                                updateResult.updateInfo.zipVersion,
                                context,
                                updateResult.updateInfo.md5
                            )

                            // The version is saved only after downloadAndExtract returns without
                            // throwing, so a failed download keeps the old version and the next
                            // check tries again.
                            AppLogger.i(
                                "UPDATE_SEQUENCE",
                                "---------FINISHED------------ Updating as last downloaded version"
                            )
                            // Save the new version
                            ZipVersionManager(context).setLastDownloadedZipVersion(
                                updateResult.updateInfo.zipVersion)
                } else {
                    // Covers both the no-update case and incomplete info; logging the whole Result
                    // shows which one applied.
                    AppLogger.i(
                        "UPDATE_SEQUENCE",
                        "one of the parameters is null or blank $updateResult"
                    )
                }
            }
            catch (e: Exception) {
                AppLogger.i("UPDATE_SEQUENCE", "---------MANAGER------------ error  ${e.message}")


                // Track events , sending as a crash
                AnalyticsManager.reportEvent(
                    context,
                    "zip_download_failure",
                    action = AnalyticsEventType.action.toString()
                )
                // Sending happens in a separate launch on the class scope, so this catch block
                // finishes without waiting for the report.
                scope.launch {
                    val crashReport = CrashReport(
                        apiCall = "checkAndUpdate",
                        exception = e.message.toString(),
                    )
                    sendReport(crashReport)
                }
                e.printStackTrace()
            }
        }
    }
}
