// Stand-in for Google's Mobile Ads SDK, which no registry here serves: no ad service, no network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** There is nothing to start, so the listener hears at once that initialization is complete. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The SDK instead calls the listener later, once initialization has finished.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
