// Stand-in for the Flurry ads SDK (not served by the registries here; ad services are not rebuilt).
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A native ad for one ad space. No ad server is reachable, so a fetch fails with
 * FlurryAdErrorType.FETCH unless an ad was served for the ad space through {@link #serve}.
 */
public class FlurryAdNative {

    private static final Map<String, FlurryAdNative> SERVED = new HashMap<>();

    private final String adSpace;
    private FlurryAdNativeListener listener;
    private Map<String, String> assets = new HashMap<>();
    private boolean videoAd;
    private View trackingView;

    /**
     * The context is ignored in this stub, unlike the SDK, which needs it to fetch and show ads.
     */
    public FlurryAdNative(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    /** Serves one ad, its assets by name, to the next fetch for the ad space. */
    public static void serve(String adSpace, boolean videoAd, Map<String, String> assets) {
        FlurryAdNative ad = new FlurryAdNative(null, adSpace);
        ad.videoAd = videoAd;
        ad.assets = new HashMap<>(assets);
        SERVED.put(adSpace, ad);
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main thread, as an answer from the network would. */
    public void fetchAd() {
        final FlurryAdNative served = SERVED.remove(adSpace);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (served == null) {
                    listener.onError(FlurryAdNative.this, FlurryAdErrorType.FETCH, 1);
                } else {
                    assets = served.assets;
                    videoAd = served.videoAd;
                    listener.onFetched(FlurryAdNative.this);
                }
            }
        });
    }

    /** The asset of that name, or null when the ad has none. */
    public FlurryAdNativeAsset getAsset(String name) {
        String value = assets.get(name);
        return value == null ? null : new FlurryAdNativeAsset(value);
    }

    public boolean isVideoAd() {
        return videoAd;
    }

    /**
     * Only stores the view, so onImpressionLogged and onClicked never fire, unlike Flurry, which
     * tracks impressions and clicks on the tracking view.
     */
    public void setTrackingView(View view) {
        trackingView = view;
    }

    /** Releases the ad and its listener; a fetch still on its way then reports nothing. */
    public void destroy() {
        listener = null;
        assets = new HashMap<>();
        trackingView = null;
    }
}
