/*
 * Draws a square board for the GameEngine it creates: the empty grid, then the tiles with their
 * grow, slide and pop animations taken from the engine's TileAnimator, then a won or lost overlay.
 * The skin read at construction fixes the palette and font; for custom skins 6-8 it also fixes the
 * preference keys read for each tile. Each onDraw advances the animator by the time since the
 * previous frame, draws, and passes the scores to MainActivity. It invalidates itself while any
 * animation remains, so frames keep coming until the animator is empty. The tap area fields hold
 * the bounds of the keep-playing button drawn on a won board.
 */
package com.spring.bird.game2048plus;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The board: draws the engine's tiles in the current skin with their animations, the won and
 * lost overlays, and hands the scores to the activity on every draw. Touches go through
 * SwipeTouchListener.
 */
public final class GameView extends View
{
	/**
	 * Per skin 1-5: board, empty cell, dark text, light text, then the tiles 2, 4, 8, ...; a tile
	 * past the end takes the last colour. Skin 1 uses CustomSkinActivity's default colours, and
	 * custom skins 6-8 start from it.
	 */
	private static final int[][] PALETTES = {
		{ 0xffbbada0, 0xffcdc1b4, 0xff776e65, 0xfff9f6f2,
			0xffeee4da, 0xffede0c8, 0xfff2b179, 0xfff59563, 0xfff67c5f, 0xfff65e3b, 0xffedcf72,
			0xffedcc61, 0xffedc850, 0xffedc53f, 0xffedc22e, 0x66a349a4, 0x99a349a4, 0xcca349a4,
			0xff930093, 0xff750075, 0x993f48cc, 0xb23f48cc, 0xcc3f48cc, 0xe53f48cc, 0xff3f48cc,
			0x66000000, 0x8c000000, 0xa5000000, 0xb2000000, 0xbf000000, 0xcc000000, 0xd8000000,
			0xe5000000, 0xf2000000 },
		{ 0xff1b3a57, 0xff2e5674, 0xff0d2233, 0xffffffff,
			0xffd6ecfa, 0xffaed8f5, 0xff7fc1ee, 0xff4fa8e3, 0xff2b8fd6, 0xff1976c2, 0xff5ee0d0,
			0xff2ec4b6, 0xff1aa39a, 0xff0f7f7a, 0xffffc857 },
		{ 0xff3e5a33, 0xff55734a, 0xff1f2e1a, 0xffffffff,
			0xffe3f2d0, 0xffc6e3a6, 0xffa5d27a, 0xff86bf55, 0xff6aa83c, 0xff4f8f2a, 0xffd9c36a,
			0xffc9a93f, 0xffb08a26, 0xff8c6a17, 0xffe06c3c },
		{ 0xff202020, 0xff333333, 0xff101010, 0xffeeeeee,
			0xff9e9e9e, 0xff757575, 0xff5c6bc0, 0xff3f51b5, 0xff7e57c2, 0xff673ab7, 0xffab47bc,
			0xff8e24aa, 0xffec407a, 0xffd81b60, 0xffffd600 },
		{ 0x99ffffff, 0x66ffffff, 0xff1e5631, 0xffffffff,
			0xfff4f4f4, 0xffffe0e0, 0xffe53935, 0xffc62828, 0xff43a047, 0xff2e7d32, 0xffffd54f,
			0xffffb300, 0xffb71c1c, 0xff1b5e20, 0xffffd700 } };

	/** The skin the latest view was built for. */
	private static int skin = 1;

	public GameEngine game;
	/**
	 * Cleared at the end of every onDraw.
	 */
	boolean forceRedraw = false;
	boolean saveState = false;
	/**
	 * System touch slop in pixels, filled in by the constructor.
	 */
	int tapSlop;
	/**
	 * Reset at the start of each overlay decision in onDraw and set again only while a won board
	 * is drawn, so the button area from an earlier won frame stops counting on the next draw that
	 * is not won.
	 */
	boolean tapEnabled = false;
	/**
	 * Button bounds in view pixels as fractions of the board side; on a 600 px board, x runs
	 * 120-480 and y runs 330-420.
	 */
	float tapAreaStartX;
	float tapAreaEndX;
	float tapAreaStartY;
	float tapAreaEndY;

