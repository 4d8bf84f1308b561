/*
 * Room implementation of `AnalyticsEventDao` over the `analytics_events` table, sharing one
 * `RoomDatabase` across all methods. The constructor prepares an insert-or-replace adapter that
 * writes all sixteen columns and a delete adapter keyed by id. `insert` and `delete` run
 * synchronously in their own transaction, while `insertAll` hands the same insert work to
 * `CoroutinesRoom` so it runs as a suspending call. `getAll` and `loadAllByIds` issue SELECTs and
 * map each cursor row back into an `AnalyticsEvent` with identical column-by-column code.
 */
package com.appnext.nexdk.analytics.cache.roomdao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.appnext.nexdk.analytics.cache.roomentity.AnalyticsEvent;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AnalyticsEventDao_Impl implements AnalyticsEventDao {
    /**
     * Owns every transaction and query here; both adapters are built against this same instance.
     */
    private final RoomDatabase __db;
    /**
     * Reused by both `insert` and `insertAll`, so a change to the column list or binding affects
     * both paths.
     */
    private final EntityInsertionAdapter<AnalyticsEvent> __insertionAdapterOfAnalyticsEvent;
    private final EntityDeletionOrUpdateAdapter<AnalyticsEvent> __deletionAdapterOfAnalyticsEvent;

    /**
     * Both adapters must be created here before any method runs, since every write goes through
     * one of them.
     */
    public AnalyticsEventDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAnalyticsEvent = new EntityInsertionAdapter<AnalyticsEvent>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // `nullif(?, 0)` turns a bound id of 0 into NULL, while any other id, say 7, is
                // written as given; with OR REPLACE, a row whose key conflicts with the new one is
                // replaced rather than failing the insert.
                return "INSERT OR REPLACE INTO `analytics_events` (`id`,`event_id`,`time`,`answer`,`action`,`customer_id`,`module`,`session_id`,`failure_reason`,`event_counter`,`apppackagenameinstall`,`vid`,`zid`,`layoutId`,`placementId`,`auid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull SupportSQLiteStatement statement, AnalyticsEvent entity) {
                // Positions 1 to 16 must follow the column order of the INSERT text exactly; id
                // goes to slot 1 with `bindLong` and no null check because it is a primitive int.
                statement.bindLong(1, entity.getId());
                // Each nullable text field binds SQL NULL when absent, because `bindString` would
                // not accept a null value.
                if (entity.getEventId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getEventId());
                }
                if (entity.getTime() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTime());
                }
                if (entity.getAnswer() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getAnswer());
                }
                if (entity.getAction() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getAction());
                }
                if (entity.getCustomerId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getCustomerId());
                }
                if (entity.getModule() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getModule());
                }
                if (entity.getSessionId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getSessionId());
                }
                if (entity.getFailureReason() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getFailureReason());
                }
                // `eventCounter` is a primitive int, so it is bound directly in slot 10 with no
                // null branch.
                statement.bindLong(10, entity.getEventCounter());
                if (entity.getApppackagenameinstall() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getApppackagenameinstall());
                }
                if (entity.getVid() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getVid());
                }
                if (entity.getZid() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getZid());
                }
                if (entity.getLayoutId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getLayoutId());
                }
                if (entity.getPlacementId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getPlacementId());
                }
                if (entity.getAuid() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getAuid());
                }
            }
        };
        // Only the id is used to find the row, so the other fields of the passed entity do not
        // affect which row is deleted; an id with no matching row deletes nothing.
        this.__deletionAdapterOfAnalyticsEvent = new EntityDeletionOrUpdateAdapter<AnalyticsEvent>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM `analytics_events` WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull SupportSQLiteStatement statement, AnalyticsEvent entity) {
                // Binds the single placeholder of the DELETE with the entity's id.
                statement.bindLong(1, entity.getId());
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Every column is an int or a string, so no type converters are needed and the list is
        // empty.
        return Collections.emptyList();
    }

    @Override
    public void delete(AnalyticsEvent analyticsEvent) {
        // Checks that the caller is not inside a suspending Room transaction before opening a
        // blocking one on this thread.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            // If `handle` throws, `setTransactionSuccessful` is skipped and the `endTransaction`
            // in finally rolls the delete back; otherwise it commits.
            this.__deletionAdapterOfAnalyticsEvent.handle(analyticsEvent);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public List<AnalyticsEvent> getAll() {
        String _sql = "SELECT * FROM analytics_events";
        // The query has no placeholders, so the statement is acquired with zero arguments.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        // The false argument asks Room not to copy the cursor into memory, and null means no
        // cancellation signal is passed.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        try {
            // Column positions are resolved once by name before the loop; a missing column throws
            // here rather than yielding wrong data in each row.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
            int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
            int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
            int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
            int _cursorIndexOfFailureReason = CursorUtil.getColumnIndexOrThrow(_cursor, "failure_reason");
            int _cursorIndexOfEventCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "event_counter");
            int _cursorIndexOfApppackagenameinstall = CursorUtil.getColumnIndexOrThrow(_cursor, "apppackagenameinstall");
            int _cursorIndexOfVid = CursorUtil.getColumnIndexOrThrow(_cursor, "vid");
            int _cursorIndexOfZid = CursorUtil.getColumnIndexOrThrow(_cursor, "zid");
            int _cursorIndexOfLayoutId = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutId");
            int _cursorIndexOfPlacementId = CursorUtil.getColumnIndexOrThrow(_cursor, "placementId");
            int _cursorIndexOfAuid = CursorUtil.getColumnIndexOrThrow(_cursor, "auid");
            // Sized to the row count up front; an empty table gives an empty list, not null.
            ArrayList result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                String _tmpEventId;
                // Each text column is tested with `isNull` first, so a SQL NULL becomes a Java
                // null field in the entity.
                if (_cursor.isNull(_cursorIndexOfEventId)) {
                    _tmpEventId = null;
                } else {
                    _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
                }

                String _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getString(_cursorIndexOfTime);
                }

                String _tmpAnswer;
                if (_cursor.isNull(_cursorIndexOfAnswer)) {
                    _tmpAnswer = null;
                } else {
                    _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
                }

                String _tmpAction;
                if (_cursor.isNull(_cursorIndexOfAction)) {
                    _tmpAction = null;
                } else {
                    _tmpAction = _cursor.getString(_cursorIndexOfAction);
                }

                String _tmpCustomerId;
                if (_cursor.isNull(_cursorIndexOfCustomerId)) {
                    _tmpCustomerId = null;
                } else {
                    _tmpCustomerId = _cursor.getString(_cursorIndexOfCustomerId);
                }

                String _tmpModule;
                if (_cursor.isNull(_cursorIndexOfModule)) {
                    _tmpModule = null;
                } else {
                    _tmpModule = _cursor.getString(_cursorIndexOfModule);
                }

                String _tmpSessionId;
                if (_cursor.isNull(_cursorIndexOfSessionId)) {
                    _tmpSessionId = null;
                } else {
                    _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
                }

                String _tmpFailureReason;
                if (_cursor.isNull(_cursorIndexOfFailureReason)) {
                    _tmpFailureReason = null;
                } else {
                    _tmpFailureReason = _cursor.getString(_cursorIndexOfFailureReason);
                }

                int _tmpEventCounter = _cursor.getInt(_cursorIndexOfEventCounter);
                String _tmpApppackagenameinstall;
                if (_cursor.isNull(_cursorIndexOfApppackagenameinstall)) {
                    _tmpApppackagenameinstall = null;
                } else {
                    _tmpApppackagenameinstall = _cursor.getString(_cursorIndexOfApppackagenameinstall);
                }

                String _tmpVid;
                if (_cursor.isNull(_cursorIndexOfVid)) {
                    _tmpVid = null;
                } else {
                    _tmpVid = _cursor.getString(_cursorIndexOfVid);
                }

                String _tmpZid;
                if (_cursor.isNull(_cursorIndexOfZid)) {
                    _tmpZid = null;
                } else {
                    _tmpZid = _cursor.getString(_cursorIndexOfZid);
                }

                String _tmpLayoutId;
                if (_cursor.isNull(_cursorIndexOfLayoutId)) {
                    _tmpLayoutId = null;
                } else {
                    _tmpLayoutId = _cursor.getString(_cursorIndexOfLayoutId);
                }

                String _tmpPlacementId;
                if (_cursor.isNull(_cursorIndexOfPlacementId)) {
                    _tmpPlacementId = null;
                } else {
                    _tmpPlacementId = _cursor.getString(_cursorIndexOfPlacementId);
                }

                String _tmpAuid;
                if (_cursor.isNull(_cursorIndexOfAuid)) {
                    _tmpAuid = null;
                } else {
                    _tmpAuid = _cursor.getString(_cursorIndexOfAuid);
                }

                // Argument order must match `AnalyticsEvent`'s constructor: id, eventId, time,
                // answer, action, customerId, module, sessionId, failureReason, eventCounter,
                // apppackagenameinstall, vid, zid, layoutId, placementId, auid.
                AnalyticsEvent _item = new AnalyticsEvent(_tmpId, _tmpEventId, _tmpTime, _tmpAnswer, _tmpAction, _tmpCustomerId, _tmpModule, _tmpSessionId, _tmpFailureReason, _tmpEventCounter, _tmpApppackagenameinstall, _tmpVid, _tmpZid, _tmpLayoutId, _tmpPlacementId, _tmpAuid);
                result.add(_item);
            }

            return result;
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the pooled statement is
            // handed back; the statement must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(AnalyticsEvent analyticsEvent) {
        // Same pattern as `delete`: a blocking transaction that commits only if the adapter's
        // insert returns normally.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfAnalyticsEvent.insert(analyticsEvent);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public Object insertAll(final AnalyticsEvent[] analyticsEvents, @NonNull Continuation<? super Unit> continuation) {
        // The true flag asks Room to run the callable in a transaction context; the `Object`
        // result follows Kotlin's suspend convention, being either the result or a suspension
        // marker.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() {
                // No `assertNotSuspendingTransaction` call here, since the work runs under Room's
                // coroutine execution rather than on the caller's thread.
                AnalyticsEventDao_Impl.this.__db.beginTransaction();

                Unit result;
                try {
                    // All events go in within one transaction, so if one row fails, none of the
                    // batch is kept; an empty array commits nothing.
                    AnalyticsEventDao_Impl.this.__insertionAdapterOfAnalyticsEvent.insert(analyticsEvents);
                    AnalyticsEventDao_Impl.this.__db.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    AnalyticsEventDao_Impl.this.__db.endTransaction();
                }

                // Returns `Unit.INSTANCE` only after a successful commit; a failure propagates
                // through the continuation instead.
                return result;
            }
        }, continuation);
    }

    @Override
    public List<AnalyticsEvent> loadAllByIds(int[] eventIds) {
        // Builds the IN list at run time with one placeholder per id. For example, ids {3, 8, 9}
        // give "SELECT * FROM analytics_events WHERE id IN (?,?,?)" with three bound arguments; an
        // empty array yields "IN ()" with none.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM analytics_events WHERE id IN (");
        int _inputSize = eventIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // The argument count must equal the number of placeholders appended above.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + _inputSize);
        // SQLite arguments are 1-based, so the first id binds to index 1.
        int _argIndex = 1;
        // Duplicate ids add duplicate placeholders, but each matching row is still returned only
        // once, since IN tests membership.
        for (int _item : eventIds) {
            _statement.bindLong(_argIndex, _item);
            ++_argIndex;
        }

        // Same blocking-thread check as in `getAll`, made after binding and before the query runs.
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        try {
            // Mapping below repeats `getAll` column for column; changing the entity's columns
            // means updating both methods.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
            int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
            int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
            int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
            int _cursorIndexOfFailureReason = CursorUtil.getColumnIndexOrThrow(_cursor, "failure_reason");
            int _cursorIndexOfEventCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "event_counter");
            int _cursorIndexOfApppackagenameinstall = CursorUtil.getColumnIndexOrThrow(_cursor, "apppackagenameinstall");
            int _cursorIndexOfVid = CursorUtil.getColumnIndexOrThrow(_cursor, "vid");
            int _cursorIndexOfZid = CursorUtil.getColumnIndexOrThrow(_cursor, "zid");
            int _cursorIndexOfLayoutId = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutId");
            int _cursorIndexOfPlacementId = CursorUtil.getColumnIndexOrThrow(_cursor, "placementId");
            int _cursorIndexOfAuid = CursorUtil.getColumnIndexOrThrow(_cursor, "auid");
            // Pre-sized to the matched row count; ids that match no row simply add nothing.
            ArrayList result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                String _tmpEventId;
                if (_cursor.isNull(_cursorIndexOfEventId)) {
                    _tmpEventId = null;
                } else {
                    _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
                }

                String _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getString(_cursorIndexOfTime);
                }

                String _tmpAnswer;
                if (_cursor.isNull(_cursorIndexOfAnswer)) {
                    _tmpAnswer = null;
                } else {
                    _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
                }

                String _tmpAction;
                if (_cursor.isNull(_cursorIndexOfAction)) {
                    _tmpAction = null;
                } else {
                    _tmpAction = _cursor.getString(_cursorIndexOfAction);
                }

                String _tmpCustomerId;
                if (_cursor.isNull(_cursorIndexOfCustomerId)) {
                    _tmpCustomerId = null;
                } else {
                    _tmpCustomerId = _cursor.getString(_cursorIndexOfCustomerId);
                }

                String _tmpModule;
                if (_cursor.isNull(_cursorIndexOfModule)) {
                    _tmpModule = null;
                } else {
                    _tmpModule = _cursor.getString(_cursorIndexOfModule);
                }

                String _tmpSessionId;
                if (_cursor.isNull(_cursorIndexOfSessionId)) {
                    _tmpSessionId = null;
                } else {
                    _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
                }

                String _tmpFailureReason;
                if (_cursor.isNull(_cursorIndexOfFailureReason)) {
                    _tmpFailureReason = null;
                } else {
                    _tmpFailureReason = _cursor.getString(_cursorIndexOfFailureReason);
                }

                int _tmpEventCounter = _cursor.getInt(_cursorIndexOfEventCounter);
                String _tmpApppackagenameinstall;
                if (_cursor.isNull(_cursorIndexOfApppackagenameinstall)) {
                    _tmpApppackagenameinstall = null;
                } else {
                    _tmpApppackagenameinstall = _cursor.getString(_cursorIndexOfApppackagenameinstall);
                }

                String _tmpVid;
                if (_cursor.isNull(_cursorIndexOfVid)) {
                    _tmpVid = null;
                } else {
                    _tmpVid = _cursor.getString(_cursorIndexOfVid);
                }

                String _tmpZid;
                if (_cursor.isNull(_cursorIndexOfZid)) {
                    _tmpZid = null;
                } else {
                    _tmpZid = _cursor.getString(_cursorIndexOfZid);
                }

                String _tmpLayoutId;
                if (_cursor.isNull(_cursorIndexOfLayoutId)) {
                    _tmpLayoutId = null;
                } else {
                    _tmpLayoutId = _cursor.getString(_cursorIndexOfLayoutId);
                }

                String _tmpPlacementId;
                if (_cursor.isNull(_cursorIndexOfPlacementId)) {
                    _tmpPlacementId = null;
                } else {
                    _tmpPlacementId = _cursor.getString(_cursorIndexOfPlacementId);
                }

                String _tmpAuid;
                if (_cursor.isNull(_cursorIndexOfAuid)) {
                    _tmpAuid = null;
                } else {
                    _tmpAuid = _cursor.getString(_cursorIndexOfAuid);
                }

                // Builds each entity with the same argument order as in `getAll`.
                AnalyticsEvent _item = new AnalyticsEvent(_tmpId, _tmpEventId, _tmpTime, _tmpAnswer, _tmpAction, _tmpCustomerId, _tmpModule, _tmpSessionId, _tmpFailureReason, _tmpEventCounter, _tmpApppackagenameinstall, _tmpVid, _tmpZid, _tmpLayoutId, _tmpPlacementId, _tmpAuid);
                result.add(_item);
            }

            // No ORDER BY is used, so rows come back in SQLite's order, not the order of
            // `eventIds`.
            return result;
        } finally {
            // Closes the cursor and returns the statement to Room's pool even if reading a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
