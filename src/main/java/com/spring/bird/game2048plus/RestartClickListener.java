/*
 * Click listener whose only work is passing its stored activity to the static
 * MainActivity.showRestartDialog, which takes the activity as an argument.
 */
package com.spring.bird.game2048plus;

import android.view.View;

/**
 * Restart button: forwards the click to MainActivity.showRestartDialog.
 */
final class RestartClickListener implements View.OnClickListener {
	final MainActivity activity;

	RestartClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		MainActivity.showRestartDialog(activity);
	}
}
