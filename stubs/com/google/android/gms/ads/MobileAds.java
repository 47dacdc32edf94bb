// Stand-in for the Google Mobile Ads SDK, which no registry serves: written from the app's calls.
// It never has an ad; it passes the request configuration the app sets to the client, which drops it.
package com.google.android.gms.ads;

import com.google.android.gms.ads.internal.client.zzej;

public class MobileAds {

    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        zzej.b().setRequestConfiguration(requestConfiguration);
    }
}
