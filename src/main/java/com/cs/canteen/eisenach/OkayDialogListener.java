/*
 * Closes the dialog it was built with. It serves info dialogs whose only button just needs to
 * dismiss them.
 */
package com.cs.canteen.eisenach;

import android.app.Dialog;
import android.view.View;

final class OkayDialogListener implements View.OnClickListener {
	final Main activity;
	private final Dialog dialog;
	
	OkayDialogListener(Main activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	/**
	 * Only dismisses the given dialog. Nothing is saved or tracked.
	 */
	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
	}
}
