// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** The real SDK connects to the ad service here; the stand-in has no service to start. */
    public static void initialize(Context context, String applicationCode) {
    }
}
