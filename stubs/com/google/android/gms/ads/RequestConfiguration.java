// Stand-in for the Google Mobile Ads SDK, which no registry serves: written from the app's calls.
// Takes the test device ids the app sets; no ad is ever requested with them.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

    private RequestConfiguration() {
    }

    public static class Builder {

        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
