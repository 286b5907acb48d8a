/*
 * Runs the game screen: a GameView board sits in a container layout, and the score boxes, buttons,
 * popup menu, night overlay, autorun and ads are arranged around it. Game state is written to
 * SharedPreferences under keys prefixed by the grid length, so each board size has its own save
 * slot. saveGame runs from onPause, onSaveInstanceState, a double back press and a size change.
 * onResume applies the skin first, because applySkin may replace the GameView. It then either
 * migrates unprefixed legacy keys or calls loadGame on the current view. Autorun posts a GameLoop
 * task to a Handler, and the move helpers share moveIndex between steps.
 */
package com.spring.bird.game2048plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class MainActivity extends Activity {

	private WindowManager windowManager = null; //用于实现护眼显示设置
	private TextView nightModeView = null;
	private boolean nightMode = false;
	/**
	 * Created lazily in startAutoRun on the calling thread, so it stays null until autorun first
	 * starts.
	 */
	Handler handler = null;
	Runnable autorunTask;
	
	boolean autoRunning = false;

	GameView gameView;
	private InterstitialAd interstitialAd; // loading interstitial ad 

	/**
	 * Static, so it survives across instances of the activity. It is reassigned in each onCreate.
	 */
	private static LinearLayout boardContainer = null;
	private LayoutParams boardLayoutParams;

	/**
	 * Filled from the default display in onCreate. The board is screenWidth square.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	private TextView scoreView = null;
	private TextView bestView = null;
	private TextView instructionView;

	/**
	 * Set by highlightRestartButtonLight. restartGame and setBoardSize check it to restore the
	 * normal button colour on the new game.
	 */
	private boolean restartHighlighted = false;

	PopupMenuHelper menuController = null;
	AdapterView.OnItemClickListener menuItemClickListener;

	int autorunInterval = 200;
	int autorunMod = 1;
	/**
	 * Step state for the autorun helpers. It toggles 0/1 in the swipe helpers and cycles 0–3 in
	 * rotateDirection, and startAutoRun resets it to 0.
	 */
	private int moveIndex = 0;

	private SharedPreferences prefs;

	private boolean soundOn = false;
	private boolean gravityMode = false;
	private int skin = 1;

	private long backClickTime = 0; // 表示点击返回键的时间

	// 皮肤背景设置key
	private String bottomTextKey;
	private String scoreBgKey;
	private String btnBgKey;
	/**
	 * Stays 0 until skin 6, 7 or 8 is chosen, and with 0 refreshSkinKeys picks the unsuffixed
	 * keys.
	 */
	private int bgIndex = 0;
	private Typeface typeface; //设置Bold字体

	/**
	 * The listeners are built here with a reference to this activity before onCreate runs. Views
	 * are attached to them later.
	 */
	public MainActivity() {
		menuItemClickListener = new MenuItemClickListener(this);
		autorunTask = new GameLoop(this);
	}

	/**
	 * Returns early when the stored size already matches, so choosing the current size keeps the
	 * game. The new size is committed to "numX" and "numY" before the old view is saved and torn
	 * down. A fresh GameView is then built, and loadGame restores whatever slot matches its grid
	 * length.
	 */
	final void setBoardSize(int newX) {
		if (prefs.getInt("numX", 6) == newX) {
			return;
		}
		Editor e = prefs.edit();
		e.putInt("numX", newX);
		e.putInt("numY", newX);
		e.commit();
		getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);


		// Saves under the old grid length, because gameView still holds the old board here.
		saveGame();
		// Must run before game is set to null, because stopAutoRun calls setPaused on the current
		// game.
		stopAutoRun();
		gameView.game = null;
		boardContainer.removeView(gameView);
		boardContainer.invalidate();
		gameView = null;
		gameView = new GameView(this);
		gameView.setLayoutParams(boardLayoutParams);
		boardContainer.addView(gameView);
		boardContainer.invalidate();
		// The new view starts with its own settings, so the cached sound and gravity choices are
		// applied again.
		gameView.game.setSoundEnabled(soundOn);
		gameView.setGravityMode(gravityMode);
		if (restartHighlighted) {
			highlightRestartButton();
		}
		loadGame();
	}

	/**
	 * 询问是否重新开始
	 */
	static void showRestartDialog(MainActivity activity) {
		// "Yes" is wired to ConfirmNewGameListener and "No" to CancelDialogListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getString(R.string.restart_tips))
				.setPositiveButton(activity.getString(R.string.yes),
						new ConfirmNewGameListener(activity))
				.setNegativeButton(activity.getString(R.string.no),
						new CancelDialogListener(activity));
		builder.create().show();
	}

	/**
	 * Writes every cell of both the current and the undo grid. For a 4x4 board, a tile of 8 at
	 * (1,2) is stored as "4_1 2" = 8 and its undo cell as "4_undo1 2". Empty cells are written as
	 * 0 so that loadGame can clear them, rather than leaving stale tiles.
	 */
	private void saveGame() {
		Editor e = prefs.edit();
		Tile matrix[][] = gameView.game.grid.tiles;
		Tile oldMatrix[][] = gameView.game.grid.previousTiles;
		e.putInt("width", matrix.length);
		e.putInt("height", matrix.length);

		for (int xx = 0; xx < matrix.length; xx++) {
			for (int yy = 0; yy < matrix[0].length; yy++) {
				if (matrix[xx][yy] != null) {
					e.putInt(
							String.valueOf(matrix.length) + "_" + xx + " " + yy,
							matrix[xx][yy].getValue());
				} else {
					e.putInt(
							String.valueOf(matrix.length) + "_" + xx + " " + yy,
							0);
				}
				if (oldMatrix[xx][yy] != null) {
					e.putInt(String.valueOf(matrix.length) + "_" + "undo" + xx
							+ " " + yy, oldMatrix[xx][yy].getValue());
				} else {
					e.putInt(String.valueOf(matrix.length) + "_" + "undo" + xx
							+ " " + yy, 0);
				}
			}
		}

		e.putLong(String.valueOf(matrix.length) + "_" + "score",
				gameView.game.currentScore);
		e.putLong(String.valueOf(matrix.length) + "_" + "high score temp",
				gameView.game.bestScore);
		e.putLong(String.valueOf(matrix.length) + "_" + "undo score",
				gameView.game.undoScore);
		e.putBoolean(String.valueOf(matrix.length) + "_" + "can undo",
				gameView.game.hasMoved);
		e.putInt(String.valueOf(matrix.length) + "_" + "game state",
				gameView.game.gameState);
		e.putInt(String.valueOf(matrix.length) + "_" + "undo game state",
				gameView.game.undoStep);
		
		// commit writes synchronously, so the save is finished before onPause or the back-press
		// exit goes on.
		e.commit();
	}

	/**
	 * 重置皮肤的背景
	 */
	private void resetSkinBackgrounds() {
		LinearLayout llLayout = (LinearLayout) findViewById(R.id.ll_layout);
		llLayout.setBackgroundDrawable(null);
		((LinearLayout) findViewById(R.id.cur_score_layout)).getBackground()
				.setAlpha(255);
		((LinearLayout) findViewById(R.id.high_score_layout)).getBackground()
				.setAlpha(255);
		instructionView.setText(R.string.instructions);
		((Button) findViewById(R.id.btn_restart)).getBackground().setAlpha(255);
		((Button) findViewById(R.id.btn_back)).getBackground().setAlpha(255);
		((ImageButton) findViewById(R.id.btn_popmenu)).getBackground()
				.setAlpha(255);
	}

	/**
	 * 应用皮肤
	 */
	private void applySkin() {
		try {

		if (skin != GameView.currentSkin() || skin >= 5) {

			gameView.game = null;
			boardContainer.removeView(gameView);
			boardContainer.invalidate();
			gameView = null;
			gameView = new GameView(this);
			gameView.setLayoutParams(boardLayoutParams);
			boardContainer.addView(gameView);
			boardContainer.invalidate();

			if (skin == 5) {
				// 圣诞节
				LinearLayout llLayout = (LinearLayout) findViewById(R.id.ll_layout);
				llLayout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.sd));
				((LinearLayout) findViewById(R.id.cur_score_layout))
						.getBackground().setAlpha(200);
				((LinearLayout) findViewById(R.id.high_score_layout))
						.getBackground().setAlpha(200);
				// 圣诞快乐
				String text = getResources().getString(R.string.merry_christmas);
				instructionView.setText(text);
				((Button) findViewById(R.id.btn_restart)).getBackground()
						.setAlpha(178);
				((Button) findViewById(R.id.btn_back)).getBackground()
						.setAlpha(178);
				ImageButton btnPop = (ImageButton) findViewById(R.id.btn_popmenu);
				btnPop.getBackground().setAlpha(178);
			} else if (skin == 6 || skin == 7 || skin == 8) {
				// 自定义皮肤背景，文字
				boolean useCustomSkin = prefs.getBoolean("UseCustomSkinBg"
						+ bgIndex, false);
				if (useCustomSkin) {
					// 皮肤背景
					LinearLayout llLayout = (LinearLayout) findViewById(R.id.ll_layout);
					String path = Environment.getExternalStorageDirectory() + "/2048plus/bg"
							+ bgIndex + ".jpg";
					File file = new File(path);
					if (file.exists()) {
						Drawable bg = Drawable.createFromPath(path);
						llLayout.setBackgroundDrawable(bg);
					} else {
						// 采用默认背景
						llLayout.setBackgroundResource(R.drawable.bg);
					}
					// 当前分数和最高分数的背景
					LinearLayout curScoreLayout = (LinearLayout) findViewById(R.id.cur_score_layout);
					// 半透明
					int alpha = prefs.getInt(scoreBgKey, 127);
					curScoreLayout.getBackground().setAlpha(alpha);
					LinearLayout highScoreLayout = (LinearLayout) findViewById(R.id.high_score_layout);
					// 半透明
					highScoreLayout.getBackground().setAlpha(alpha);
					// 皮肤说明文字
					String bottomText = prefs.getString(bottomTextKey,
							getResources().getString(R.string.instructions));
					instructionView.setText(bottomText);
					// 按钮
					int btnAlpha = prefs.getInt(btnBgKey, 127);
					((Button) findViewById(R.id.btn_restart)).getBackground()
							.setAlpha(btnAlpha);
					((Button) findViewById(R.id.btn_back)).getBackground()
							.setAlpha(btnAlpha);
					ImageButton btnPop = (ImageButton) findViewById(R.id.btn_popmenu);
					btnPop.getBackground().setAlpha(btnAlpha);

				} else {
					resetSkinBackgrounds();
				}
			} else {
				// 普通类型
				resetSkinBackgrounds();
			}

		}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each cell is read with a default of -1, which means the key is absent. An absent key leaves
	 * the cell as the new view built it, 0 clears the cell, and a positive value places a Tile.
	 * Scores and flags fall back to the game's in-memory values when their keys are missing.
	 */
	private void loadGame() {
		gameView.game.animator.cancelAnimations();
		// Keys use the grid length of the view being loaded into. A 5x5 board never reads the 4x4
		// slot.
		int size = gameView.game.grid.tiles.length;
		for (int xx = 0; xx < gameView.game.grid.tiles.length; xx++) {
			for (int yy = 0; yy < gameView.game.grid.tiles[0].length; yy++) {
				int x = prefs.getInt(String.valueOf(size) + "_" + xx + " " + yy,
						-1);
				if (x > 0) {
					gameView.game.grid.tiles[xx][yy] = new Tile(xx, yy, x);
				} else if (x == 0) {
					gameView.game.grid.tiles[xx][yy] = null;
				}

				x = prefs.getInt(String.valueOf(size) + "_" + "undo" + xx + " "
						+ yy, -1);
				if (x > 0) {
					gameView.game.grid.previousTiles[xx][yy] = new Tile(xx, yy, x);
				} else if (x == 0) {
					gameView.game.grid.previousTiles[xx][yy] = null;
				}
			}
		}

		gameView.game.currentScore = prefs.getLong(String.valueOf(size) + "_" + "score",
				gameView.game.currentScore);
		gameView.game.bestScore = prefs.getLong(String.valueOf(size) + "_"
				+ "high score temp", gameView.game.bestScore);
		System.out.println("dev debug load " + size + "_" + "high score temp" + " = " + gameView.game.bestScore);
		gameView.game.undoScore = prefs.getLong(String.valueOf(size) + "_" + "undo score",
				gameView.game.undoScore);
		gameView.game.hasMoved = prefs.getBoolean(String.valueOf(size) + "_" + "can undo",
				gameView.game.hasMoved);
		gameView.game.gameState = prefs.getInt(String.valueOf(size) + "_" + "game state",
				gameView.game.gameState);
		gameView.game.undoStep = prefs.getInt(String.valueOf(size) + "_" + "undo game state",
				gameView.game.undoStep);	
	}

	/**
	 * Stops autorun before starting a new game, so the posted loop cannot move the fresh board.
	 */
	final void restartGame() {
		stopAutoRun();
		gameView.game.newGame();
		gameView.game.setSoundEnabled(soundOn);
		gameView.setGravityMode(gravityMode);
		if (restartHighlighted) {
			highlightRestartButton();
		}
	}

	// end the "flash" state when player hit restart.
	private void highlightRestartButton() {
		Button b = (Button) findViewById(R.id.btn_restart);
		b.setBackgroundColor(getResources().getColor(R.color.btn_bg));
		restartHighlighted = false;
		if (getSkin() == 6) {
			int alpha = prefs.getInt("btnBgTP", 127);
			b.getBackground().setAlpha(alpha);
		} else if (getSkin() == 5) {
			b.getBackground().setAlpha(178);
		}
	}

	/**
	 * 更新皮肤的key值
	 */
	private void refreshSkinKeys() {
		// 重置背景索引
		if (skin == 6) {
			bgIndex = 1;
		} else if (skin == 7) {
			bgIndex = 2;
		} else if (skin == 8) {
			bgIndex = 3;
		}

		// Example: index 2 gives "bottom_text_2", "scoreBgTP_2" and "btnBgTP_2"; index 1 gives
		// "bottom_text", "scoreBgTP" and "btnBgTP".
		if (bgIndex > 1) {
			bottomTextKey = "bottom_text" + "_"
					+ bgIndex;
			scoreBgKey = "scoreBgTP" + "_" + bgIndex;
			btnBgKey = "btnBgTP" + "_" + bgIndex;
		} else {
			bottomTextKey = "bottom_text";
			scoreBgKey = "scoreBgTP";
			btnBgKey = "btnBgTP";
		}
	}
	
	public final void showInterstitialAd() {
		
		// When no ad is ready, this call only starts a load, so the ad can appear only on a later
		// call after loading finishes.
		if (interstitialAd.isLoaded()) {  
	        interstitialAd.show();
	    } else {
	    	  AdRequest adRequest = new AdRequest.Builder().build();
	    	  interstitialAd.loadAd(adRequest);
	    }
	    
	}

	public final void updateScores(long currentScore, long highScore) {
		scoreView.setText("" + currentScore);
		bestView.setText("" + highScore);
	}

	public final void shareScore() {

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Check out this fun and addictive puzzle game!");
		
		// Example: 5 columns gives "5x5", which is formatted with bestScore into the share_score
		// string.
		String bWidth = gameView.game.columns + "x"
				+ gameView.game.columns;
		String shareString = String.format(getString(R.string.share_score), gameView.game.bestScore, bWidth);
		
		sendIntent.putExtra(
				Intent.EXTRA_TEXT,
				shareString + ": "
						+ "http://play.google.com/store/apps/details?id=com.spring.bird.game2048plus");
		startActivity(Intent.createChooser(sendIntent, "Choose..."));
	}

	/**
	 * Pauses the game, resets moveIndex and posts the first GameLoop run after autorunInterval
	 * milliseconds. The menu's first item becomes the stop label so the same entry can toggle
	 * autorun off.
	 */
	public final void startAutoRun() {
		if (handler == null) {
			handler = new Handler();
		}
		autoRunning = true;
		gameView.game.setPaused(true);
		moveIndex = 0;
		handler.postDelayed(autorunTask, autorunInterval);
		menuController.setFirstItem(getString(R.string.stop));
	}

	public final void stopAutoRun() {
		// Without a handler there is nothing to remove, and only the flag, pause state and menu
		// label change.
		if (handler != null) {
			handler.removeCallbacks(autorunTask);
		}
		autoRunning = false;
		gameView.game.setPaused(false);
		menuController.setFirstItem(getString(R.string.autorun));
	}

	/**
	 * Math.random() is in [0,1), so the index is 0 to 3. For example, 0.8 gives 3.2, truncated to
	 * 3.
	 */
	public final void randomMove() {
		gameView.game.move((int) (Math.random() * 4));
	}

	/**
	 * When the last move left the board unchanged (moved is false), moveIndex flips between 0 and
	 * 1 to try the other pair. Index 0 sends moves 0 then 3, and index 1 sends moves 0 then 1. The
	 * 20 ms sleep blocks the calling thread between the two moves.
	 */
	public final void swipeHorizontal() {
		if (!gameView.game.moved) {
			moveIndex = 1 - moveIndex;
		}
		if (moveIndex == 0) {
			gameView.game.move(0);
			try {
				Thread.currentThread().sleep(20);
				gameView.game.move(3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			gameView.game.move(0);
			try {
				Thread.currentThread().sleep(20);
				gameView.game.move(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same flip rule as swipeHorizontal. Index 0 sends moves 0 then 2 (up then down, going by
	 * onKeyDown's mapping), and index 1 sends 1 then 3 (right then left).
	 */
	public final void swipeVertical() {
		if (!gameView.game.moved) {
			moveIndex = 1 - moveIndex;
		}
		if (moveIndex == 0) {
			gameView.game.move(0);
			try {
				Thread.currentThread().sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			gameView.game.move(2);
		} else {
			gameView.game.move(1);
			try {
				Thread.currentThread().sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			gameView.game.move(3);
		}
	}

	/**
	 * Cycles through all four directions. From 3, (3+1)%4 gives 0, and because startAutoRun resets
	 * moveIndex to 0, the first move sent is 1.
	 */
	public final void rotateDirection() {
		moveIndex = (moveIndex + 1) % 4;
		gameView.game.move(moveIndex);
	}

	public final Typeface getTypeface() {
		return this.typeface;
	}

	/**
	 * Only records the highlight. The next restart or size change calls highlightRestartButton to
	 * undo it.
	 */
	public final void highlightRestartButtonLight() {
		Button b = (Button) findViewById(R.id.btn_restart);
		b.setBackgroundColor(getResources().getColor(R.color.light_up));
		restartHighlighted = true;
	}

	/**
	 * Reads the skin as a string preference. A stored "0", a missing key or text that does not
	 * parse, such as "abc", is rewritten as "1" and returns 1, so callers always get a stored
	 * value of 1 or more.
	 */
	public final int getSkin() {
		int defaultSkin = 1;
		try {
			defaultSkin = Integer.valueOf(prefs.getString("skin", "0"));
			if (defaultSkin == 0) {
				Editor e = prefs.edit();
				defaultSkin = 1;
				e.putString("skin", String.valueOf(defaultSkin));
				e.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Editor e1 = prefs.edit();
			defaultSkin = 1;
			e1.putString("skin", String.valueOf(defaultSkin));
			e1.commit();
		}
		return defaultSkin;
	}

	public final boolean isAutoRunning() {
		return autoRunning;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 获取WindowManager
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		setContentView(R.layout.main);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// 获取皮肤
		skin = getSkin();
		// The flag is absent only until this block commits it, so the swap of skins 5 and 6 runs
		// once per install.
		int newVersion = prefs.getInt("runned_ver_20", 0);
		if (newVersion == 0) {
			try {
				Editor e = prefs.edit();
				if (skin == 6) {
					skin = 5;
					e.putString("skin", String.valueOf(skin));
				} else if (skin == 5) {
					skin = 6;
					e.putString("skin", String.valueOf(skin));
				}
				e.putInt("runned_ver_20", 1);
				e.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 皮肤key
		refreshSkinKeys();
		// 设置背景色
		LinearLayout mainView = (LinearLayout) findViewById(R.id.view_layout);
		mainView.setBackgroundColor(16773120);
		// This one editor is shared by the default-setting blocks below, and each commit writes
		// what has been put so far.
		Editor e = prefs.edit();
		try {
			// "0" is both the default and the trigger: a missing or zero interval is stored as
			// "200", and text that fails to parse is also replaced with "200".
			int autorunInterval = Integer.parseInt(prefs.getString(
					"autorun_interval", "0"));
			if (autorunInterval == 0) {
				// set to default
				e.putString("autorun_interval", "200");
				e.commit();
			}
		} catch (Exception err) {
			err.printStackTrace();
			e.putString("autorun_interval", "200");
			e.commit();
		}

		try {
			// 100 serves as the not-set marker here, so a missing mode is written as "1".
			int autorunMode = Integer.parseInt(prefs
					.getString("autorun_mod", "100"));
			if (autorunMode == 100) {
				// set to default
				e.putString("autorun_mod", "1");
				e.commit();
			}
		} catch (Exception err) {
			err.printStackTrace();
			e.putString("autorun_mod", "1");
			e.commit();
		}

		// The preference defaults to true and is written back only when true, so a missing key
		// becomes an explicit true.
		boolean oneTouchMode = prefs.getBoolean("one_touch_mode", true);
		if (oneTouchMode == true) {
			e.putBoolean("one_touch_mode", true);
			e.commit();
		}

		/**
		 * Setup typeface
		 */
		typeface = Typeface.createFromAsset(getAssets(), "ClearSans-Bold.ttf");
		TextView tv_title = ((TextView) findViewById(R.id.title_view));
		tv_title.setTypeface(typeface);

		((TextView) findViewById(R.id.score_title)).setTypeface(typeface);
		((TextView) findViewById(R.id.best_title)).setTypeface(typeface);

		// Get the screen size.
		Display dis = getWindowManager().getDefaultDisplay();
		screenWidth = dis.getWidth();
		screenHeight = dis.getHeight();

		scoreView = (TextView) findViewById(R.id.score_value);
		bestView = (TextView) findViewById(R.id.best_value);
		instructionView = (TextView) findViewById(R.id.instruction_tv);
		gameView = new GameView(this);
		gameView.saveState = prefs.getBoolean("save_state", false);

		Button b = (Button) findViewById(R.id.btn_back);
		b.setTypeface(typeface);
		b.setOnClickListener(new GameClickListener(this));
		b = (Button) findViewById(R.id.btn_restart);
		b.setTypeface(typeface);
		b.setOnClickListener(new RestartClickListener(this));

		// init popup menu or others
		final View popMenu = findViewById(R.id.btn_popmenu);
		popMenu.setOnClickListener(new MenuButtonClickListener(this));

		menuController = new PopupMenuHelper(this);
		menuController.addItems(new String[]{getString(R.string.autorun),
				getString(R.string.x3), getString(R.string.x4),
				getString(R.string.x5), getString(R.string.x6),
				getString(R.string.x8), getString(R.string.share),
				getString(R.string.settings)});
		menuController.setOnItemClickListener(menuItemClickListener);

		boardContainer = (LinearLayout) findViewById(R.id.view_layout);
		// 宽
		boardLayoutParams = new LayoutParams(screenWidth, screenWidth * 1);
		gameView.setLayoutParams(boardLayoutParams);
		boardContainer.addView(gameView);


		// Add the ad
		AdView adView = (AdView) findViewById(R.id.adView);
		// The banner request marks the emulator as a test device. The interstitial is requested at
		// startup so that showInterstitialAd can find it loaded later.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
		
		// init interstitialAd
		interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    
	    
	    adRequest = new AdRequest.Builder().build();
	    interstitialAd.loadAd(adRequest);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * D-pad directions map up to 0, right to 1, down to 2 and left to 3, then fall through to
	 * return true, which consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			gameView.game.move(2);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			gameView.game.move(0);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			gameView.game.move(3);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			gameView.game.move(1);
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 防止用户终止程序，导致数据丢失
			if ((System.currentTimeMillis() - backClickTime) > 2000) {
				String exitTip=getString(R.string.exit_tips);
				Toast.makeText(getApplicationContext(), exitTip,
						Toast.LENGTH_SHORT).show();
				backClickTime = System.currentTimeMillis();
			} else {
				// The game is saved before finish and System.exit, because exiting the process
				// ends it without further callbacks.
				saveGame();
				this.finish();
				System.exit(0);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.restart: {
			restartGame();
			break;
		}
		case R.id.x4: {
			setBoardSize(4);
			break;
		}
		case R.id.x5: {
			setBoardSize(5);
			break;
		}
		case R.id.x6: {
			setBoardSize(6);
			break;
		}
		case R.id.x8: {
			setBoardSize(8);
			break;
		}
		case R.id.exit: {
			finish();
			break;
		}
		// Toggles FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together and stores the new state in
		// "fullScreen", which the next toggle reads.
		case R.id.fullscreen: {
			boolean current = prefs.getBoolean("fullScreen", false);

			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			if (current) {
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

				getWindow().setAttributes(attrs);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				prefs.edit().putBoolean("fullScreen", false).commit();
			}
			else {
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				prefs.edit().putBoolean("fullScreen", true).commit();
			}
			break;
		}
		case R.id.autorun: {
			if (autoRunning) {
				stopAutoRun();
			} else {
				startAutoRun();
			}
			break;
		}
		case R.id.share: {
			shareScore();
			break;
		}
		default:
		}
		// Returns false for every item, including the ones handled above.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveGame();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Keeps the options-menu label in step with autoRunning, just as startAutoRun and
		// stopAutoRun do for the popup menu.
		MenuItem item = menu.findItem(R.id.autorun);
		if (autoRunning) {
			item.setTitle(getString(R.string.stop));
		} else {
			item.setTitle(getString(R.string.autorun));
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取皮肤
		skin = getSkin();
		// 皮肤key
		refreshSkinKeys();



		// 护眼功能
		boolean eyeProtect = prefs.getBoolean("night_mode", false);
		// The overlay is added or removed only when the preference differs from the cached
		// nightMode, so repeated resumes do not stack overlays.
		if (eyeProtect != nightMode) {
                	nightMode = eyeProtect; // 需要更新
                	if (nightMode) {
                		if (nightModeView == null) {
                			// Created once and reused, a semi-transparent black view drawn over
                			// the window.
                			nightModeView = new TextView(this);
                			nightModeView.setBackgroundColor(0x66000000);
                		}
		        	// NOT_TOUCHABLE and NOT_FOCUSABLE let touches and keys pass through the
		        	// overlay to the board underneath.
		        	WindowManager.LayoutParams nightParams = new WindowManager.LayoutParams(
		        		WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
	        			WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
				nightParams.gravity = Gravity.BOTTOM;
				nightParams.y = 10;

				// addView and removeView can throw if the view is already attached or detached.
				// Those failures are printed and ignored.
				try {
                			windowManager.addView(nightModeView, nightParams);
				} catch (Exception e) {
					e.printStackTrace();
				}

                	} else {
                		if (null != nightModeView) {
					try {
                				windowManager.removeView(nightModeView);
					} catch (Exception e) {
						e.printStackTrace();
					}
                		}
                	}
		}

		applySkin(); // 要放在restore board之前

		boolean restored = false;
		gameView.game.animator.cancelAnimations();
		// The presence of an unprefixed "high score temp" marks a legacy save. Its cells and
		// scores are read from keys with no size prefix into the current grid.
		long oldBestScore = prefs.getLong("high score temp", -1);
		// 读取旧版本保存的数据
		if (oldBestScore >= 0) {
			for (int xx = 0; xx < gameView.game.grid.tiles.length; xx++) {
				for (int yy = 0; yy < gameView.game.grid.tiles[0].length; yy++) {
					int x = prefs.getInt(xx + " " + yy, -1);
					if (x > 0) {

						gameView.game.grid.tiles[xx][yy] = new Tile(xx, yy, x);
					} else if (x == 0) {
						gameView.game.grid.tiles[xx][yy] = null;
					}
					x = prefs.getInt("undo" + xx + " " + yy, -1);
					if (x > 0) {

						gameView.game.grid.previousTiles[xx][yy] = new Tile(xx, yy, x);
					} else if (x == 0) {
						gameView.game.grid.previousTiles[xx][yy] = null;
					}
				}
			}

			gameView.game.currentScore = prefs.getLong("score", gameView.game.currentScore);
			gameView.game.bestScore = prefs.getLong("high score temp",
					gameView.game.bestScore);
			gameView.game.undoScore = prefs.getLong("undo score",
					gameView.game.undoScore);

			gameView.game.hasMoved = prefs.getBoolean("can undo",
					gameView.game.hasMoved);
			gameView.game.gameState = prefs.getInt("game state",
					gameView.game.gameState);

			gameView.game.undoStep = prefs.getInt("undo game state",
					gameView.game.undoStep);

			System.out.println("dev debug changeOldDate remove highscore=" + gameView.game.bestScore);
			Editor e = prefs.edit();
			// Removing only this marker key makes the migration run once. The other unprefixed
			// keys stay but are no longer read.
			e.remove("high score temp");
			e.commit();
			restored = true;
		}


		// Without legacy data, the skin is applied again and then the size-prefixed slot is loaded
		// into whichever view is current.
		if (!restored) {
			applySkin();
			loadGame();
		}


		// The stored flag means one-touch, so it is inverted to give multi-touch mode.
		gameView.setMultiTouchMode(!prefs.getBoolean("one_touch_mode", true));

		// The booleans are read before both parses, so a bad interval or mode leaves sound and
		// gravity as they are set.
		boolean sound = prefs.getBoolean("sound_switch", false);
		boolean gravity = prefs.getBoolean("gravity_mode", false);
		try {
			autorunInterval = Integer.parseInt(prefs.getString(
					"autorun_interval", "200"));

			autorunMod = Integer.parseInt(prefs.getString("autorun_mod", "1"));
		} catch (Exception e) {
			// A bad value in either field resets both, so a valid interval is lost if the mode
			// fails to parse.
			autorunInterval = 200;
			autorunMod = 1;
			e.printStackTrace();
		}
		soundOn = sound;
		gameView.game.setSoundEnabled(sound);
		gravityMode = gravity;
		gameView.setGravityMode(gravityMode);
	}

	@Override
	//数据存储
	public void onSaveInstanceState(Bundle icicle) {
		// The game is also written to preferences here, so a restore depends on loadGame rather
		// than the bundle.
		icicle.putBoolean("hasState", true);
		saveGame();
	}

	@Override
	protected void onStop() {
		// Stops autorun so no posted task runs while the activity is not visible.
		stopAutoRun();
		if (nightMode) {
			try {
				// nightMode is cleared only when removal succeeds, so the next onResume sees a
				// difference and adds the overlay again if the preference is still on.
				windowManager.removeView(nightModeView);
				nightMode = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onStop();
	}
}
