// Stand-in for the Google Mobile Ads SDK, which no registry serves: written from the app's calls.
// An ad request carries nothing here: no ad is ever served for it.
package com.google.android.gms.ads;

public class AdRequest {

    /** The SDK's "no fill" error code: the request went through but no ad was available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
