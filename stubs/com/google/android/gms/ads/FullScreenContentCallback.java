// Stand-in for the Google Mobile Ads SDK, which no registry serves: written from the app's calls.
// The stand-in never shows an ad, so nothing calls these; the app overrides them.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
