/*
 * Checks that MarqueeSurfaceTextView can be stopped, and its surface destroyed, before any surface
 * was created; with no asserts, it passes if neither call throws.
 */
package com.tellero.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarqueeSurfaceTextViewTest {

    @Test
    public void stoppingBeforeAnySurfaceIsHarmless() {
        MarqueeSurfaceTextView marquee = new MarqueeSurfaceTextView(RuntimeEnvironment.getApplication(), null);
        marquee.stopMarquee();
        marquee.surfaceDestroyed(marquee.getHolder());
    }
}
