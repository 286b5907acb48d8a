package com.spring.bird.game2048plus;

import java.util.ArrayList;

/**
 * The game states before each move, newest last. Capped at 8 like GameHistory, so that undo pops
 * the board and its state in step; the ninth push drops the oldest.
 */
public final class StepHistory
{
	private ArrayList<Integer> steps = new ArrayList<Integer>();

	public final void push(int step)
	{
		if (steps.size() == 8)
			steps.remove(0);
		steps.add(step);
	}

	/**
	 * Returns 0, the playing state, when empty.
	 */
	public final int pop()
	{
		if (steps.isEmpty())
			return 0;
		return steps.remove(steps.size() - 1);
	}
}
