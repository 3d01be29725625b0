// Stand-in for the Google Mobile Ads SDK (ads are not rebuilt here): no ad ever loads.
package com.google.android.gms.ads;

public class LoadAdError {
}
