// Stand-in for Google Mobile Ads (play-services-ads), which is not served here; see README.
package com.google.android.gms.ads;

import android.content.Context;

/** No banner is ever drawn here, so a size carries nothing. */
public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
