package com.spring.bird.game2048plus;

import java.util.ArrayList;

/**
 * The scores before each move, newest last. Capped at 8 like GameHistory, so that undo pops the
 * board and its score in step; the ninth push drops the oldest.
 */
public final class ScoreHistory
{
	private ArrayList<Long> scores = new ArrayList<Long>();

	public final void push(long score)
	{
		if (scores.size() == 8)
			scores.remove(0);
		scores.add(score);
	}

	/**
	 * Returns 0 when empty.
	 */
	public final long pop()
	{
		if (scores.isEmpty())
			return 0;
		return scores.remove(scores.size() - 1);
	}
}
