/*
 * Defines the Room row for one cached analytics event, stored in the AnalyticsEvent table with
 * each column named the same as its property.
 */
package com.appnext.nexdk.analytics.cache.roomentity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "AnalyticsEvent"
)
data class AnalyticsEvent(
    @PrimaryKey(autoGenerate = true) val id: Int,

    @ColumnInfo(name = "eventId")
    val eventId: String,

    @ColumnInfo(name = "time")
    val time: String,

    @ColumnInfo(name = "answer")
    val answer: String,

    @ColumnInfo(name = "action")
    val action: String,

    @ColumnInfo(name = "customerId")
    val customerId: String,

    @ColumnInfo(name = "module")
    val module: String,

    @ColumnInfo(name = "sessionId")
    val sessionId: String,

    @ColumnInfo(name = "failureReason")
    val failureReason: String,

    @ColumnInfo(name = "eventCounter")
    val eventCounter: Int,

    @ColumnInfo(name = "apppackagenameinstall")
    val apppackagenameinstall: String,

    @ColumnInfo(name = "vid")
    val vid: String,

    @ColumnInfo(name = "zid")
    val zid: String,

    @ColumnInfo(name = "layoutId")
    val layoutId: String,

    @ColumnInfo(name = "placementId")
    val placementId: String,

    @ColumnInfo(name = "auid")
    val auid: String
)
