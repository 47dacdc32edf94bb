// Stand-in for the Google Mobile Ads SDK, which no registry serves: written from the app's calls.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
