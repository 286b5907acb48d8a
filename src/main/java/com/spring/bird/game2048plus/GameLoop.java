package com.spring.bird.game2048plus;

/**
 * Repeating task: runs the step for activity.loopMode (1–3, anything else runs the default) and
 * then reposts itself, so it keeps running until removed from the handler.
 */
final class GameLoop implements Runnable {
	final MainActivity activity;

	GameLoop(MainActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (activity.loopMode == 1) {
			activity.runFirstLoopMode();
		} else if (activity.loopMode == 2) {
			activity.runSecondLoopMode();
		} else if (activity.loopMode == 3) {
			activity.runThirdLoopMode();
		} else {
			activity.runDefaultLoopMode();
		}
		// reschedule itself after the configured delay
		activity.handler.postDelayed(this, activity.loopDelay);
	}
}
