package com.appnext.nexdk.analytics.models;

import org.jetbrains.annotations.NotNull;

import v3.EntryList;
import v3.EntryListHelper;

/**
 * Ad module kinds; UNKNOWN serves when the module cannot be determined.
 */
public enum ModuleType {
    UNKNOWN,
    Suggested_Apps_Wider;

    private static final EntryList $ENTRIES = EntryListHelper.entriesOf(values());

    ModuleType() {
    }

    @NotNull
    public static EntryList<ModuleType> getEntries() {
        return $ENTRIES;
    }
}
