// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app
// calls. The stand-in never loads an ad, so it never calls these.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
