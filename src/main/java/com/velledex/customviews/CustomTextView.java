/*
 * TextView that runs CustomFontLoader.applyCustomFont when built with attributes, and can also be
 * built from code with a context alone.
 */
package com.velledex.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.data.CustomFontLoader;

/**
 * TextView that applies its custom layout attributes.
 */
public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context-only constructor and a null attribute set both skip the loader.
        if (attrs == null)
            return;

        // Any exception from the loader is recorded to Crashlytics and swallowed, so a failure
        // there never stops this view from being created.
        try {
            CustomFontLoader.applyCustomFont(this, context, attrs);
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
