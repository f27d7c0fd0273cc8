package com.cs.canteen.eisenach;

import android.content.res.Resources;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

final class AdBannerListener implements AdListener {
	final Main activity;
	
	AdBannerListener(Main activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onLeaveApplication(final Ad ad) { }
	
	@Override
	public final void onDismissScreen(final Ad ad) { }
	
	@Override
	public final void onPresentScreen(final Ad ad) { }
	
	@Override
	public final void onReceiveAd(final Ad ad) {
		// add a bottom padding of 10dp (rounded to pixels) to the ad container
		Resources r = activity.getResources();
		float scale = r.getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. For example, density 1.5 gives 15.5, truncated
		// to 15 px.
		int adBottomMargin = (int) (10.0f * scale + 0.5f);
		activity.adTopLayout.setPadding(0, 0, 0, adBottomMargin);
	}
	
	/**
	 * On this error callback a new AdView is added to adBottomLayout and sent a fresh request.
	 */
	@Override
	public final void onFailedToReceiveAd(final Ad ad, final AdRequest.ErrorCode error) {
		AdView adViewBottom = new AdView(activity.mainActivity, AdSize.BANNER, 
			"/00000000/YOUR_AD_UNIT_ID");
        activity.adBottomLayout.addView(adViewBottom);
        AdRequest adRequest = new AdRequest();
        adViewBottom.loadAd(adRequest);
	}
}
