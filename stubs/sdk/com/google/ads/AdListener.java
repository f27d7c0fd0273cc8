// Stand-in for the AdMob SDK (an ad service, not rebuilt here): what the app's banner code calls.
package com.google.ads;

/** Told what becomes of an AdView's request. */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
