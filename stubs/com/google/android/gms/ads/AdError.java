// Stand-in for the Google Mobile Ads SDK, which no registry serves: written from the app's calls.
package com.google.android.gms.ads;

public class AdError {

    public AdError(int code, String message, String domain) {
    }
}
