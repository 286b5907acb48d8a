/*
 * Dispatches each tap in the drop-down menu by position to the matching MainActivity action, then
 * closes the popup through menuController.
 */
package com.spring.bird.game2048plus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Menu positions: 0 stops or starts autorun, 1–5 set board sizes 3, 4, 5, 6 and 8, 6 shares
 * the score, 7 opens settings. The popup is dismissed after every click.
 */
final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	
	MenuItemClickListener(MainActivity activity) {
		this.activity = activity;
	}
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		System.out.println("下拉菜单点击" + position);
		switch (position) {
		case 0: {
			// Position 0 toggles: it stops autorun when running and starts it otherwise.
			if (activity.isAutoRunning()) {
				activity.stopAutoRun();
			} else {
				activity.startAutoRun();
			}
			break;
		}
		case 1: {
			activity.setBoardSize(3);
			break;
		}
		case 2: {
			activity.setBoardSize(4);
			break;
		}
		case 3: {
			activity.setBoardSize(5);
			break;
		}
		case 4: {
			activity.setBoardSize(6);
			break;
		}
		case 5: {
			activity.setBoardSize(8);
			break;
		}
		case 6: {
			activity.shareScore();
			break;
		}
		case 7: {
			System.out.println("settings");
			Intent intent = new Intent(activity, SettingsActivity.class);
			// Settings start with request code 0; the popup still closes right after.
			activity.startActivityForResult(intent, 0);
			break;
		}
		default:
			// do nothing
		}
		
		// Runs for every position, unhandled ones included, so any tap closes the menu.
		activity.menuController.dismiss();
	}
}
