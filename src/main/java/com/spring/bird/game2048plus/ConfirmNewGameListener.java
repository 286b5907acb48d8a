/*
 * Dialog button listener that restarts the game through MainActivity.restartGame, calling it both
 * before and after cancelling the dialog.
 */
package com.spring.bird.game2048plus;

import android.content.DialogInterface;

final class ConfirmNewGameListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ConfirmNewGameListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.restartGame();
		dialog.cancel();
		activity.restartGame();
	}
}
