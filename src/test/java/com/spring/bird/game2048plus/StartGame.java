package com.spring.bird.game2048plus;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric, as the host, creates MainActivity, plays the swipes given as
 * -Dswipes=LURD through the board's own touch listener, prints the board and the scores after
 * each, and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartGame
{
	@Test
	public void play() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		print(activity, "start");
		for (char direction : System.getProperty("swipes", "").toCharArray())
		{
			swipe(activity.gameView, direction);
			print(activity, "swipe " + direction);
		}
		// Lets the last animations end before the screen is drawn.
		Thread.sleep(300);
		draw(activity.gameView);
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = draw(activity.getWindow().getDecorView());
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to target/screen.png");
	}

	/**
	 * A touch from the board's centre 100 px toward L, R, U or D, lifted there.
	 */
	static void swipe(View board, char direction)
	{
		float x = board.getWidth() / 2f;
		float y = board.getHeight() / 2f;
		float dx = direction == 'L' ? -100 : direction == 'R' ? 100 : 0;
		float dy = direction == 'U' ? -100 : direction == 'D' ? 100 : 0;
		long time = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The host's frame: Robolectric does not draw on its own.
	 */
	static Bitmap draw(View view)
	{
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void print(MainActivity activity, String title)
	{
		draw(activity.gameView);
		StringBuilder board = new StringBuilder(title).append(":\n");
		Tile[][] tiles = activity.gameView.game.grid.tiles;
		for (int y = 0; y < tiles[0].length; y++)
		{
			for (int x = 0; x < tiles.length; x++)
				board.append(String.format("%6s", tiles[x][y] == null ? "." : tiles[x][y].getValue()));
			board.append('\n');
		}
		board.append("score ").append(((TextView) activity.findViewById(R.id.score_value)).getText())
				.append("  best ").append(((TextView) activity.findViewById(R.id.best_value)).getText());
		System.out.println(board);
	}
}
