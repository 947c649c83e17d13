/* Stand-in for Google Mobile Ads (AdMob), whose SDK needs Google Play services: no ad network is reached. */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	@SuppressWarnings("unused")
	private final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
