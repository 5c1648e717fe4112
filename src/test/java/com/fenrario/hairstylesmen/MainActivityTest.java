/*
 * Robolectric tests of the launcher, plus openStyle, the helper the other test classes use to
 * reach a detail screen as a user does. Robolectric records activity starts instead of running
 * them, so openStyle clicks a button, takes the recorded intent and builds DetailsActivity from
 * it.
 */
package com.fenrario.hairstylesmen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Opens a style as a user does: the launcher screen, then that style's button. */
    static ActivityController<DetailsActivity> openStyle(int buttonId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<DetailsActivity> details =
                Robolectric.buildActivity(DetailsActivity.class, intent).setup();
        // Runs whatever DetailsActivity posted during setup before the caller inspects it.
        // NativeAdsTest relies on this, because ad fetches answer through a Runnable posted to the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    @Test
    public void eachStyleButtonOpensDetailsWithItsStyle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.btn_sidecut, R.id.btn_fade, R.id.btn_design,
                R.id.btn_pompadour, R.id.btn_color, R.id.btn_manbun};
        String[] styles = {"SIDECUT", "FADE", "DESIGN", "POMPADOUR", "COLOR", "MANBUN"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Each call removes the start that the click just recorded, so the loop checks every
            // button's own intent and never reads one twice.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(styles[i], intent.getStringExtra("STYLE"));
        }
    }
}
