package com.welnotix.casesimulator.util;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.welnotix.casesimulator.CaseSimulator;

/**
 * Shows an interstitial ad before an action, unless the ads were turned off by a purchase
 * ("enable_this_feature") or no ad has loaded; then the action runs at once.
 */
public class InterstitialAdProvider {

    private InterstitialAd interstitialAd;
    private Callback callback;

    public InterstitialAdProvider(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The next ad is requested as soon as this one is closed.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                if (callback != null)
                    callback.execute();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd(Callback callback) {
        if (interstitialAd.isLoaded() && !CaseSimulator.getInstance().getPreferences().getBoolean("enable_this_feature", false)) {
            this.callback = callback;
            interstitialAd.show();
        } else {
            callback.execute();
        }
    }
}
