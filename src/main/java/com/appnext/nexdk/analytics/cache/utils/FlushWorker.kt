/*
 * Runs a WorkManager job that hands pending-data flushing to FlushCoordinator and maps its boolean
 * outcome to a work Result. doWork launches flushPending on the coordinator's scope with a
 * CompletableDeferred, which the coordinator completes, and suspends until then.
 */
package com.appnext.nexdk.analytics.cache.utils

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import cache.FlushCoordinator
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FlushWorker(
    @JvmField val appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        return try {
            // The flush runs on the coordinator's own scope; this worker only waits for its outcome.
            val job = CompletableDeferred<Boolean>()
            FlushCoordinator.scope.launch {
                FlushCoordinator.flushPending(appContext, job)
            }

            // Suspends until flushPending completes the deferred: true gives success, false gives
            // failure.
            val flushResult = job.await()

            if (flushResult) {
                Result.success()
            } else {
                Result.failure()
            }
        } catch (e: Exception) {
            // Reporting runs on a fresh IO scope, so doWork returns failure without waiting for
            // it.
            CoroutineScope(Dispatchers.IO).launch { reportFlushError(this@FlushWorker, e) }
            Result.failure()
        }
    }

    companion object {
        const val INITIAL_ATTEMPT = 0
    }
}
