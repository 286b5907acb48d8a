package com.spring.bird.game2048plus;

/**
 * Repeating task: runs the step for activity.autorunMod (1–3, anything else runs the default) and
 * then reposts itself, so it keeps running until removed from the handler.
 */
final class GameLoop implements Runnable {
	final MainActivity activity;

	GameLoop(MainActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (activity.autorunMod == 1) {
			activity.randomMove();
		} else if (activity.autorunMod == 2) {
			activity.swipeHorizontal();
		} else if (activity.autorunMod == 3) {
			activity.swipeVertical();
		} else {
			activity.rotateDirection();
		}
		// reschedule itself after the configured delay
		activity.handler.postDelayed(this, activity.autorunInterval);
	}
}
