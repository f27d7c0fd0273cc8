package com.cs.canteen.eisenach;

import android.content.res.Resources;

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
	public final void d() { }
	
	@Override
	public final void c() { }
	
	@Override
	public final void b() { }
	
	@Override
	public final void a() {
		// add a bottom padding of 10dp (rounded to pixels) to the ad container
		Resources r;
		r = activity.getResources();
		float scale;
		scale = r.getDisplayMetrics().density;
		int adBottomMargin;
		// Adding 0.5 rounds to the nearest pixel. For example, density 1.5 gives 15.5, truncated
		// to 15 px.
		adBottomMargin = (int) (10.0f * scale + 0.5f);
		activity.adContainer.setPadding(0, 0, 0, adBottomMargin);
	}
	
	/**
	 * On this error callback a new AdView is added to adLayout and sent a fresh request.
	 */
	@Override
	public final void a(final AdRequest.ErrorCode error) {
		AdView adViewBottom;
        adViewBottom = new AdView(activity.mainActivity, AdSize.b, 
			"/00000000/YOUR_AD_UNIT_ID");
        activity.adLayout.addView(adViewBottom);
        AdRequest adRequest;
        adRequest = new AdRequest();
        adViewBottom.a(adRequest);
	}
}
