/*
 * Its only constructor takes an AttributeSet, so it is built from XML; afterwards it passes
 * itself, context and attrs to CustomFontLoader.applyCustomFont.
 */
package com.velledex.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import app.data.CustomFontLoader;

/**
 * CheckBox that applies its custom layout attributes.
 */
public class CustomCheckBox extends CheckBox {
    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontLoader.applyCustomFont(this, context, attrs);
    }
}
