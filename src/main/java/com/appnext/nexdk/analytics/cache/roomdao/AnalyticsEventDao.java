/*
 * Room data access contract for analytics events. It offers blocking reads of all rows or of rows
 * by id, a blocking single insert and delete, and a batch insert that takes a `Continuation` and
 * returns `Object`, as a suspending call.
 */
package com.appnext.nexdk.analytics.cache.roomdao;

import com.appnext.nexdk.analytics.cache.roomentity.AnalyticsEvent;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public interface AnalyticsEventDao {
    @NotNull
    List<AnalyticsEvent> getAll();

    @NotNull
    List<AnalyticsEvent> loadAllByIds(@NotNull int[] eventIds);

    void insert(@NotNull AnalyticsEvent analyticsEvent);

    Object insertAll(@NotNull AnalyticsEvent[] analyticsEvents, @NotNull Continuation<? super Unit> continuation);

    void delete(@NotNull AnalyticsEvent analyticsEvent);
}
