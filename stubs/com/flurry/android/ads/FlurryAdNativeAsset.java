// Stand-in for the Flurry ads SDK (not served by the registries here; ad services are not rebuilt).
package com.flurry.android.ads;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

/** One named asset of a fetched native ad: a text, or the URI of an image or a video. */
public class FlurryAdNativeAsset {

    private final String value;

    FlurryAdNativeAsset(String value) {
        this.value = value;
    }

    /** Shows the asset: text in a TextView, an image in an ImageView, a video in a ViewGroup. */
    public void loadAssetIntoView(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageURI(Uri.parse(value));
        } else if (view instanceof ViewGroup) {
            VideoView videoView = new VideoView(view.getContext());
            videoView.setVideoURI(Uri.parse(value));
            ((ViewGroup) view).addView(videoView);
        }
    }
}
