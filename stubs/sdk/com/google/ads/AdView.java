// Stand-in for the AdMob SDK (an ad service, not rebuilt here). There is no ad network here: loadAd
// runs the SDK's token task (com.google.ads.at$a, the first commit's own code) and then tells the
// listener that no ad came.
package com.google.ads;

import android.app.Activity;
import android.view.View;

/** A banner view. */
public class AdView extends View implements Ad {
	private final Activity activity;
	private AdListener listener;

	/**
	 * Size and ad unit id are ignored here.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.activity = activity;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new at$a(activity).run();
		if (listener != null) {
			// Always NO_FILL in this stub.
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}
