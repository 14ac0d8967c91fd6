// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app
// calls. An empty view: loadAd never loads an ad, so the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
