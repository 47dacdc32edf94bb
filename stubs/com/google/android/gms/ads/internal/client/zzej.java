// Stand-in for the Google Mobile Ads SDK, which no registry serves: written from the app's calls.
// The SDK's process-wide client: b() gives the one instance, c(context) starts it. The stand-in has
// no ad service to start and no ad to request, so it keeps neither the context nor the request
// configuration.
package com.google.android.gms.ads.internal.client;

import android.content.Context;

import com.google.android.gms.ads.RequestConfiguration;

public final class zzej {

    private static zzej instance;

    private zzej() {
    }

    public static synchronized zzej b() {
        if (instance == null) {
            instance = new zzej();
        }
        return instance;
    }

    public synchronized void c(Context context) {
    }

    public synchronized void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
