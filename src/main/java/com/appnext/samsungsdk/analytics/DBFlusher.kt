/*
 * Sends each cached analytics event from the local database and deletes the ones sent
 * successfully. flushDB launches the work on a background IO scope and suspends until a
 * CompletableDeferred receives the outcome. Any exception during the flush is logged, sent as a
 * crash report and counted as a failure.
 */
package com.appnext.samsungsdk.analytics

import android.content.Context
import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.analytics.cache.roomdatabase.AnalyticsDatabase
import com.appnext.nexdk.analytics.cache.utils.EventSender
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.sendReport
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

internal class DBFlusher {

    companion object {
        // Serializes concurrent flushes of the event database.
        internal val mutex = Mutex()
        private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob());

        // Returns true if at least one event could not be sent or the flush failed.
        suspend fun flushDB(context: Context): Boolean {
            var flushDBResult = CompletableDeferred<Boolean>()
            // Launching in this separate scope means that cancelling the caller only abandons the
            // await, while a flush already started keeps running.
            DBFlusher.scope.launch {
                mutex.lock()
                try {
                    val database = AnalyticsDatabase.getDatabase(context)
                    val analyticsEventDao = database?.analyticsEventDao()
                    val events = analyticsEventDao?.getAll()
                    var atLeastOneFailed = false;

                    // A null database, a null DAO or an empty table skips sending and reports no
                    // failure.
                    if (analyticsEventDao != null && !events.isNullOrEmpty()) {
                        val eventSender = EventSender()
                        for (event in events) {
                            val isEventSentSuccessfully = eventSender.sendEvent(event, context)
                            if (isEventSentSuccessfully) {
                                // Only accepted events are deleted, so failed ones stay in the
                                // table for a later flush.
                                analyticsEventDao.delete(event)
                            } else {
                                // TODO: a failed event might also want a retry later.
                                atLeastOneFailed = true
                            }
                        }

                    }
                    flushDBResult.complete(atLeastOneFailed);
                } catch (throwable: Throwable) {
                    AppLogger.d("InitIssue", throwable.toString())
                    val crashReport = CrashReport(
                        null,
                        "DBFlusher_flushDB",
                        throwable.localizedMessage.orEmpty()
                    )
                    sendReport(crashReport)
                    // The deferred must be completed on this path too, or the awaiting caller
                    // would stay suspended forever.
                    flushDBResult.complete(true);
                } finally {
                    // Unlocking in finally frees the mutex even when a step throws, so later
                    // flushes are not blocked.
                    mutex.unlock()
                }
            }
            return flushDBResult.await();
        }
    }

}
