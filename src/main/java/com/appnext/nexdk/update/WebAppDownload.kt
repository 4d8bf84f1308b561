package com.appnext.nexdk.update

import android.content.Context
import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.AppnextSDK
import com.appnext.nexdk.analytics.managers.impl.AnalyticsManager
import com.appnext.nexdk.analytics.models.AnalyticsEventType
import com.appnext.nexdk.data.network.RetrofitClient
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.sendReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.util.zip.ZipInputStream

class WebAppDownload(val context: Context) {
    /**
     * SupervisorJob keeps one failed report launch from cancelling the others started from this
     * scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Hashes the stream to its end without closing it; the caller owns the stream.
     */
    private fun calculateMD5(input: InputStream): String {
        val digest = MessageDigest.getInstance("MD5")
        val buffer = ByteArray(1024)
        var bytesRead: Int

        while (input.read(buffer).also { bytesRead = it } != -1) {
            digest.update(buffer, 0, bytesRead)
        }

        val md5Bytes = digest.digest()
        val bigInt = BigInteger(1, md5Bytes)
        // BigInteger(1, ...) reads the digest as unsigned, and %032x pads leading zeros, so a
        // digest starting 0x0f gives "0f..." and the result is always 32 lowercase hex characters.
        return String.format("%032x", bigInt)
    }

    private fun unzip(zipFileInput: BufferedInputStream, targetDirectory: File) {
        AppLogger.i("UPDATE_SEQUENCE", "---------UNZIP------------ unzip started")
        // Without an initialized SDK nothing is extracted and no error is thrown.
        if (!AppnextSDK.getInstance().isInitialized) {
            AppLogger.e("Appnext", "SDK not Initilized unzip")
            return
        }
        ZipInputStream(zipFileInput).use { zis ->
            val buffer = ByteArray(1024)
            // Any failure stops the extraction; it is reported, logged and thrown on, so the version is not saved.
            try {
                // The trailing separator stops a sibling such as "www/1.0.1x" passing the prefix
                // check for "www/1.0.1".
                val canonicalTargetPath = targetDirectory.canonicalPath + File.separator
                var entry = zis.nextEntry

                while (entry != null) {
                    AppLogger.d("UNZIP_LOG", "Processing zip entry: ${entry.name}")
                    if (!entry.isDirectory) {
                        val filePath = File(targetDirectory, entry.name)
                        // An entry whose resolved path leaves the target directory aborts the
                        // whole extraction.
                        if (!filePath.canonicalPath.startsWith(canonicalTargetPath)) {
                            val failMsg = "Zip entry is outside of the target directory: ${entry.name}"
                            AppLogger.e("UNZIP_LOG", failMsg)
                            throw IOException(failMsg)
                        }
                        filePath.parentFile?.let { parent ->
                            if (!parent.isDirectory && !parent.mkdirs()) {
                                val failMsg = "Failed to ensure directory: ${parent.getAbsolutePath()}"
                                AppLogger.e("UNZIP_LOG", failMsg)
                                throw IOException(failMsg)
                            }
                        } ?: run {
                            AppLogger.e("UNZIP_LOG", "Parent file is null for zip entry: ${entry.name}")
                        }
                        // Reads only the current entry's bytes, since the zip stream returns -1 at
                        // each entry's end.
                        FileOutputStream(filePath).use { fos ->
                            var len: Int
                            while (zis.read(buffer).also { len = it } != -1) {
                                fos.write(buffer, 0, len)
                            }
                        }
                    }
                    entry = zis.nextEntry
                }
            } catch (e: Exception) {
                // The report is sent in the background, so the exception is rethrown without
                // waiting for it.
                scope.launch {
                    val report = CrashReport(exception = e.message.toString(), apiCall = "unzip")
                    report.sendReport()
                }
                AppLogger.i("UPDATE_SEQUENCE", "---------UNZIP------------ error : $e")
                throw e
            }
            AppLogger.i("UPDATE_SEQUENCE", "---------UNZIP------------ unzip finished")
        }
    }

    /**
     * This function downloads a file from a given URL, verifies its MD5 checksum,
     * and then unzips it into a specific subdirectory.
     * This is a blocking call and should be run on a background thread.
     *
     * @param urlToDownload The URL of the file to download.
     * @param version The version string, e.g., "1.0.0". This will be used to create the final directory.
     * @param context The context to access file storage.
     * @param expectedMd5 The expected MD5 hash of the file, to verify its integrity.
     * @throws IOException If the download, the checksum verification or the extraction fails.
     */
    @Throws(IOException::class)
    suspend fun downloadAndExtract(
        urlToDownload: String,
        version: String?,
        context: Context,
        expectedMd5: String
    ) {
        AppLogger.i("UPDATE_SEQUENCE", "---------DOWNLOAD------------ download started for zip version $version at url: $urlToDownload")
        val client = OkHttpClient()

        val request = Request.Builder()
            .url(RetrofitClient.serverUrl(urlToDownload))
            .build()
        // execute() blocks the calling thread, and use closes the response on every path.
        client.newCall(request).execute().use { response ->
            val body = response.body
                ?: throw IOException("Failed to download file: no response body.").apply {
                    // apply sends the analytics event before the exception is thrown.
                    AnalyticsManager.reportEvent(context, "zip_download_failure", action = AnalyticsEventType.action.toString())
                }
            AppLogger.i("UPDATE_SEQUENCE", "---------DOWNLOAD------------ download finished")

            // The archive is kept in memory so the same bytes can be hashed and then unzipped.
            val bytes = body.bytes() // Read the entire response body into a ByteArray
            val resultMd5 = calculateMD5(bytes.inputStream())
            // The comparison is case-sensitive, so expectedMd5 must be 32 lowercase hex characters
            // to match.
            if (resultMd5 != expectedMd5) {
                AppLogger.i("UPDATE_SEQUENCE", "---------MD5------------ error: $resultMd5 != $expectedMd5")
                AnalyticsManager.reportEvent(context, "invalid_checksum", action = AnalyticsEventType.action.toString())
                throw IOException("MD5 checksum mismatch.")
            } else {
                AppLogger.i("UPDATE_SEQUENCE", "---------MD5------------ md5 comparison finished successfully")
                val extractionDir = File(context.filesDir, "www")
                // A null version skips extraction even after a good checksum.
                version?.let {
                    unzip(bytes.inputStream().buffered(), File(extractionDir, it))
                }
            }
        }
    }

    fun writeToFile(bytes: ByteArray, fileName: String, context: Context) {
        context.openFileOutput(fileName, Context.MODE_PRIVATE).use { // MODE_PRIVATE ensures the file is only accessible by this app
            it.write(bytes)
        }
    }
}
