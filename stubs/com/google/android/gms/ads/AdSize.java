// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app
// calls. No ad is ever loaded or shown.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
