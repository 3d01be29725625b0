// Stand-in for the Google Mobile Ads SDK (ads are not rebuilt here): no ad ever loads.
// A plain, empty View so that layouts can hold it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the real AdView fetches an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
