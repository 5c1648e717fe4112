/*
 * Full-screen screen that shows the native ad held in Constants.flurryNativeAd, which must be
 * fetched before this activity starts. onCreate keeps the display on and starts a two-second
 * timer, after which the close button appears. Each onResume binds the ad into the container again
 * through loadAd and inflateFlurryAd. Back presses are ignored, so the user leaves through the
 * close button, which destroys the shared ad before finishing.
 */
package com.fenrario.hairstylesmen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.ads.FlurryAdNative;

public class NativeAdsActivity extends Activity {

    private ImageButton ib_fan_close;
    private LinearLayout nativeAdContainer;
    private CountDownTimer mCloseButtonTimer;
    /**
     * Holds the container returned by inflate, not the ad unit's own root.
     */
    private View adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ads_native);

        assignViews();
    }

    private void assignViews() {
        nativeAdContainer  = findViewById(R.id.nativeAdContainer);
        nativeAdContainer.setBackgroundColor(Color.WHITE);
        ib_fan_close = findViewById(R.id.ib_fan_close);

        // Show the close button only after a short delay.
        mCloseButtonTimer = new CountDownTimer(2000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                if (ib_fan_close != null) {
                    // Raised within its parent so the ad content does not cover it.
                    ib_fan_close.bringToFront();
                    ib_fan_close.setVisibility(View.VISIBLE);

                    ib_fan_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Destroys the shared ad before leaving; DetailsActivity's next fetch
                            // or its onDestroy also calls destroy on this same field.
                            Constants.flurryNativeAd.destroy();
                            finish();
                        }
                    });
                }
            }
        }.start();
    }

    private void loadAd() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a root attaches the unit to nativeAdContainer and returns the container,
        // so the lookups in inflateFlurryAd search the container. This runs on every onResume, so
        // the unit from an earlier resume is removed first.
        nativeAdContainer.removeAllViews();
        adView = inflater.inflate(R.layout.flurry_ad_unit, nativeAdContainer);

        // An exception while binding ends this screen instead of leaving a partly filled unit.
        try {
            inflateFlurryAd(Constants.flurryNativeAd, adView, NativeAdsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
    @SuppressLint("NewApi")
    private void inflateFlurryAd(FlurryAdNative nativeAd, View adView, Context context) {
        final TextView adSourceTxt = adView.findViewById(R.id.ad_source);
        final TextView adHeadlineTxt = adView.findViewById(R.id.ad_headline);
        final TextView adDescription = adView.findViewById(R.id.ad_description);
        final ViewGroup adVideo = adView.findViewById(R.id.ad_video);
        final ImageView adImage = adView.findViewById(R.id.ad_image);
        final ImageView ad_iconImage = adView.findViewById(R.id.ad_iconImage);
        final ImageView adSponsorImg = adView.findViewById(R.id.sponsored_image);
        final Button mAdCta = adView.findViewById(R.id.flurry_cta);

        // Set the Text.
        nativeAd.getAsset("source").loadAssetIntoView(adSourceTxt);
        nativeAd.getAsset("headline").loadAssetIntoView(adHeadlineTxt);
        nativeAd.getAsset("summary").loadAssetIntoView(adDescription);

        // Video ads load into the video container. Otherwise secHqImage is preferred over
        // secImage, and with neither the image view stays empty.
        if (nativeAd.isVideoAd()) {
            nativeAd.getAsset("videoUrl").loadAssetIntoView(adVideo);
        } else {
            if (nativeAd.getAsset("secHqImage") != null) {
                if (nativeAd.isVideoAd()) {

                } else {
                    nativeAd.getAsset("secHqImage").loadAssetIntoView(adImage);
                }
            } else if (nativeAd.getAsset("secImage") != null) {
                if (nativeAd.isVideoAd()) {

                } else {
                    nativeAd.getAsset("secImage").loadAssetIntoView(adImage);
                }
            }
        }

        if (nativeAd.getAsset("secOrigImg") != null) {
            // The icon view is made visible only when the secOrigImg asset exists.
            ad_iconImage.setVisibility(View.VISIBLE);
            nativeAd.getAsset("secOrigImg").loadAssetIntoView(ad_iconImage);
        }
        nativeAd.getAsset("secHqBrandingLogo").loadAssetIntoView(adSponsorImg);

        if (nativeAd.getAsset("callToAction") != null) {
            nativeAd.getAsset("callToAction").loadAssetIntoView(mAdCta);
        }

        // Always call setTrackingView.
        nativeAd.setTrackingView(adImage);
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored; the ad is closed through the close button.
    }
}
