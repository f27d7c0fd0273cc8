// Stand-in for the AdMob SDK (an ad service, not rebuilt here): what the app's banner code calls.
package com.google.ads;

/** The size of a banner. */
public final class AdSize {
	/**
	 * No width or height here, unlike the SDK's 320x50 BANNER.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
