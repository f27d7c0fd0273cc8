package com.cs.canteen.eisenach;

import android.app.Dialog;
import android.view.View;
import android.widget.RatingBar;

final class RatingConfirmListener implements View.OnClickListener {
	final Main activity;
	private final int position;
	private final RatingBar ratingBar;
	private final Dialog dialog;
	
	RatingConfirmListener(Main activity, int position, RatingBar ratingBar, Dialog dialog) {
		this.activity = activity;
		this.position = position;
		this.ratingBar = ratingBar;
		this.dialog = dialog;
	}
	
	/**
	 * Passes the bar's float rating for this position. The dialog closes only after rateMenu
	 * returns.
	 */
	@Override
	public final void onClick(View v) {
		activity.rateMenu(position, ratingBar.getRating());
		dialog.dismiss();
	}
}
