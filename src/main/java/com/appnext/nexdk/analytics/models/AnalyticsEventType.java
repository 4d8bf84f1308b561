package com.appnext.nexdk.analytics.models;

import org.jetbrains.annotations.NotNull;

import v3.EntryList;
import v3.EntryListHelper;

/**
 * Kinds of analytics events; constant names are used as they stand, so renaming one changes the
 * recorded value.
 */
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

    private static final EntryList $ENTRIES = EntryListHelper.entriesOf(values());

    AnalyticsEventType() {
    }

    @NotNull
    public static EntryList<AnalyticsEventType> getEntries() {
        return $ENTRIES;
    }
}
