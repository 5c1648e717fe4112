/*
 * Robolectric tests of the style detail screen, reached through the launcher's buttons via
 * MainActivityTest.openStyle. They cover the toolbar title and its non-default font, the page
 * count of the image pager and the drawable a page shows, the empty screen when no style is given,
 * and Up finishing the activity. shownImage is shared with SaveAndShareTest to read the bitmap of
 * the current page.
 */
package com.fenrario.hairstylesmen;

import static com.fenrario.hairstylesmen.MainActivityTest.openStyle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    /** The image of the page that the pager shows. */
    static Bitmap shownImage(ViewPager pager) {
        // ViewPager places pages side by side and scrolls to the current one, so the shown page is
        // the child whose left edge equals the scroll offset. Only the pages kept in memory are
        // children, not all 128.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                ImageView image = pager.getChildAt(i).findViewById(R.id.iv_details_item);
                return ((BitmapDrawable) image.getDrawable()).getBitmap();
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void fadeHasItsTitleInTheAssetFontAndAPagePerImage() {
        DetailsActivity activity = openStyle(R.id.btn_fade).get();
        TextView title = activity.findViewById(R.id.toolbar_details_title);
        assertEquals("Low - High Fade Hairstyles", title.getText().toString());
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(128, pager.getAdapter().getCount());
        // Page 3 is expected to show fade_6, so a page index and the number in its drawable name
        // differ. Idling the main looper runs posted work before the page is read.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownImage(pager).sameAs(
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.fade_6)));
    }

    @Test
    public void withoutStyleThereIsNoTitleAndNoPage() {
        // Built directly rather than through the launcher, so the intent carries no STYLE extra.
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        assertEquals("", ((TextView) activity.findViewById(R.id.toolbar_details_title)).getText().toString());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void upClosesTheScreen() {
        DetailsActivity activity = openStyle(R.id.btn_sidecut).get();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
