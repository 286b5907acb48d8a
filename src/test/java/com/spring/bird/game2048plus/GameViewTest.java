/*
 * Robolectric tests that drive MainActivity's board through real touch events or StartGame's swipe
 * and draw helpers. They then check the engine's board, the score views, the restart button and
 * the drawn canvas. Preferences are written before start, so the activity and GameView read them
 * at construction. Boards are set with GameEngineTest's helpers, which place rows top to bottom.
 */
package com.spring.bird.game2048plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

/**
 * The board as MainActivity shows it: touches, the won and lost overlays, skins, gravity and
 * sound.
 */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest
{
	private MainActivity activity;
	private GameEngine game;

	private void start()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		game = activity.gameView.game;
	}

	/**
	 * Chooses the put method from the value's class; anything other than Boolean or Integer is
	 * stored as a String.
	 */
	private static void setPreference(String key, Object value)
	{
		android.content.SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else
			editor.putString(key, (String) value);
		editor.commit();
	}

	private void touch(int action, float x, float y)
	{
		long time = SystemClock.uptimeMillis();
		// Each call sends one single-pointer event at view coordinates, with the current uptime as
		// both down and event time.
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}

	@Test
	public void aSwipeMovesMergesSpawnsAndShowsTheScore()
	{
		start();
		// The two 2s in row 0 slide left and merge into one 4 at column 0, and one tile spawns.
		// The score and best views show 4 only after the draw passes the scores to the activity.
		GameEngineTest.setBoard(game, new int[][] { { 0, 2, 0, 2, 0, 0 } });
		StartGame.swipe(activity.gameView, 'L');
		StartGame.draw(activity.gameView);
		assertEquals(4, game.grid.tiles[0][0].getValue());
		assertEquals(2, GameEngineTest.tileCount(game));
		assertEquals("4", ((TextView) activity.findViewById(R.id.score_value)).getText().toString());
		assertEquals("4", ((TextView) activity.findViewById(R.id.best_value)).getText().toString());
	}

	@Test
	public void withoutOneTouchModeADragMovesWhileDragging()
	{
		// With one_touch_mode off, moves happen while the finger is still dragging.
		setPreference("one_touch_mode", false);
		start();
		GameEngineTest.setBoard(game, new int[][] { {}, {}, { 0, 0, 8 } });
		touch(MotionEvent.ACTION_DOWN, 300, 300);
		// A 30 px drag to the left already moves the 8 from column 2 to column 0.
		touch(MotionEvent.ACTION_MOVE, 270, 300);
		assertEquals(8, game.grid.tiles[0][2].getValue());
		// The upward drag records a second move before the finger lifts.
		touch(MotionEvent.ACTION_MOVE, 270, 40);
		assertEquals(2, game.grid.getHistorySize());
		// Lifting after the drag adds no further move, so the history stays at two.
		touch(MotionEvent.ACTION_UP, 270, 40);
		assertEquals(2, game.grid.getHistorySize());
	}

	@Test
	public void gravityModeFollowsEveryMoveWithADownMoveAndSoundPlays()
	{
		setPreference("gravity_mode", true);
		setPreference("sound_switch", true);
		start();
		// A single 8 in the top-left corner; the right move takes it to column 5, and gravity then
		// drops it down that column.
		GameEngineTest.setBoard(game, new int[][] { { 8 } });
		StartGame.swipe(activity.gameView, 'R');
		// The tile spawned after the right move may land below the 8 in the last column.
		Tile bottom = game.grid.tiles[5][5];
		assertEquals(8, bottom.getValue() == 8 ? 8 : game.grid.tiles[5][4].getValue());
		// soundPool is read by reflection, so its shadow can report which effect was played.
		SoundPool sounds = ReflectionHelpers.getField(game, "soundPool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.sfx_wing));
	}

	@Test
	public void aWonGameKeepsPlayingAfterATapOnTheOverlayWithTheHigherTarget()
	{
		start();
		// Merging two 1024s wins; a swipe to the right while won leaves the 2048 where it is.
		GameEngineTest.setBoard(game, new int[][] { { 1024, 1024 } });
		StartGame.swipe(activity.gameView, 'L');
		assertTrue(game.isWon());
		StartGame.swipe(activity.gameView, 'R');
		assertEquals(2048, game.grid.tiles[0][0].getValue());
		StartGame.draw(activity.gameView);
		// The tap lands at the centre of the keep-playing area computed by the preceding draw.
		float x = (activity.gameView.tapAreaStartX + activity.gameView.tapAreaEndX) / 2;
		float y = (activity.gameView.tapAreaStartY + activity.gameView.tapAreaEndY) / 2;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		assertTrue(game.isPlaying());
		// A second 2048 made after continuing leaves the game playing instead of winning again.
		GameEngineTest.setBoard(game, new int[][] { { 1024, 1024 } });
		StartGame.swipe(activity.gameView, 'L');
		assertEquals(2048, game.grid.tiles[0][0].getValue());
		assertTrue(game.isPlaying());
	}

	@Test
	public void aStuckFullBoardIsLostAndLightsTheRestartButton()
	{
		start();
		// Exponents alternate so that no two neighbours are equal; the 8 slides right and a tile
		// spawns in the corner it leaves, next to an 8 and a 16.
		int[][] rows = new int[6][6];
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 6; x++)
				rows[y][x] = 1 << (x + (y % 2 == 0 ? 3 : 4));
		rows[0] = new int[] { 8, 0, 16, 32, 64, 128 };
		GameEngineTest.setBoard(game, rows);
		StartGame.swipe(activity.gameView, 'R');
		assertTrue(game.isLost());
		StartGame.draw(activity.gameView);
		// The draw of the lost board is what lights the restart button.
		int lit = activity.getResources().getColor(R.color.light_up);
		assertEquals(lit, ((ColorDrawable) activity.findViewById(R.id.btn_restart).getBackground()).getColor());
	}

	@Test
	public void aCustomSkinDrawsItsStoredLabelAndColours()
	{
		// Skin 6 is custom skin 1, so its unsuffixed keys are read; label custom_skin1_1 belongs
		// to exponent 1, the 2 tile.
		setPreference("skin", "6");
		setPreference("runned_ver_20", 1);
		setPreference("custom_skin1_1", "A");
		setPreference("custom_skin_tx_color_2", 0xffff0000);
		setPreference("custom_skin_bg_color_2", 0xff0000ff);
		start();
		GameEngineTest.setBoard(game, new int[][] { { 2 } });
		// Cancelling the animations lets the single 2 draw at once, at full size, so exactly one
		// text is drawn.
		game.animator.cancelAnimations();
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		activity.gameView.draw(canvas);
		ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) shadowOf(canvas);
		assertEquals(1, drawn.getTextHistoryCount());
		assertEquals("A", drawn.getDrawnTextEvent(0).text);
		assertEquals(0xffff0000, drawn.getDrawnTextEvent(0).paint.getColor());
		// The last rounded rectangle is the tile itself, because tiles are drawn after the empty
		// cells.
		assertEquals(0xff0000ff, drawn.getLastDrawnRoundRect().paint.getColor());
		// Without an overlay there is no active tap area.
		assertFalse(activity.gameView.tapEnabled);
	}
}
