/* Stand-in for Google Mobile Ads (AdMob), whose SDK needs Google Play services: no ad network is reached. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain view that keeps its unit id and size; it loads and shows no ad, and once destroyed it is gone. */
public class AdView extends View {
	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		setVisibility(GONE);
	}
}
