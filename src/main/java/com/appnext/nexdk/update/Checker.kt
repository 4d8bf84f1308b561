/*
 * Decides whether a newer web-app zip should be downloaded. It fetches update info from the SDK
 * repository, then checks the reported zip version against the last downloaded version and the
 * built-in version through ZipVersionManager. The SDK must be initialized first. If it is not, or
 * if anything throws, the result is no update with null info, and an exception is also sent as a
 * crash report.
 */
package com.appnext.nexdk.update

import android.content.Context
import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.AppnextSDK
import com.appnext.nexdk.data.network.adunits.suggestedappswider.models.UpdateInfo
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.sendReport

internal class Checker(val context: Context) {

    /**
     * Supplies the last downloaded zip version, which is read twice per check: once for the
     * decision and once for the log.
     */
    private val zipVersionManager = ZipVersionManager(context)

    /**
     * Pairs the decision with the fetched info so the caller gets the zip URL, version and
     * checksum without a second request; updateInfo is null when the check did not complete.
     */
    data class Result(
        val shouldUpdate: Boolean,
        val updateInfo: UpdateInfo?
    )

    suspend fun checkForUpdate(): Result {
        if (!AppnextSDK.instance.isInitialized) {
            AppLogger.e("Appnext", "SDK not Initilized checkForUpdate");
            return Result(
                shouldUpdate = false,
                updateInfo = null
            )
        }


        try {
            AppLogger.i("UPDATE_SEQUENCE", "---------Check------------ Checking for updates")

            // A failure here goes to the catch below instead of reaching the caller.
            val updateInfo = AppnextSDK.instance.sdkRepository.getUpdateInfo()
            val versionCode = updateInfo.zipVersion
            // Update only when the remote version is present, newer than the last downloaded zip
            // and newer than the built-in version; failing any of these gives false.
            var shouldUpdate =
                versionCode != null && ZipVersionManager.isNewVersion(versionCode, zipVersionManager.getLastDownloadedZipVersion()) &&
                        ZipVersionManager.isNewVersion(versionCode, ZipVersionManager.HARD_CODED_VERSION) // Ensure the remote version is newer than the built-in version



            AppLogger.i(
                "UPDATE_SEQUENCE",
                "---------Check------------ shouldUpdate:$shouldUpdate versionCode:$versionCode lastVersionCode:${zipVersionManager.getLastDownloadedZipVersion()}"
            )
            return Result(
                shouldUpdate = shouldUpdate,
                updateInfo = updateInfo
            )
        } catch (e: Exception) {
            AppLogger.i(
                "UPDATE_SEQUENCE",
                "---------Check------------ error while checking for updates ${e.message}"
            )


            // A null exception message becomes the text "null" through toString().
            val crashReport = CrashReport(
                apiCall = "checkForUpdate",
                exception = e.message.toString(),
            )

            sendReport(crashReport)
        }
        // Reached only through the catch path, because the try block always returns.
        return Result(
            shouldUpdate = false,
            updateInfo = null
        )
    }

}
