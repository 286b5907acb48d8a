/*
 * Drives MainActivity under Robolectric and checks how its screen answers keys, buttons, the popup
 * and options menus, autorun timing, saved games per board size, skins, night mode and the back
 * key. Each test first writes any preferences the case needs, then calls start() to build a fresh
 * activity, because the activity reads those preferences while it is being set up. Boards are
 * placed and read through GameEngineTest helpers, and swipes go through StartGame.swipe. Clicks
 * that post work to the main looper are followed by idling that looper, so their effects show
 * before the asserts run.
 */
package com.spring.bird.game2048plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/**
 * What the main screen does: keys, undo, restart, the popup and options menus, autorun, board sizes
 * with their saved games, skins, night mode and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Default preferences of the test application, the same store the activity reads, so values
	 * put here before start() shape how it sets up.
	 */
	private SharedPreferences prefs;
	/**
	 * Kept so tests can drive the running activity through pause, stop, restart and resume; each
	 * start() replaces it.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp()
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private void start()
	{
		// setup() takes the activity through create, start, resume and visible, so its views and
		// board exist on return; calling start() again builds a second activity and does not reuse
		// the first.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private String board()
	{
		// The board as a string, so two states can be compared with a single assertEquals.
		return GameEngineTest.board(activity.gameView.game);
	}

	private void clickPopupItem(int position)
	{
		// The popup is reopened for every pick and taken as the application's newest popup window;
		// the assert fails if the button did not show it.
		activity.findViewById(R.id.btn_popmenu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
		// Positions used by the tests, as the asserts after each call show: 0 toggles autorun, 2
		// picks the 4x4 board, 4 returns to the starting board, 6 shares and 7 opens settings.
		list.performItemClick(null, position, position);
		// Runs whatever the item click posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dpadKeysMoveTheTiles()
	{
		start();
		// setBoard takes rows, while grid.tiles is indexed [x][y]: { {}, { 0, 8 } } puts the 8 at
		// x=1, y=1, so a right move lands it at tiles[5][1] and a down move lands it at
		// tiles[1][5].
		GameEngineTest.setBoard(activity.gameView.game, new int[][] { {}, { 0, 8 } });
		// onKeyDown is called directly, so only the activity's own key handling is under test.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(8, activity.gameView.game.grid.tiles[5][1].getValue());
		GameEngineTest.setBoard(activity.gameView.game, new int[][] { {}, { 0, 8 } });
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals(8, activity.gameView.game.grid.tiles[1][5].getValue());
	}

	@Test
	public void theUndoButtonTakesBackTheLastMove()
	{
		start();
		// Two 2s in the top row merge on a right swipe, scoring 4; undo must bring back both the
		// board and a score of 0.
		GameEngineTest.setBoard(activity.gameView.game, new int[][] { { 2, 2 } });
		String before = board();
		StartGame.swipe(activity.gameView, 'R');
		assertEquals(4, activity.gameView.game.currentScore);
		activity.findViewById(R.id.btn_back).performClick();
		assertEquals(before, board());
		assertEquals(0, activity.gameView.game.currentScore);
	}

	@Test
	public void restartAsksFirstAndOnlyYesStartsANewGame()
	{
		start();
		GameEngineTest.setBoard(activity.gameView.game, new int[][] { { 2, 4, 8, 16 } });
		String before = board();
		activity.findViewById(R.id.btn_restart).performClick();
		// The negative button must leave the board untouched; only the positive button replaces it
		// with a new game holding exactly two tiles.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, board());
		activity.findViewById(R.id.btn_restart).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(before, board());
		assertEquals(2, GameEngineTest.tileCount(activity.gameView.game));
	}

	@Test
	public void popupMenuRunsAutorunSizesShareAndSettings()
	{
		start();
		clickPopupItem(0);
		// Item 0 toggles, and its label switches between stop and autorun in step with
		// isAutoRunning.
		assertTrue(activity.isAutoRunning());
		assertEquals(activity.getString(R.string.stop), activity.menuController.items.get(0));
		clickPopupItem(0);
		assertFalse(activity.isAutoRunning());
		assertEquals(activity.getString(R.string.autorun), activity.menuController.items.get(0));

		clickPopupItem(2);
		assertEquals(4, activity.gameView.game.columns);
		assertEquals(4, activity.gameView.game.grid.tiles.length);

		// Set by hand so the share text can be checked for this number and for the 4x4 size just
		// chosen.
		activity.gameView.game.bestScore = 1234;
		clickPopupItem(6);
		// Sharing starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent with the text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("1234"));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("4x4"));

		clickPopupItem(7);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void autorunMovesInItsModeAtTheSetInterval()
	{
		// Both values are stored as strings and must be written before start(), since the activity
		// reads them while it is set up.
		prefs.edit().putString("autorun_interval", "500").putString("autorun_mod", "0").commit();
		start();
		GameEngineTest.setBoard(activity.gameView.game, new int[][] { {}, {}, { 0, 0, 8 } });
		activity.startAutoRun();
		// Nothing has moved at 499 ms, and the first step fires at 500 ms, which pins the interval
		// to the stored value.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertEquals(8, activity.gameView.game.grid.tiles[2][2].getValue());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		// Mode 0 turns through the directions, starting with right.
		assertEquals(8, activity.gameView.game.grid.tiles[5][2].getValue());
		activity.stopAutoRun();

		// Modes 2 and 3 swipe twice a step, mode 1 moves once.
		int[] movesPerStep = { 1, 2, 2 };
		// Each mode starts from the same one-tile board, and the grid's history size counts the
		// moves recorded in one 500 ms step.
		for (int mode = 1; mode <= 3; mode++)
		{
			// The mode is changed between a stop and the next start, so it applies from that
			// start.
			activity.autorunMod = mode;
			GameEngineTest.setBoard(activity.gameView.game, new int[][] { {}, {}, { 0, 0, 8 } });
			activity.startAutoRun();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			activity.stopAutoRun();
			assertEquals(movesPerStep[mode - 1], activity.gameView.game.grid.getHistorySize());
		}
	}

	@Test
	public void autorunTurnsToTheOtherPairOnceAPairChangesNothing()
	{
		prefs.edit().putString("autorun_interval", "500").putString("autorun_mod", "2").commit();
		start();
		// The first pair, up and right, changes the board.
		GameEngineTest.setBoard(activity.gameView.game, new int[][] { {}, {}, {}, {}, {}, { 0, 0, 8 } });
		activity.startAutoRun();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Alone in the top right corner, the tile is not moved by up and right ...
		GameEngineTest.setBoard(activity.gameView.game, new int[][] { { 0, 0, 0, 0, 0, 8 } });
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(8, activity.gameView.game.grid.tiles[5][0].getValue());
		// ... so the next step goes up and left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		activity.stopAutoRun();
		assertEquals(8, activity.gameView.game.grid.tiles[0][0].getValue());
	}

	@Test
	public void eachBoardSizeKeepsItsGameAcrossSizesAndPauses()
	{
		start();
		// One swipe gives the starting board a state and a score that must stay apart from the 4x4
		// game.
		StartGame.swipe(activity.gameView, 'L');
		String six = board();
		long score = activity.gameView.game.currentScore;
		clickPopupItem(2);
		assertEquals(4, activity.gameView.game.columns);
		StartGame.swipe(activity.gameView, 'L');
		String four = board();
		clickPopupItem(4);
		assertEquals(six, board());
		assertEquals(score, activity.gameView.game.currentScore);
		// After the full lifecycle cycle, the starting board must come back rather than the last
		// 4x4 one, and switching to 4x4 afterwards must still find that game.
		controller.pause().stop();
		controller.restart().resume();
		assertEquals(six, board());
		clickPopupItem(2);
		assertEquals(four, board());
	}

	@Test
	public void anOldFormatSaveIsReadOnce()
	{
		// Keys in the older format: a high score, a score and one int per cell, keyed as "x y".
		prefs.edit().putLong("high score temp", 500).putLong("score", 300).putInt("0 0", 64).commit();
		start();
		assertEquals(64, activity.gameView.game.grid.tiles[0][0].getValue());
		assertEquals(300, activity.gameView.game.currentScore);
		assertEquals(500, activity.gameView.game.bestScore);
		assertFalse(prefs.contains("high score temp"));
		// This cell value must not be read again after the restart, because the old-format keys
		// were consumed on the first start.
		prefs.edit().putInt("0 0", 128).commit();
		controller.pause().stop();
		controller.restart().resume();
		assertEquals(64, activity.gameView.game.grid.tiles[0][0].getValue());
	}

	@Test
	public void theOptionsMenuTogglesFullScreenAndTitlesAutorun()
	{
		start();
		shadowOf(activity).clickMenuItem(R.id.fullscreen);
		// The flag is read from the window's layout attributes; the second click must clear it, so
		// the item toggles.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		shadowOf(activity).clickMenuItem(R.id.fullscreen);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		shadowOf(activity).clickMenuItem(R.id.autorun);
		// A fresh menu is created and prepared so the autorun title is read as
		// onPrepareOptionsMenu sets it after the click.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertEquals(activity.getString(R.string.stop), menu.findItem(R.id.autorun).getTitle().toString());
		shadowOf(activity).clickMenuItem(R.id.x5);
		assertEquals(5, activity.gameView.game.columns);
	}

	@Test
	public void theFirstBackPressOnlyShowsAToast()
	{
		start();
		// The back key must be consumed on the first press, and the activity must not finish.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(activity.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void skinsSetTheirBackgroundsAlphasAndBottomText()
	{
		// runned_ver_20 marks the one-time swap of skins 5 and 6 as done, so skin 5 stays 5 here.
		prefs.edit().putString("skin", "5").putInt("runned_ver_20", 1).commit();
		start();
		assertEquals(activity.getString(R.string.merry_christmas),
				((TextView) activity.findViewById(R.id.instruction_tv)).getText().toString());

		// These values are written while the activity runs, and the pause-stop-restart-resume
		// cycle below is what brings them onto the screen, as the asserts show.
		prefs.edit().putString("skin", "6").putBoolean("UseCustomSkinBg1", true).putInt("scoreBgTP", 40)
				.putInt("btnBgTP", 60).putString("bottom_text", "mine").commit();
		controller.pause().stop();
		controller.restart().resume();
		// A colour's alpha is scaled by the one set, so 40 of 255 reads back as 39.
		assertEquals(39, activity.findViewById(R.id.cur_score_layout).getBackground().getAlpha());
		// The button background uses the same scaling, so 60 reads back as 59.
		assertEquals(59, activity.findViewById(R.id.btn_back).getBackground().getAlpha());
		assertEquals("mine", ((TextView) activity.findViewById(R.id.instruction_tv)).getText().toString());
	}

	@Test
	public void nightModeDimsTheScreenUntilStopped()
	{
		prefs.edit().putBoolean("night_mode", true).commit();
		start();
		// The night overlay is found among the window manager's views by the colour of its
		// ColorDrawable.
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		View overlay = null;
		for (View view : windows.getViews())
			if (view.getBackground() instanceof ColorDrawable
					&& ((ColorDrawable) view.getBackground()).getColor() == 0x66000000)
				overlay = view;
		assertNotNull(overlay);
		controller.pause().stop();
		// Stopping must remove the overlay view from the window manager.
		assertFalse(windows.getViews().contains(overlay));
	}

	@Test
	public void aBadStoredSkinIsRepairedAndSkins5And6AreSwappedOnce()
	{
		// A skin value that cannot be parsed falls back to 1 and is written back as "1".
		prefs.edit().putString("skin", "x").commit();
		start();
		assertEquals(1, activity.getSkin());
		assertEquals("1", prefs.getString("skin", null));

		// With the marker removed, a stored 6 turns into 5 on the next start; the marker is then
		// set, so a second 6 is left alone.
		prefs.edit().putString("skin", "6").remove("runned_ver_20").commit();
		// Each start() builds a new activity, and that is what runs the skin check again.
		start();
		assertEquals("5", prefs.getString("skin", null));
		prefs.edit().putString("skin", "6").commit();
		start();
		assertEquals("6", prefs.getString("skin", null));
	}
}
