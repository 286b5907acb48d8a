/*
 * Robolectric tests of CustomSkinActivity and the CustomBgActivity it opens, checking through the
 * default SharedPreferences what each editor stores. They drive real views: clicks on colour and
 * restore buttons, text typed into edits, and seek bars. Dialogs are confirmed by clicking the
 * positive button and draining the main looper. Per-tile views are looked up by resource name, so
 * their ids can be built from strings.
 */
package com.spring.bird.game2048plus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomSkinActivityTest {

	/**
	 * The same store the activities use, so tests can seed values before start and read results
	 * afterwards.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private ActivityController<CustomSkinActivity> controller;

	private CustomSkinActivity start() {
		controller = Robolectric.buildActivity(CustomSkinActivity.class).setup();
		return controller.get();
	}

	/**
	 * Resolves an id from its resource name, such as custom_skin_bg_color_8, in the activity's own
	 * package.
	 */
	private static <T extends View> T view(Activity a, String name) {
		return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}

	/**
	 * Idling the main looper lets work posted by the click finish before the assertions read
	 * preferences.
	 */
	private static void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pickedColourIsStoredUnderTileKey() {
		// Selects custom skin 2, so the colour must land under the key with the _2_ suffix.
		prefs.edit().putString("custom_skin", "2").commit();
		view(start(), "custom_skin_bg_color_8").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Child 0 of the picker layout is the preview strip, so the bars are children 1 to 4 in
		// alpha, red, green, blue order.
		ViewGroup picker = (ViewGroup) shadowOf(dialog).getView();
		int[] argb = { 200, 10, 120, 250 };
		for (int i = 0; i < 4; i++) {
			((SeekBar) picker.getChildAt(i + 1)).setProgress(argb[i]);
		}
		confirm(dialog);
		assertEquals(Color.argb(200, 10, 120, 250), prefs.getInt("custom_skin_bg_color_2_8", 0));
	}

	@Test
	public void restoreDefaultsResetsLabelsAndColours() {
		// Seeds non-default values for the 8 tile; after the restore, its label is the number
		// again, its background is skin 1's default for 8, and its text colour key is gone.
		prefs.edit().putInt("custom_skin_bg_color_8", 0xff123456).putInt("custom_skin_tx_color_8", 0xff654321)
				.putString("custom_skin1_3", "eight").commit();
		CustomSkinActivity a = start();
		a.findViewById(R.id.restore_default_btn).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("8", ((EditText) view(a, "custom_skin_edit_8")).getText().toString());
		assertEquals(0xfff2b179, prefs.getInt("custom_skin_bg_color_8", 0));
		assertFalse(prefs.contains("custom_skin_tx_color_8"));
	}

	@Test
	public void typedNameIsStoredAndLabelsOnStop() {
		CustomSkinActivity a = start();
		((EditText) a.findViewById(R.id.custom_skin_name_edit)).setText("Neon");
		// The name is stored as soon as it is typed, while the tile labels are only written when
		// the activity stops.
		assertEquals("Neon", prefs.getString("custom_skin_name1", null));
		((EditText) view(a, "custom_skin_edit_8")).setText("eight");
		controller.pause().stop();
		assertEquals("eight", prefs.getString("custom_skin1_3", null));
	}

	@Test
	public void backgroundEditorStoresAlphaTextAndPicksImage() {
		CustomSkinActivity skin = start();
		skin.findViewById(R.id.btn_settings_bg).performClick();
		// The settings button starts CustomBgActivity, and its intent is reused to build that
		// activity.
		ActivityController<CustomBgActivity> c = Robolectric.buildActivity(CustomBgActivity.class,
				shadowOf(skin).getNextStartedActivity()).setup();
		CustomBgActivity a = c.get();
		SeekBar bar = a.findViewById(R.id.score_seekbar);
		bar.setProgress(120);
		// setProgress does not end a drag, so the test calls onStopTrackingTouch itself, as a
		// finished drag would.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(120, prefs.getInt("scoreBgTP", 0));
		a.findViewById(R.id.ll_custom_bg).performClick();
		// Picking an image goes through a chooser that wraps a GET_CONTENT intent.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
		((EditText) a.findViewById(R.id.bottom_text_edt)).setText("hello");
		c.pause().stop();
		assertEquals("hello", prefs.getString("bottom_text", null));
	}
}
