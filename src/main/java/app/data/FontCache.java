/*
 * Loads typefaces from app assets by name and keeps each successful load in a static table for
 * reuse.
 */
package app.data;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {
    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface loadTypeface(String name, Context context) {
        Typeface tf = fontCache.get(name);
        if(tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            }
            catch (Exception e) {
                // Failed loads return null and are not cached, so each later call with that name
                // tries again.
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }
}
