/*
 * Its only constructor takes an AttributeSet, so it is built from XML; afterwards it passes
 * itself, context and attrs to CustomFontLoader.applyCustomFont.
 */
package com.velledex.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.data.CustomFontLoader;

/**
 * EditText that applies its custom layout attributes.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontLoader.applyCustomFont(this, context, attrs);
    }
}