	private final MainActivity activity;
	private final SharedPreferences prefs;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF cellRect = new RectF();
	private final int[] palette;
	private Typeface font;
	/** 1-3 for custom skins 6-8, 0 for the built-in ones. */
	private int customSkin = 0;
	/**
	 * A 0-255 factor applied to the board and empty-cell colours; 255 keeps the palette's own
	 * alpha.
	 */
	private int gridAlpha = 255;
	private boolean gravityMode = false;
	private boolean continuousMode = false;
	/**
	 * Records that the current loss was already reported, so the restart highlight and the
	 * interstitial run once per loss rather than on every frame.
	 */
	private boolean lostShown = false;
	/**
	 * Nanosecond time of the previous frame; resetAnimationTimer moves it to now, so the gap
	 * before the next draw is not counted as animation time.
	 */
	private long lastFrameTime = System.nanoTime();

	public GameView(MainActivity activity)
	{
		super(activity);
		this.activity = activity;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		skin = activity.getSkin();
		font = activity.getTypeface();
		// Built-in skins 1-5 use their own row; any other skin, including the custom skins 6-8,
		// uses skin 1's colours.
		palette = PALETTES[skin >= 1 && skin <= 5 ? skin - 1 : 0];
		if (skin >= 6 && skin <= 8)
		{
			// For example, skin 7 gives custom skin 2, whose keys carry the 2 suffix built by
			// customKey.
			customSkin = skin - 5;
			if (prefs.getBoolean(customKey("custom_skin_use_system_font", ""), false))
				font = Typeface.DEFAULT;
			// The grid is made see-through only when this custom skin has its own background;
			// custom skin 1 reads gridBgTP and the others read gridBgTP_2 or gridBgTP_3, with 127
			// as the default.
			if (prefs.getBoolean("UseCustomSkinBg" + customSkin, false))
				gridAlpha = prefs.getInt(customSkin == 1 ? "gridBgTP" : "gridBgTP_" + customSkin, 127);
		}
		tapSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		// The engine gets this view and starts a game at once, so game is set before the touch
		// listener is attached.
		game = new GameEngine(activity, this);
		game.newGame();
		setOnTouchListener(new SwipeTouchListener(this));
	}

	public static int currentSkin()
	{
		return skin;
	}

	/**
	 * Custom skin 1 keeps the bare key; skin N appends N and then sep, as CustomSkinActivity
	 * stores them.
	 */
	private String customKey(String base, String sep)
	{
		// For example, custom skin 2 turns custom_skin_bg_color_ with separator _ into
		// custom_skin_bg_color_2_.
		return customSkin == 1 ? base : base + customSkin + sep;
	}

	public final void resetAnimationTimer()
	{
		lastFrameTime = System.nanoTime();
	}

	public final void setGravityMode(boolean on)
	{
		gravityMode = on;
	}

	/**
	 * Gravity mode: every move is followed by a down move.
	 */
	public final boolean isAutoDropEnabled()
	{
		return gravityMode;
	}

	/**
	 * Continuous mode moves during the drag; otherwise once per lift.
	 */
	public final void setMultiTouchMode(boolean on)
	{
		continuousMode = on;
	}

