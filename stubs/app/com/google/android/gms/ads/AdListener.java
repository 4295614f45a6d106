// Stand-in for Google's ads SDK (an ad service, not served here): lets the app's code run, shows no ads.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}
}
