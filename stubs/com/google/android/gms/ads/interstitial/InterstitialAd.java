/* Stand-in for Google Mobile Ads (AdMob), whose SDK needs Google Play services: no ad network is reached. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
	/** Every load fails: there is no ad network, so no interstitial is ever handed out. */
	public static void load(Context context, String adUnitId, AdRequest request,
			InterstitialAdLoadCallback callback) {
		callback.onAdFailedToLoad(new LoadAdError());
	}

	public abstract void show(Activity activity);
}
