// Stand-in for the ad service's interstitial ad, which no registry here serves. The activity only
// declares a field of this type and never creates or shows an ad, so the stand-in is empty.
package com.google.android.gms.ads;

public class InterstitialAd {
}