	public final boolean isContinuousMode()
	{
		return continuousMode;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		long now = System.nanoTime();
		TileAnimator animator = game.animator;
		// Tick runs first, so finished animations are dropped before the lookups below, and real
		// elapsed time drives every animation whatever the frame rate.
		animator.tick(now - lastFrameTime);
		lastFrameTime = now;

		// The board is a square on the shorter side, anchored top-left; the same cell size serves
		// both axes.
		float size = Math.min(getWidth(), getHeight());
		float cell = size / game.columns;
		paint.setColor(palette[0]);
		// setColor resets the alpha, so it is scaled afterwards; an opaque board with gridAlpha
		// 127 gets alpha 255*127/255 = 127.
		paint.setAlpha(Color.alpha(palette[0]) * gridAlpha / 255);
		canvas.drawRect(0, 0, size, size, paint);
		// Empty cells go under every position first, so tiles that are sliding or growing leave
		// the background visible.
		for (int x = 0; x < game.columns; x++)
		{
			for (int y = 0; y < game.rows; y++)
			{
				paint.setColor(palette[1]);
				paint.setAlpha(Color.alpha(palette[1]) * gridAlpha / 255);
				drawCell(canvas, x * cell, y * cell, cell, 1);
			}
		}
		for (int x = 0; x < game.columns; x++)
		{
			for (int y = 0; y < game.rows; y++)
			{
				Tile tile = game.grid.tiles[x][y];
				if (tile == null)
					continue;
				float scale = 1;
				// A new tile still in its delay is not drawn at all; once started, it grows from
				// scale 0 to 1.
				TileAnimator.Animation grow = animator.get(x, y, -1);
				if (grow != null)
				{
					if (grow.isWaiting())
						continue;
					scale = grow.progress();
				}
				TileAnimator.Animation pop = animator.get(x, y, 1);
				// A merge pop swells the tile and settles it back: sin(pi*p) is 0 at p 0 and at p
				// 1 and peaks at p 0.5, where the scale is 1.2.
				if (pop != null && !pop.isWaiting())
					scale = 1 + 0.2f * (float) Math.sin(Math.PI * pop.progress());
				float left = x * cell;
				float top = y * cell;
				// A sliding tile already sits at its destination, and the offset back toward
				// fromCell shrinks as progress grows; a tile going from column 0 to 3 at progress
				// 0.25 is drawn at 3 - 3*0.75 = 0.75 cells.
				TileAnimator.Animation slide = animator.get(x, y, 0);
				if (slide != null && slide.fromCell != null)
				{
					float rest = 1 - slide.progress();
					left += (slide.fromCell[0] - x) * cell * rest;
					top += (slide.fromCell[1] - y) * cell * rest;
				}
				drawTile(canvas, tile.getValue(), left, top, cell, scale);
			}
		}

		tapEnabled = false;
		if (game.isWon() || game.isLost())
		{
			// The end-of-game fade is the type-0 animation at cell (-1, -1); with no fade running,
			// the overlay shows fully, and its 0xcc alpha is scaled by the fade's progress.
			TileAnimator.Animation fade = animator.get(-1, -1, 0);
			float shown = fade == null ? 1 : fade.progress();
			paint.setColor(0xccfaf8ef);
			paint.setAlpha((int) (0xcc * shown));
			canvas.drawRect(0, 0, size, size, paint);
			paint.setTypeface(font);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(palette[2]);
			paint.setTextSize(size / 9);
			canvas.drawText(activity.getString(game.isWon() ? R.string.you_win : R.string.game_over),
					size / 2, size * 0.4f, paint);
			// Only a win offers the keep-playing button; its area is recomputed on each draw from
			// the current board size.
			if (game.isWon())
			{
				tapAreaStartX = size * 0.2f;
				tapAreaEndX = size * 0.8f;
				tapAreaStartY = size * 0.55f;
				tapAreaEndY = size * 0.7f;
				tapEnabled = true;
				paint.setColor(activity.getResources().getColor(R.color.btn_bg));
				canvas.drawRect(tapAreaStartX, tapAreaStartY, tapAreaEndX, tapAreaEndY, paint);
				paint.setColor(palette[3]);
				paint.setTextSize(size / 16);
				// Subtracting half of descent plus ascent (ascent is negative) puts the middle of
				// the glyphs at the middle of the button.
				canvas.drawText(activity.getString(R.string.keep_playing), size / 2,
						(tapAreaStartY + tapAreaEndY) / 2 - (paint.descent() + paint.ascent()) / 2, paint);
			}
		}
		// lostShown clears whenever the game is not lost, so a later loss is reported again.
		if (!game.isLost())
		{
			lostShown = false;
		}
		else if (!lostShown)
		{
			lostShown = true;
			activity.highlightRestartButtonLight();
			activity.showInterstitialAd();
		}
		// Scores go to the activity on every frame, so a move's score appears once the view next
		// draws.
		activity.updateScores(game.currentScore, game.bestScore);
		forceRedraw = false;
		// Frames keep being requested only while animations remain; after tick drops the last one,
		// drawing waits for some other invalidate.
		if (animator.isActive())
			invalidate();
	}

