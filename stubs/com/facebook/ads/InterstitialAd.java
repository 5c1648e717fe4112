// Stand-in for the Facebook Audience Network SDK (not served by the registries here; ad services
// are not rebuilt).
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * A full-screen ad for one placement. No ad server is reachable, so a load fails with
 * AdError.NO_FILL unless an interstitial was served for the placement through {@link #serve}.
 * Shown, it is a plain full-screen dialog until it is dismissed or destroyed.
 */
public class InterstitialAd implements Ad {

    private static final Set<String> SERVED = new HashSet<>();

    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private Dialog dialog;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** Serves one interstitial to the next load for the placement. */
    public static void serve(String placementId) {
        SERVED.add(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main thread, as an answer from the network would. */
    @Override
    public void loadAd() {
        final boolean filled = SERVED.remove(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (filled) {
                    loaded = true;
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /**
     * Shows a plain Dialog in this stub, whereas the SDK's show starts its own full-screen ad
     * activity. onAdClicked and onLoggingImpression are never called here.
     */
    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        TextView text = new TextView(context);
        text.setText("Interstitial ad");
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        dialog.show();
        listener.onInterstitialDisplayed(InterstitialAd.this);
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
