package com.appnext.core;

import org.jetbrains.annotations.NotNull;

/**
 * The error handed to load and view callbacks, with its message.
 */
public class AppnextError {
    @NotNull
    private final String errorMessage;

    /**
     * Stored as given; tests match the exact text, such as "SDK not init".
     */
    public AppnextError(@NotNull String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @NotNull
    public String getErrorMessage() {
        return errorMessage;
    }
}
