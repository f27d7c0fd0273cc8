// Stand-in for the AdMob SDK (an ad service, not rebuilt here): what the app's banner code calls.
package com.google.ads;

/** A request for one ad. */
public class AdRequest {
	/** Why no ad came. */
	public enum ErrorCode {
		/**
		 * The SDK's ErrorCode also has INVALID_REQUEST, NETWORK_ERROR and INTERNAL_ERROR.
		 */
		NO_FILL
	}
}
