/*
 * Holds the SDK_PREFS string; the private constructor leaves INSTANCE as the only object.
 */
package com.appnext.nexdk.utils;

import org.jetbrains.annotations.NotNull;

public final class Constants {

    private Constants() {}
    @NotNull
    public static final String SDK_PREFS = "SdkPrefs";
    @NotNull
    public static final Constants INSTANCE = new Constants();
}
