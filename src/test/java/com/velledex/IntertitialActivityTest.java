/*
 * Builds IntertitialActivity through Robolectric's full create, start and resume lifecycle and
 * checks that the content frame holds exactly one child, the view the activity set as its content.
 */
package com.velledex;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntertitialActivityTest {
    @Test
    public void startsWithItsLayout() {
        IntertitialActivity activity = Robolectric.buildActivity(IntertitialActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
    }
}
