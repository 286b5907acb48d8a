/*
 * Lets the user choose and crop a background image for the current custom skin, set three stored
 * integers with seek bars, and edit a bottom text. onCreate reads the "custom_skin" preference to
 * pick the key names, creates the storage directory and restores the saved values. onResume builds
 * the image path "bg" + skinId + ".jpg" and shows that file, or the bundled drawable if it is
 * absent. pickImage asks another app to write the picked image into that file, onActivityResult
 * reloads the preview from it, and onStop saves the text. pickImage depends on bgFile, which is
 * first set in onResume.
 */
package com.spring.bird.game2048plus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.File;

public class CustomBgActivity extends Activity {

	/**
	 * Crop output target and preview source. It is null until the first onResume.
	 */
	private File bgFile;
	private ImageView bgImageView;
	/**
	 * Ends with "/", so appending "bg" + skinId + ".jpg" in onResume forms a file path inside this
	 * directory.
	 */
	private String storageDir;

	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	String scoreBgKey,btnBgKey,gridBgKey;
	private String bottomTextKey;

	private int screenWidth,screenHeight;
	/**
	 * Replaced in onCreate by the stored "custom_skin" value, and later used to name the
	 * background file.
	 */
	private String skinId="1";
	private static int defaultSkin = 1;

	/**
	 * Passes the visible window frame size as the crop aspect ratio, so a 1080x1920 frame requests
	 * aspectX 1080 and aspectY 1920. Request code 1 matches the case handled in onActivityResult.
	 */
	public final void pickImage() {
		Rect rect = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		screenWidth = rect.width();
		screenHeight = rect.height();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", screenWidth);
		intent.putExtra("aspectY", screenHeight);
		intent.setType("image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(bgFile));
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		startActivityForResult(
				Intent.createChooser(intent, "\u5148\u62e9\u56fe\u7247"), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The preview is reread from bgFile rather than from the returned Intent, because the
		// picker was asked to write its output to that file.
		switch (requestCode) {
		case 1:
			Drawable img = Drawable.createFromPath(bgFile.getAbsolutePath());
			bgImageView.setImageDrawable(img);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_bg_dialog);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		skinId = prefs.getString("custom_skin", String.valueOf(defaultSkin));
		// The default skin id uses unsuffixed keys, and other ids add "_" and the id; skin "3"
		// gives "scoreBgTP_3" and "bottom_text_3".
		if(skinId.equals(String.valueOf(defaultSkin))){
			scoreBgKey = "scoreBgTP";
			btnBgKey = "btnBgTP";
			gridBgKey = "gridBgTP";
			bottomTextKey = "bottom_text";
		}else{
			scoreBgKey = "scoreBgTP" + "_" + skinId;
			btnBgKey = "btnBgTP" + "_" + skinId;
			gridBgKey = "gridBgTP" + "_" + skinId;
			bottomTextKey = "bottom_text" + "_" + skinId;
		}
		
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_custom_bg);
		layout.setOnClickListener(new BgImageClickListener(this));

		bgImageView = (ImageView) findViewById(R.id.bg_img_view);
		Display display = getWindowManager().getDefaultDisplay();
		// The image view keeps its layout height, scaled by h/w. A 200 height with w 480 and h 800
		// gives 200*800/480 = 333. Multiplying before dividing keeps the integer result from
		// truncating early.
		int w = display.getWidth(), h = display.getHeight() - 50;

		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) bgImageView
				.getLayoutParams();

		llp.height = llp.height * h / w;
		bgImageView.setLayoutParams(llp);

		storageDir = Environment.getExternalStorageDirectory() + "/2048plus/";

		File targetDir = new File(storageDir);
		// mkdir creates only the last directory level, and its result is not checked.
		if (!targetDir.exists()) {
			targetDir.mkdir();
		}

		SeekBar seekbar1 = (SeekBar) findViewById(R.id.score_seekbar);
		// Each seek bar starts at its saved value, or 50 when nothing is stored. Its listener
		// receives this activity.
		seekbar1.setProgress(prefs.getInt(scoreBgKey, 50));
		seekbar1.setOnSeekBarChangeListener(new CustomBgFirstSeekListener(this));

		SeekBar seekbar2 = (SeekBar) findViewById(R.id.btn_seekbar);
		seekbar2.setProgress(prefs.getInt(btnBgKey, 50));
		seekbar2.setOnSeekBarChangeListener(new CustomBgSecondSeekListener(this));

		SeekBar seekbar3 = (SeekBar) findViewById(R.id.grid_seekbar);
		seekbar3.setProgress(prefs.getInt(gridBgKey, 50));
		seekbar3.setOnSeekBarChangeListener(new CustomBgThirdSeekListener(this));
		
		String bottomText = prefs.getString(bottomTextKey, null);
		// With no saved text, the EditText keeps its layout content.
		if (bottomText != null) {
			EditText bottomTextEditText = (EditText) findViewById(R.id.bottom_text_edt);
			bottomTextEditText.setText(bottomText);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on each resume from the skinId read in onCreate, so the preview and pickImage
		// use the same path.
		bgFile = new File(storageDir + "bg" + skinId + ".jpg");
		if (bgFile.exists()) {
			Drawable img = Drawable.createFromPath(bgFile.getAbsolutePath());
			bgImageView.setImageDrawable(img);
		} else {
			bgImageView.setImageResource(R.drawable.bg);
		}
	}

	@Override
	protected void onStop() {
		EditText bottomText = (EditText) findViewById(R.id.bottom_text_edt);
		String text = bottomText.getText().toString();
		if (text != null) {
			// commit writes synchronously before the activity finishes stopping.
			prefsEditor.putString(bottomTextKey, text).commit();
		}
		super.onStop();
	}

}
