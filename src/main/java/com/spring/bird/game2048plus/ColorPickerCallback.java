package com.spring.bird.game2048plus;

/**
 * Receives the ARGB colour chosen in a ColorPickerDialog.
 */
public interface ColorPickerCallback {

	void onColorSelected(int color);
}
