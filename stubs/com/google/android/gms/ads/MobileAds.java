/* Stand-in for Google Mobile Ads (AdMob), whose SDK needs Google Play services: no ad network is reached. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	/** Reports completion to the listener at once: there is nothing to start. */
	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		listener.onInitializationComplete(new InitializationStatus() {
		});
	}
}
