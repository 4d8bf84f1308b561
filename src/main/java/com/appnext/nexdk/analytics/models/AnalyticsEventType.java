/*
 * Names the kinds of analytics events, with each constant spelled exactly as its value. ENTRIES
 * caches the constants as a Kotlin EnumEntries list, built once from values().
 */
package com.appnext.nexdk.analytics.models;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AnalyticsEventType {
    click,
    view,
    longClick,
    doubleTap,
    action,
    event,
    analytics,
    Technical,
    product;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    AnalyticsEventType() {
    }

    @NotNull
    public static EnumEntries<AnalyticsEventType> getEntries() {
        return ENTRIES;
    }
}
