// Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here, and no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty here, while the real call starts SDK initialization.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
