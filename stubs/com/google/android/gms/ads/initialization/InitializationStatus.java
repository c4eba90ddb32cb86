// Stand-in for the Google Mobile Ads SDK: no ads, no network.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
