/*
 * Lists module kinds, with UNKNOWN first. getEntries returns an EnumEntries list that is built
 * once from values().
 */
package com.appnext.nexdk.analytics.models;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ModuleType {
    UNKNOWN,
    Suggested_Apps_Wider;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    ModuleType() {
    }

    @NotNull
    public static EnumEntries<ModuleType> getEntries() {
        return ENTRIES;
    }
}
