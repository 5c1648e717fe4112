/*
 * Robolectric tests of the ads around the detail screen. FlurryAdNative.serve and
 * InterstitialAd.serve queue one fill for a placement, and the next fetch or load consumes it and
 * answers through a Runnable posted to the main looper. Tests therefore serve first, then open a
 * screen, then idle the looper. ad builds the asset map that NativeAdsActivity is expected to
 * show, and openAdScreen follows the intent that DetailsActivity starts once a native ad arrives.
 */
package com.fenrario.hairstylesmen;

import static com.fenrario.hairstylesmen.MainActivityTest.openStyle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.ads.InterstitialAd;
import com.flurry.android.ads.FlurryAdNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

    /**
     * Prefix for android.resource URIs naming drawables of this app's package, so setImageURI on
     * the ad's image views finds real images.
     */
    private static final String IMAGE = "android.resource://com.fenrario.hairstylesmen/drawable/";

    private static Map<String, String> ad(boolean withIcon) {
        Map<String, String> assets = new HashMap<>();
        assets.put("source", "Barber Shop");
        assets.put("headline", "Fresh cuts");
        assets.put("summary", "Book your next fade");
        assets.put("secHqImage", IMAGE + "fade_1");
        assets.put("secHqBrandingLogo", IMAGE + "button_fb");
        assets.put("callToAction", "Book now");
        // secOrigImg is the only optional asset. Without it the ad screen is expected to hide
        // ad_iconImage.
        if (withIcon) {
            assets.put("secOrigImg", IMAGE + "bun_1");
        }
        return assets;
    }

    /** Serves the ad, opens a style from the launcher and then the ad screen that it starts. */
    private static NativeAdsActivity openAdScreen(boolean videoAd, Map<String, String> assets) {
        // Served before openStyle, because openStyle idles the looper and that is when the fetch
        // made during DetailsActivity's setup is answered. The answer is expected to make
        // DetailsActivity start NativeAdsActivity.
        FlurryAdNative.serve("HSM_Native", videoAd, assets);
        DetailsActivity details = openStyle(R.id.btn_fade).get();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(NativeAdsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NativeAdsActivity.class, intent).setup().get();
    }

    @Test
    public void failedFetchLoadsAnInterstitialThatShowsAndDiesWithTheScreen() {
        // No native ad is served, so the fetch fails. The test expects that failure to load an
        // interstitial for this placement, whose answer is posted in turn, hence the second idle.
        InterstitialAd.serve("YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        ActivityController<DetailsActivity> details = openStyle(R.id.btn_sidecut);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());

        // Destroying DetailsActivity must destroy the interstitial, whose destroy dismisses the
        // dialog that isShowing observes.
        details.pause().stop().destroy();
        assertFalse(interstitial.isShowing());
    }

    @Test
    public void landingOnAListedPageFetchesAnotherAd() {
        DetailsActivity details = openStyle(R.id.btn_fade).get();
        ViewPager pager = details.findViewById(R.id.viewpager);
        // Served after openStyle, so the fetch made at opening has already failed and this ad
        // waits for a later fetch.
        FlurryAdNative.serve("HSM_Native", false, ad(false));

        // Page 8 is expected not to fetch while page 9 does, so fetches are tied to particular
        // page indexes.
        pager.setCurrentItem(8, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(details).getNextStartedActivity());

        pager.setCurrentItem(9, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NativeAdsActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adScreenShowsTheAdAndClosesOnlyThroughItsDelayedButton() {
        NativeAdsActivity activity = openAdScreen(false, ad(true));
        assertEquals("Barber Shop", ((TextView) activity.findViewById(R.id.ad_source)).getText().toString());
        assertEquals("Fresh cuts", ((TextView) activity.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Book your next fade", ((TextView) activity.findViewById(R.id.ad_description)).getText().toString());
        assertEquals("Book now", ((TextView) activity.findViewById(R.id.flurry_cta)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.ad_image)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.sponsored_image)).getDrawable());
        ImageView icon = activity.findViewById(R.id.ad_iconImage);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(icon.getDrawable());

        // A pause and resume must leave exactly one child in nativeAdContainer, so the ad view
        // must not be added again on each resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.nativeAdContainer)).getChildCount());

        // Back is ignored, and the close button stays GONE until two seconds pass on the looper
        // clock, which idleFor advances without real waiting.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        View close = activity.findViewById(R.id.ib_fan_close);
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoAdShowsItsVideoAndNoIconWhenItHasNone() {
        Map<String, String> assets = ad(false);
        // A video asset is loaded into the ad_video container, which then gets a VideoView as its
        // first child, while ad_image stays empty.
        assets.put("videoUrl", "file:///ads/fresh-cuts.mp4");
        NativeAdsActivity activity = openAdScreen(true, assets);
        ViewGroup video = activity.findViewById(R.id.ad_video);
        assertTrue(video.getChildAt(0) instanceof VideoView);
        assertNull(((ImageView) activity.findViewById(R.id.ad_image)).getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_iconImage).getVisibility());
    }

    @Test
    public void adWithoutAHeadlineClosesTheScreen() {
        Map<String, String> assets = ad(true);
        // Without a headline, getAsset returns null for it, and the screen is expected to finish
        // rather than show a partial ad.
        assets.remove("headline");
        assertTrue(openAdScreen(false, assets).isFinishing());
    }
}
