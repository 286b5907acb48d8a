/*
 * Robolectric tests of GameEngine's move, merge and undo rules, run on the engine created by
 * MainActivity's board view. Static helpers lay out a board from rows, print it as text and count
 * its tiles. The text form lets boards, scores and states from before and after moves be compared
 * as strings; GameViewTest reuses the same helpers.
 */
package com.spring.bird.game2048plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the board rests on, on the engine MainActivity's board view runs.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEngineTest
{
	private GameEngine game;

	@Before
	public void start()
	{
		game = Robolectric.buildActivity(MainActivity.class).setup().get().gameView.game;
	}

	/**
	 * Clears the board and places rows[y][x]; 0 is an empty cell.
	 */
	static void setBoard(GameEngine game, int[][] rows)
	{
		// Coordinates swap here: rows[y][x] goes to tiles[x][y], and cells not covered by the rows
		// stay empty after the reset.
		game.grid.reset();
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < rows[y].length; x++)
				game.grid.tiles[x][y] = rows[y][x] == 0 ? null : new Tile(x, y, rows[y][x]);
	}

	static String board(GameEngine game)
	{
		StringBuilder text = new StringBuilder();
		for (int y = 0; y < game.rows; y++)
		{
			for (int x = 0; x < game.columns; x++)
				text.append(game.grid.tiles[x][y] == null ? 0 : game.grid.tiles[x][y].getValue()).append(' ');
			text.append('\n');
		}
		return text.toString();
	}

	static int tileCount(GameEngine game)
	{
		int count = 0;
		for (Tile[] column : game.grid.tiles)
			for (Tile tile : column)
				count += tile == null ? 0 : 1;
		return count;
	}

	@Test
	public void eachTileMergesOncePerMove()
	{
		setBoard(game, new int[][] { { 2, 2, 4, 0, 0, 0 } });
		// Direction 3 moves left: 2,2,4 becomes 4,4 rather than 8, only the 2+2 merge scores 4,
		// and the third tile is the one spawned after the move.
		game.move(3);
		assertEquals(4, game.grid.tiles[0][0].getValue());
		assertEquals(4, game.grid.tiles[1][0].getValue());
		assertEquals(4, game.currentScore);
		assertEquals(3, tileCount(game));
	}

	@Test
	public void nothingSpawnsOrIsRecordedWhenNothingMoves()
	{
		// Both moves leave this board as it is, so no tile spawns and no history is recorded.
		setBoard(game, new int[][] { { 2, 4, 0, 0, 0, 0 } });
		String before = board(game);
		game.move(3);
		game.move(0);
		assertFalse(game.hasMoved);
		assertEquals(before, board(game));
		assertEquals(0, game.grid.getHistorySize());
	}

	@Test
	public void undoRestoresBoardScoreAndStateInStepForTheLastEightMoves()
	{
		ArrayList<String> states = new ArrayList<String>();
		// Cycles through the directions until nine moves have changed the board, recording the
		// text, score and state before each; moves that change nothing are not recorded.
		for (int direction = 0; states.size() < 9; direction = (direction + 1) % 4)
		{
			String before = board(game) + game.currentScore + " " + game.gameState;
			game.move(direction);
			if (game.hasMoved)
				states.add(before);
		}
		// History holds eight entries, so undo restores states 8 down to 1, and state 0 is no
		// longer held.
		for (int i = 8; i >= 1; i--)
		{
			game.undo();
			assertEquals(states.get(i), board(game) + game.currentScore + " " + game.gameState);
		}
		// A ninth undo, with the history empty, leaves the board unchanged.
		String oldest = board(game);
		game.undo();
		assertEquals(oldest, board(game));
		// The board's own undo with nothing left keeps its snapshot, so the next move records again.
		game.grid.undo();
		game.grid.saveTiles();
		game.grid.pushHistory();
		assertEquals(1, game.grid.getHistorySize());
	}
}
