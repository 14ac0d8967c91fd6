// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app
// calls. loadAd never loads an ad, so isLoaded stays false and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
