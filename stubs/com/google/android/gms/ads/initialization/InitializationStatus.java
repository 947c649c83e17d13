/* Stand-in for Google Mobile Ads (AdMob), whose SDK needs Google Play services: no ad network is reached. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
