/*
 * Dialog button listener that cancels the dialog on any button press, leaving the game and
 * activity untouched.
 */
package com.spring.bird.game2048plus;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	CancelDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
