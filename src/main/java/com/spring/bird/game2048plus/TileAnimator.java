package com.spring.bird.game2048plus;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The running animations of one board. Type -1 is a new tile growing in, 0 a tile sliding from
 * fromCell (or, at cell (-1, -1), the end-of-game fade) and 1 a merged tile popping. Each waits
 * its delay, runs its length and is then dropped.
 */
public final class TileAnimator
{
	/**
	 * One animation; times are in nanoseconds.
	 */
	static final class Animation
	{
		final int x;
		final int y;
		final int type;
		final long length;
		final long delay;
		final int[] fromCell;
		long elapsed = 0;

		Animation(int x, int y, int type, long length, long delay, int[] fromCell)
		{
			this.x = x;
			this.y = y;
			this.type = type;
			this.length = length;
			this.delay = delay;
			this.fromCell = fromCell;
		}

		boolean isWaiting()
		{
			return elapsed < delay;
		}

		/**
		 * 0 at the start to 1 at the end; 0 while still waiting.
		 */
		float progress()
		{
			return Math.max(0, Math.min(1, (elapsed - delay) / (float) length));
		}
	}

	final ArrayList<Animation> animations = new ArrayList<Animation>();

	/**
	 * The board size is kept by GameEngine; the animations carry their own cells.
	 */
	public TileAnimator(int columns, int rows)
	{
	}

	public final void startAnimation(int x, int y, int type, long length, long delay, int[] fromCell)
	{
		animations.add(new Animation(x, y, type, length, delay, fromCell));
	}

	public final void cancelAnimations()
	{
		animations.clear();
	}

	/**
	 * Advances every animation by elapsed ns and drops those that are done.
	 */
	final void tick(long elapsed)
	{
		Iterator<Animation> it = animations.iterator();
		while (it.hasNext())
		{
			Animation animation = it.next();
			animation.elapsed += elapsed;
			if (animation.elapsed >= animation.delay + animation.length)
				it.remove();
		}
	}

	final boolean isActive()
	{
		return !animations.isEmpty();
	}

	/**
	 * The first animation of the given type at the cell, or null.
	 */
	final Animation get(int x, int y, int type)
	{
		for (Animation animation : animations)
		{
			if (animation.x == x && animation.y == y && animation.type == type)
				return animation;
		}
		return null;
	}
}
