package app.data;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.velledex.hangman.R;

public class CustomFontLoader {

    /**
     * Applies a custom font to the given TextView based on the attributes in the AttributeSet.
     *
     * @param textView The TextView to which the custom font will be applied.
     * @param context  The context of the application.
     * @param attrs    The AttributeSet containing the attributes.
     */
    public static void applyCustomFont(TextView textView, Context context, AttributeSet attrs) {
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);
            // It is null when the attribute is not set in XML.
            String font = a.getString(R.styleable.CustomFont_fontName);
            FirebaseCrashlytics.getInstance().log("Retrieved font name from XML: " + font);
            setCustomFont(textView, font, context);
            a.recycle();
        } catch (Exception ex) {
            // Logging happens inside its own try, so a failure while reporting never escapes to
            // the view being inflated.
            try {
                FirebaseCrashlytics.getInstance().log("setCustomFont crash");
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (Exception ignored) {
                // Intentionally ignored
            }
        }
    }

    /**
     * Sets a custom font on the given TextView.
     *
     * @param textView   The TextView to which the custom font will be applied.
     * @param font       The name of the custom font.
     * @param appContext The context of the application.
     */
    public static void setCustomFont(TextView textView, String font, Context appContext) {
        // Without a font name, the TextView keeps its current typeface.
        if (font == null) {
            FirebaseCrashlytics.getInstance().log("Font is null \u2013 skipping custom font");
            return;
        }

        try {
            Typeface myTypeface = FontCache.loadTypeface(font, appContext);

            // A font that cannot be loaded also leaves the current typeface in place.
            if (myTypeface != null) {
                textView.setTypeface(myTypeface);
            } else {
                FirebaseCrashlytics.getInstance().log("FontCache returned null for font: " + font);
            }
        } catch (Exception e) {
            // Load errors are reported to Crashlytics and not rethrown.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
