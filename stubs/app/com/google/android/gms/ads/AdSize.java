// Stand-in for Google's ads SDK (an ad service, not served here): lets the app's code run, shows no ads.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
