/*
 * Sets up process-wide state when the application starts: it installs a BookClient and the
 * application context into Reader's static fields, plants a Timber debug tree, runs zzej's setup,
 * initializes Firebase and gives MobileAds a request configuration with no test devices.
 */
package com.mibevan.truyencv.reader;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.internal.client.zzej;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

import timber.log.Timber;

public class ReaderApp extends MultiDexApplication {
    @Override
    public final void onCreate() {
        super.onCreate();
        BookClient client = new BookClient();
        // Set before anything else in the app can read Reader.appContext or Reader.client.
        Reader.appContext = this;
        Reader.client = client;
        Timber.plant(new Timber.DebugTree());
        zzej.b().c(this);
        FirebaseApp.initializeApp(this);
        // An empty test device list marks no device as a test device.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(new ArrayList<>()).build());
    }
}
