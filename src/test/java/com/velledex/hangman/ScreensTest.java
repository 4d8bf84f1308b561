/*
 * Checks the custom views' fonts and that the other activities open. The font test sets up the
 * Firebase init provider by hand, builds MainActivity, loads DejaVuSans through FontCache and
 * expects the very same Typeface object on a button, an edit text, a check box and an inflated
 * word view, so FontCache must hand back one shared instance for a path. A CustomTextView given a
 * font path absent from the assets must not end up with that typeface. The other test runs
 * BannerActivity and Main2Activity through the full lifecycle and expects one child in each
 * content frame.
 */
package com.velledex.hangman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.velledex.customviews.CustomTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.FontCache;

/** The custom views' fonts and the other activities. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void g8_customViewsApplyTheFontTheirXmlNames() {
        // Android runs the manifest's Firebase provider at start; Robolectric leaves it to the test
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Typeface font = FontCache.loadTypeface("fonts/DejaVuSans.ttf", activity);
        assertNotNull(font);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, since only the views' typefaces are read.
        View players = inflater.inflate(R.layout.two_players_settings, null);
        for (View view : new View[] { activity.findViewById(R.id.btnOnePlayer),
                players.findViewById(R.id.edTxtOnePlayer), players.findViewById(R.id.tPLayersCheckBoxHelp),
                inflater.inflate(R.layout.text_view_word, null) })
            assertSame(font, ((TextView) view).getTypeface());

        // a font missing from the assets leaves the view as it is
        TextView missing = new CustomTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.fontName, "fonts/none.ttf").build());
        assertNotSame(font, missing.getTypeface());
    }

    @Test
    public void g9_bannerAndMain2OpenWithTheirLayouts() {
        for (Class<? extends Activity> screen : new Class[] { BannerActivity.class, Main2Activity.class }) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        }
    }
}
