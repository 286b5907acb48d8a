/*
 * Click listener that sends every click to undo on the game object held by the activity's game
 * view.
 */
package com.spring.bird.game2048plus;

import android.view.View;

final class GameClickListener implements View.OnClickListener {
	final MainActivity activity;

	GameClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.gameView.game.undo();
	}
}
