package com.spring.bird.game2048plus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A plain colour picker: a preview strip above four seek bars for alpha, red, green and blue
 * (0-255), starting from the initial colour. OK passes the colour to the callback; cancel does
 * nothing.
 */
public class ColorPickerDialog {

	private Context context;
	private int initialColor;
	private String title;
	private ColorPickerCallback callback;

	public ColorPickerDialog(Context context, int initialColor, String title, ColorPickerCallback callback) {
		this.context = context;
		this.initialColor = initialColor;
		this.title = title;
		this.callback = callback;
	}

	public void show() {
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);

		final View preview = new View(context);
		preview.setBackgroundColor(initialColor);
		layout.addView(preview, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));

		// Bars in order alpha, red, green, blue.
		int[] start = { Color.alpha(initialColor), Color.red(initialColor),
				Color.green(initialColor), Color.blue(initialColor) };
		final SeekBar[] bars = new SeekBar[4];
		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				preview.setBackgroundColor(Color.argb(bars[0].getProgress(), bars[1].getProgress(),
						bars[2].getProgress(), bars[3].getProgress()));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		for (int i = 0; i < 4; i++) {
			bars[i] = new SeekBar(context);
			bars[i].setMax(255);
			bars[i].setProgress(start[i]);
			layout.addView(bars[i], new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// Set after the starting values so that every bar exists when the preview is updated.
		for (int i = 0; i < 4; i++) {
			bars[i].setOnSeekBarChangeListener(listener);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
			.setView(layout)
			.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback.onColorSelected(Color.argb(bars[0].getProgress(), bars[1].getProgress(),
							bars[2].getProgress(), bars[3].getProgress()));
				}
			})
			.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
}
