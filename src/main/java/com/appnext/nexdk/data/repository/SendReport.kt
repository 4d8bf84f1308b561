package com.appnext.nexdk.data.repository

import com.appnext.nexdk.AppnextSDK
import com.appnext.nexdk.data.network.reports.model.CrashReport

/**
 * Posts the report to the admin service through the SDK's repository; before initialize there is
 * no repository and the report is dropped.
 */
suspend fun sendReport(report: CrashReport) {
    if (AppnextSDK.instance.isInitialized) {
        AppnextSDK.instance.sdkRepository.sendCrashReport(report)
    }
}

/**
 * Gives the extension its own JVM name; both functions would otherwise compile to the same static
 * signature.
 */
@JvmName("sendReportExt")
suspend fun CrashReport.sendReport() = sendReport(this)
