/*
 * Its only constructor takes an AttributeSet, so it is built from XML; afterwards it passes
 * itself, context and attrs to CustomFontLoader.applyCustomFont.
 */
package com.velledex.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import app.data.CustomFontLoader;

/**
 * Button that applies its custom layout attributes.
 */
public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontLoader.applyCustomFont(this, context, attrs);
    }
}
