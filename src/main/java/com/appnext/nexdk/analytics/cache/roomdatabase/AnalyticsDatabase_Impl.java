/*
 * Implements the Room database for analytics events, backed by one table, analytics_events.
 * analyticsEventDao lazily builds a single DAO for this database instance. createOpenHelper
 * supplies a version-3 delegate that creates, drops and validates that table and forwards
 * lifecycle events to any registered callbacks. clearAllTables deletes every row inside a
 * transaction, then checkpoints the write-ahead log and compacts the file. The invalidation
 * tracker watches only analytics_events.
 */
package com.appnext.nexdk.analytics.cache.roomdatabase;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.appnext.nexdk.analytics.cache.roomdao.AnalyticsEventDao;
import com.appnext.nexdk.analytics.cache.roomdao.AnalyticsEventDao_Impl;

import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AnalyticsDatabase_Impl extends AnalyticsDatabase {
    /**
     * Volatile so the unlocked first read in analyticsEventDao sees a fully built DAO once another
     * thread has set it; it stays null until the first call.
     */
    private volatile AnalyticsEventDao _analyticsEventDao;

    @Override
    public AnalyticsEventDao analyticsEventDao() {
        // Fast path without locking; nothing in this class resets the field once it is set.
        if (this._analyticsEventDao != null) {
            return this._analyticsEventDao;
        }
        synchronized (this) {
            // Checked again under the lock because another thread may have created the DAO between
            // the first check and entering the block; without this, two DAOs could be built.
            if (this._analyticsEventDao == null) {
                this._analyticsEventDao = new AnalyticsEventDao_Impl(this);
            }
            return this._analyticsEventDao;
        }
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread, since the DELETE, checkpoint and VACUUM below
        // block.
        assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = getOpenHelper().getWritableDatabase();
        try {
            // If execSQL throws, setTransactionSuccessful is skipped and endTransaction in the
            // finally block rolls the delete back.
            beginTransaction();
            writableDatabase.execSQL("DELETE FROM `analytics_events`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // Runs even when the delete failed; the cursor is closed at once because only the
            // checkpoint's side effect is wanted.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so this step is skipped when the caller
            // still holds an outer transaction.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    public InvalidationTracker createInvalidationTracker() {
        HashMap shadowTablesMap = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        // No shadow tables or views are mapped, so observers are notified only through changes to
        // analytics_events.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "analytics_events");
    }

    @Override
    @NonNull
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration databaseConfiguration) {
        // Schema version 3; the first hash string is the identity hash and must equal the value
        // that createAllTables writes into room_master_table.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase sqlDatabase) {
                // Every column is NOT NULL, and id is assigned by AUTOINCREMENT, so inserts must
                // supply all other fields.
                sqlDatabase.execSQL("CREATE TABLE IF NOT EXISTS `analytics_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_id` TEXT NOT NULL, `time` TEXT NOT NULL, `answer` TEXT NOT NULL, `action` TEXT NOT NULL, `customer_id` TEXT NOT NULL, `module` TEXT NOT NULL, `session_id` TEXT NOT NULL, `failure_reason` TEXT NOT NULL, `event_counter` INTEGER NOT NULL, `apppackagenameinstall` TEXT NOT NULL, `vid` TEXT NOT NULL, `zid` TEXT NOT NULL, `layoutId` TEXT NOT NULL, `placementId` TEXT NOT NULL, `auid` TEXT NOT NULL)");
                sqlDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 is Room's fixed key for the stored schema identity, and REPLACE
                // overwrites any earlier value.
                sqlDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '80449b39f41d958223b8c3b00b913e39')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase sqlDatabase) {
                // Callbacks hear of the destructive migration only after the table is gone.
                sqlDatabase.execSQL("DROP TABLE IF EXISTS `analytics_events`");
                List<? extends RoomDatabase.Callback> callbacks = AnalyticsDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onDestructiveMigration(sqlDatabase);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase sqlDatabase) {
                List<? extends RoomDatabase.Callback> callbacks = AnalyticsDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onCreate(sqlDatabase);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase sqlDatabase) {
                // The handle is stored and the tracker is set up before the user callbacks run, so
                // those callbacks see a ready database.
                AnalyticsDatabase_Impl.this.mDatabase = sqlDatabase;
                AnalyticsDatabase_Impl.this.internalInitInvalidationTracker(sqlDatabase);
                List<? extends RoomDatabase.Callback> callbacks = AnalyticsDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onOpen(sqlDatabase);
                    }
                }
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase sqlDatabase) {
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase sqlDatabase) {
                // Room's FTS sync triggers are removed before any migration changes the schema.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(sqlDatabase);
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase sqlDatabase) {
                // The expected schema must mirror the CREATE TABLE exactly; in each Column, true
                // marks NOT NULL, and id alone has primary-key position 1, while every other
                // column has 0.
                HashMap columns = new HashMap(16);
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                columns.put("event_id", new TableInfo.Column("event_id", "TEXT", true, 0, null, 1));
                columns.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, 1));
                columns.put("answer", new TableInfo.Column("answer", "TEXT", true, 0, null, 1));
                columns.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, 1));
                columns.put("customer_id", new TableInfo.Column("customer_id", "TEXT", true, 0, null, 1));
                columns.put("module", new TableInfo.Column("module", "TEXT", true, 0, null, 1));
                columns.put("session_id", new TableInfo.Column("session_id", "TEXT", true, 0, null, 1));
                columns.put("failure_reason", new TableInfo.Column("failure_reason", "TEXT", true, 0, null, 1));
                columns.put("event_counter", new TableInfo.Column("event_counter", "INTEGER", true, 0, null, 1));
                columns.put("apppackagenameinstall", new TableInfo.Column("apppackagenameinstall", "TEXT", true, 0, null, 1));
                columns.put("vid", new TableInfo.Column("vid", "TEXT", true, 0, null, 1));
                columns.put("zid", new TableInfo.Column("zid", "TEXT", true, 0, null, 1));
                columns.put("layoutId", new TableInfo.Column("layoutId", "TEXT", true, 0, null, 1));
                columns.put("placementId", new TableInfo.Column("placementId", "TEXT", true, 0, null, 1));
                columns.put("auid", new TableInfo.Column("auid", "TEXT", true, 0, null, 1));
                // The two empty sets mean no foreign keys and no indices are expected.
                TableInfo tableInfo = new TableInfo("analytics_events", columns, new HashSet(0), new HashSet(0));
                TableInfo existing = TableInfo.read(sqlDatabase, "analytics_events");
                // Compared against the live table that TableInfo.read loads; any difference in a
                // column's name, type, nullability or key position fails validation.
                if (tableInfo.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // The message shows both the expected and the found layout so the mismatch can be
                // diagnosed.
                return new RoomOpenHelper.ValidationResult(false, "analytics_events(com.appnext.nexdk.analytics.cache.roomentity.AnalyticsEvent).\n Expected:\n" + tableInfo + "\n Found:\n" + existing);
            }
        }, "80449b39f41d958223b8c3b00b913e39", "1537ec799585f3ae6de2afcf1dacd5d8");
        // The helper is built from the configuration's context and name, with roomOpenHelper as
        // the callback that drives the create, open and migrate steps above.
        SupportSQLiteOpenHelper.Configuration.Builder configBuilder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        configBuilder.name(databaseConfiguration.name);
        configBuilder.callback(roomOpenHelper);
        return databaseConfiguration.sqliteOpenHelperFactory.create(configBuilder.build());
    }

    @Override
    @NonNull
    public List<androidx.room.migration.Migration> getAutoMigrations(@NonNull Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> map) {
        // No auto-migrations are declared, so schema changes rely on migrations supplied elsewhere
        // or on the destructive path.
        return new ArrayList();
    }

    @Override
    @NonNull
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    @NonNull
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap typeConverters = new HashMap();
        // Registers the DAO's converter list so Room can check that each converter it requires has
        // been provided.
        typeConverters.put(AnalyticsEventDao.class, AnalyticsEventDao_Impl.getRequiredConverters());
        return typeConverters;
    }
}