	/**
	 * A cell's square with a small margin, scaled about its centre.
	 */
	private void drawCell(Canvas canvas, float left, float top, float cell, float scale)
	{
		// Leaves 88% of the cell at scale 1: a 100 px cell gives an inset of 6 on each side, scale
		// 0 gives 50 (a point at the centre), and a pop's 1.2 gives a negative inset, so the tile
		// spills slightly past its cell.
		float inset = cell * (1 - 0.88f * scale) / 2;
		cellRect.set(left + inset, top + inset, left + cell - inset, top + cell - inset);
		canvas.drawRoundRect(cellRect, cell * 0.06f, cell * 0.06f, paint);
	}

	/**
	 * A tile in the skin's colours with its value, or a custom skin's label for it.
	 */
	private void drawTile(Canvas canvas, int value, float left, float top, float cell, float scale)
	{
		// value must be a power of two, so its trailing zero count is its exponent; for example, 2
		// gives 1 and 8 gives 3.
		int exponent = Integer.numberOfTrailingZeros(value);
		// Exponent 1 maps to the first tile colour at index 4, and the 8 tile maps to index 6; in
		// a 15-entry palette, every exponent above 11 shares index 14.
		int tileColor = palette[3 + Math.min(exponent, palette.length - 4)];
		// Tiles up to 4 use the dark text, and larger ones the light text.
		int textColor = exponent <= 2 ? palette[2] : palette[3];
		String label = String.valueOf(value);
		if (customSkin > 0)
		{
			// Labels are keyed by exponent, as in custom_skin1_3 for the 8 tile; a blank or
			// whitespace label keeps the number.
			String custom = prefs.getString("custom_skin" + customSkin + "_" + exponent, "");
			if (custom.trim().length() > 0)
				label = custom;
			// Colours are keyed by value instead: custom skin 1's 8 tile reads
			// custom_skin_bg_color_8, and custom skin 2's reads custom_skin_bg_color_2_8.
			tileColor = storedColor(customKey("custom_skin_bg_color_", "_") + value, tileColor);
			textColor = storedColor(customKey("custom_skin_tx_color_", "_") + value, textColor);
		}
		paint.setColor(tileColor);
		drawCell(canvas, left, top, cell, scale);
		paint.setColor(textColor);
		paint.setTypeface(font);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text starts at half the cell and shrinks to fit 80% of its width; a label measuring 120
		// px in a 100 px cell is scaled by 80/120.
		float textSize = cell * 0.5f * scale;
		paint.setTextSize(textSize);
		float width = paint.measureText(label);
		if (width > cell * 0.8f)
			paint.setTextSize(textSize * cell * 0.8f / width);
		canvas.drawText(label, left + cell / 2, top + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint);
	}

	/**
	 * -1 means nothing stored, as in CustomSkinActivity.
	 */
	private int storedColor(String key, int fallback)
	{
		int color = prefs.getInt(key, -1);
		return color == -1 ? fallback : color;
	}
}
