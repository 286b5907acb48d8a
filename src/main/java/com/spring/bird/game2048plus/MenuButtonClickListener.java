/*
 * Click listener that opens the activity's popup menu as a drop-down anchored below the clicked
 * view.
 */
package com.spring.bird.game2048plus;

import android.view.View;

final class MenuButtonClickListener implements View.OnClickListener {
	final MainActivity activity;

	MenuButtonClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.menuController.showBelow(v);
	}
}
