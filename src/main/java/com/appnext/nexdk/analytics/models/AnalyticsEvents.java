/*
 * Defines string keys for three failure events as compile-time constants. The private constructor
 * means INSTANCE is the only object of this class.
 */
package com.appnext.nexdk.analytics.models;

import org.jetbrains.annotations.NotNull;

public final class AnalyticsEvents {
    @NotNull
    public static final AnalyticsEvents INSTANCE = new AnalyticsEvents();
    @NotNull
    public static final String AD_WEBVIEW_RENDERING_FAILURE = "ad_webview_rendering_failure";
    @NotNull
    public static final String INVALID_CHECKSUM = "invalid_checksum";
    @NotNull
    public static final String ZIP_DOWNLOAD_FAILURE = "zip_download_failure";

    private AnalyticsEvents() {
    }
}
