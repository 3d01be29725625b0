// Stand-in for the Google Mobile Ads SDK (ads are not rebuilt here): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public interface InitializationListener {
        void onInitializationComplete();
    }

    public static void initialize(Context context, InitializationListener listener) {
        // Calls back at once; the SDK calls back later.
        listener.onInitializationComplete();
    }
}
