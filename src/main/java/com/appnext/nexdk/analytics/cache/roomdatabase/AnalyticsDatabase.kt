/*
 * Lazily creates one Room database per process for the AnalyticsEvent table and exposes its DAO.
 * getDatabase reads the volatile field first, then checks it again inside a lock, so concurrent
 * callers build at most one instance. If building throws, the error is logged and null is
 * returned, so every caller must cope with having no database.
 */
package com.appnext.nexdk.analytics.cache.roomdatabase

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.analytics.cache.roomdao.AnalyticsEventDao
import com.appnext.nexdk.analytics.cache.roomentity.AnalyticsEvent

@Database(
    entities = [AnalyticsEvent::class],
    exportSchema = false,
    version = 1
)
abstract class AnalyticsDatabase : RoomDatabase() {
    abstract fun analyticsEventDao(): AnalyticsEventDao

    companion object {
        private const val DATABASE = "Database-Analytics"

        /**
         * Volatile makes the instance stored inside the lock visible to the unlocked first read.
         */
        @Volatile
        private var iInstance: AnalyticsDatabase? = null

        fun getDatabase(context: Context): AnalyticsDatabase? {
            return try {
                iInstance ?: synchronized(this) {
                    // Passing applicationContext means the long-lived singleton never holds a
                    // shorter-lived context; fallbackToDestructiveMigration drops stored rows on a
                    // version change that has no migration.
                    val instance = iInstance ?: Room.databaseBuilder(
                        context.applicationContext,
                        AnalyticsDatabase::class.java,
                        DATABASE
                    ).fallbackToDestructiveMigration().build()
                    iInstance = instance
                    instance
                }
            } catch (e: Throwable) {
                AppLogger.d("DB ERROR", "db crash = $e")
                null
            }
        }
    }
}
