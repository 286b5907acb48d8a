/*
 * Edits one custom skin for the 2048 board: a label plus a text colour and a background colour for
 * each tile value 2^1 to 2^30, a skin name, and system-font and custom-background flags. onCreate
 * reads "custom_skin" to choose the skin id and derive every preference key, fills defaultColors,
 * then calls loadSkinSettings to fill the views before binding the colour buttons' click
 * listeners. View ids are looked up by name with the tile value appended. Label preferences are
 * keyed by the exponent index, while colour preferences are keyed by the tile value. onStop writes
 * labels and flags back, and onResume adds or removes a translucent overlay window following the
 * "night_mode" preference.
 */
package com.spring.bird.game2048plus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 
自定义2048盘面
 * 
 */
public class CustomSkinActivity extends Activity {

	private WindowManager windowManager;
	TextView nightOverlay;
	private SharedPreferences prefs;
	/**
	 * Initial values match skin "1", and onCreate replaces them for the selected skin.
	 */
	private String editKeyPrefix = "custom_skin1_";
	private String systemFontKey = "custom_skin_use_system_font";
	/**
	 * Other skins append the id and "_", so skin 2 with tile 8 gives "custom_skin_tx_color_2_8".
	 */
	String txColorKey = "custom_skin_tx_color_";	
	String bgColorKey = "custom_skin_bg_color_";
	private String useBgKey="UseCustomSkinBg1";
	/**
	 * Records whether the night overlay is meant to be shown, so onResume acts only when the
	 * preference changes.
	 */
	private boolean isNightMode = false;
	private CheckBox systemFontCheck;
	private CheckBox customBgCheck;
	SharedPreferences.Editor prefsEditor;
	String skinName,skinId="1";
	private EditText skinNameEdit;
	/**
	 * Read with the exponent index 1 to 30 as subscript, so tile 2^index takes
	 * defaultColors[index].
	 */
	private int[] defaultColors;

	/**
	 * 初始化自定义皮肤界面
	 */
	private void loadSkinSettings() {
		skinNameEdit.setText(skinName);		
		for(int index = 1;index <=30;index++){
			// 2^30 = 1073741824 still fits in an int, so the cast from the double is exact for
			// every index in the loop.
			int editId = (int) Math.pow(2, index);	
			String target = "custom_skin_edit_" + editId;
			int resId = getResources().getIdentifier(target, "id",
					"com.spring.bird.game2048plus");
			EditText editText = (EditText) findViewById(resId);
			String text = "";
			try{			    
				text = prefs.getString(editKeyPrefix + index, "");			   
				editText.setText(text);
			}catch(Exception e){
				e.printStackTrace();
			}			
		}
		
		for(int index = 1;index <=30;index++){
			int editId = (int) Math.pow(2, index);	
			String target = "custom_skin_tx_color_" + editId;
			int resId = getResources().getIdentifier(target, "id",
					"com.spring.bird.game2048plus");
			Button button = (Button) findViewById(resId);
			int color;
			try{
			    color = prefs.getInt(txColorKey + editId, -1);
			    // -1 is the absent marker, and in that case the tile's default colour is shown.
			    if(color != -1){
					button.setBackgroundColor(color);
				}else{
					button.setBackgroundColor(defaultColors[index]);
				}
			}catch(Exception e){
				e.printStackTrace();
			}			
		}
		
		for(int index = 1;index <=30;index++){
			int editId = (int) Math.pow(2, index);	
			String target = "custom_skin_bg_color_" + editId;
			int resId = getResources().getIdentifier(target, "id",
					"com.spring.bird.game2048plus");
			Button button = (Button) findViewById(resId);
			int color;
			try{
			    color = prefs.getInt(bgColorKey + editId, -1);
			    if(color != -1){
					button.setBackgroundColor(color);
				}else{
					button.setBackgroundColor(defaultColors[index]);
				}
			}catch(Exception e){
				e.printStackTrace();
			}			
		}		
		
		Boolean checked = prefs.getBoolean(systemFontKey, false);
		systemFontCheck.setChecked(checked);
	}


	/**
	 * getIdentifier returns 0 for an unknown name, and findViewById then returns null, so such
	 * buttons are skipped. Each button gets its own listener, which receives this activity.
	 */
	private void bindTxColorListeners() {
		for(int index = 1;index<=30;index++){
			int editId = (int) Math.pow(2, index);	
			String id = "custom_skin_tx_color_" + editId; 
			int resId = getResources().getIdentifier(id, "id", "com.spring.bird.game2048plus");
						
			Button button = (Button) findViewById(resId);
			if (button == null) {
				continue;
			}
			try {
				button.setOnClickListener(new SkinPrimaryColorClickListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void bindBgColorListeners() {
		for(int index = 1;index<=30;index++){
			int editId = (int) Math.pow(2, index);	
			String id = "custom_skin_bg_color_" + editId; 
			int resId = getResources().getIdentifier(id, "id", "com.spring.bird.game2048plus");

			Button button = (Button) findViewById(resId);
			if (button == null) {
				continue;
			}
			try {
				button.setOnClickListener(new SkinSecondaryColorClickListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes each default colour into the preferences, committing once per tile. The break ends
	 * the loop at the first failing tile.
	 */
	final void resetBgColors(){
		Resources res = getResources();
		for(int index = 1;index <= 30; index++){
			int editId = (int) Math.pow(2, index);	

			int id = res.getIdentifier("custom_skin_bg_color_" + editId, "id","com.spring.bird.game2048plus");
			Button button = (Button) findViewById(id);
						
			try{
				int color = defaultColors[index];
				button.setBackgroundColor(color);
				prefsEditor.putInt(bgColorKey + editId, color).commit();
			}catch(Exception e){
				e.printStackTrace();
				break;
			}			
		}
	}

	/**
	 * Resets tile labels and both colour sets to their defaults.
	 */
	static void restoreDefaults(CustomSkinActivity activity) {
		for (int index = 1; index <= 30; index++) {
			String target = "custom_skin_edit_" + (int) Math.pow(2, index);
			EditText editText = (EditText) activity.findViewById(activity.getResources()
					.getIdentifier(target, "id", "com.spring.bird.game2048plus"));
			try {
				editText.setText("" + (int) Math.pow(2, index));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activity.resetTxColors();
		activity.resetBgColors();
		((LinearLayout) activity.findViewById(R.id.ll_layout)).invalidate();
	}
	
	/**
	 * Unlike resetBgColors, this removes the stored keys, so loadSkinSettings later falls back to
	 * defaultColors through the -1 default.
	 */
	final void resetTxColors(){
		Resources res = getResources();
		for(int index = 1;index <= 30; index++){
			int editId = (int) Math.pow(2, index);	
			
			int id = res.getIdentifier("custom_skin_tx_color_" + editId, "id","com.spring.bird.game2048plus");
			Button button = (Button) findViewById(id);
		    
			try{
				int color = defaultColors[index];
				button.setBackgroundColor(color);
				prefsEditor.remove(txColorKey + editId).commit();
			}catch(Exception e){
				e.printStackTrace();
				break;
			}		
		}		
	}

	/**
	 * Order matters: setContentView precedes findViewById, and the keys, skinName and
	 * defaultColors must all be set before loadSkinSettings reads them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		setContentView(R.layout.custom_skin);
		systemFontCheck = (CheckBox) findViewById(R.id.system_font_chb);
		customBgCheck = (CheckBox) findViewById(R.id.custom_background_chb);
		ImageButton btnSettings = (ImageButton) findViewById(R.id.btn_settings_bg);
		btnSettings.setOnClickListener(new SkinToBgClickListener(this));
		
		skinId = prefs.getString("custom_skin", "1");
		editKeyPrefix = "custom_skin" + skinId + "_";
		useBgKey = "UseCustomSkinBg" + skinId;
		
		if(skinId.equals("1")){
			txColorKey = "custom_skin_tx_color_";
			bgColorKey = "custom_skin_bg_color_";
			systemFontKey = "custom_skin_use_system_font";
		}else{
			txColorKey = "custom_skin_tx_color_" + skinId + "_";
			bgColorKey = "custom_skin_bg_color_" + skinId + "_";
			systemFontKey = "custom_skin_use_system_font" + skinId;
		}
		customBgCheck.setChecked(prefs.getBoolean(useBgKey,false));
		
		// Without a stored name, the name is the title string, a space and the skin id.
		skinName = prefs.getString("custom_skin_name" + skinId, getString(R.string.custom_skin_title) + " " + skinId);
		
		defaultColors = new int[32];
		defaultColors[0] = 0xff787878; 
		defaultColors[1] = 0xffeee4da;
		defaultColors[2] = 0xffede0c8;

		defaultColors[3] = 0xfff2b179;
		defaultColors[4] = 0xfff59563;
		defaultColors[5] = 0xfff67c5f;

		defaultColors[6] = 0xfff65e3b;
		defaultColors[7] = 0xffedcf72;
		defaultColors[8] = 0xffedcc61;
		defaultColors[9] = 0xffedc850;
		defaultColors[10] = 0xffedc53f;
		defaultColors[11] = 0xffedc22e;
		defaultColors[12] = 0x66a349a4;
		defaultColors[13] = 0x99a349a4;

		defaultColors[14] = 0xcca349a4;
		defaultColors[15] = 0xff930093;
		defaultColors[16] = 0xff750075;
		defaultColors[17] = 0x993f48cc;
		defaultColors[18] = 0xb23f48cc;
		defaultColors[19] = 0xcc3f48cc;
		defaultColors[20] = 0xe53f48cc;
		defaultColors[21] = 0xff3f48cc;
		defaultColors[22] = 0x66000000;
		defaultColors[23] = 0x8c000000;
		defaultColors[24] = 0xa5000000;
		defaultColors[25] = 0xb2000000;
		defaultColors[26] = 0xbf000000;
		defaultColors[27] = 0xcc000000;
		defaultColors[28] = 0xd8000000;
		defaultColors[29] = 0xe5000000;
		defaultColors[30] = 0xf2000000;
		defaultColors[31] = 0xffed1c24;
		
		skinNameEdit = (EditText) findViewById(R.id.custom_skin_name_edit);
		// The name watcher and the restore button's listener each receive this activity.
		skinNameEdit.addTextChangedListener(new SkinNameWatcher(this));	
		Button btn = (Button)findViewById(R.id.restore_default_btn);
		btn.setOnClickListener(new SkinNameDialogListener(this));
		
		loadSkinSettings();
		bindTxColorListeners();
		bindBgColorListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean isNight = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("night_mode", false);
		System.out.println("dev debug isNight=" + isNight + "mbNightMode="
				+ isNightMode);
		if (isNight != isNightMode) {
			isNightMode = isNight;
			if (isNightMode) {
				// The overlay view is created once and reused on later resumes.
				if (nightOverlay == null) {
					nightOverlay = new TextView(this);
					nightOverlay.setBackgroundColor(0x66000000);
				}

				// Not focusable and not touchable, so input passes through the full-screen
				// translucent layer to the activity below.
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
				params.gravity = Gravity.BOTTOM;
				params.y = 10;
				try {
					// A failed add is only printed, and isNightMode stays true.
					windowManager.addView(nightOverlay, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (nightOverlay != null) {
					try {
						windowManager.removeView(nightOverlay);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	protected void onStart(){
		super.onStart();		
	}

	@Override
	protected void onStop() {
		// The background flag goes through the field editor, while the labels below use a fresh
		// local editor on the same preferences. Each put commits synchronously.
		prefsEditor.putBoolean(useBgKey, customBgCheck.isChecked()).commit();
		//save editText contents
		String target = "";
		Resources res = getResources();
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefsEditor = settings.edit();
		
		for (int index = 1; index <= 30; index++) {
			int editId = (int) Math.pow(2, index);	
			target = "custom_skin_edit_" + editId;
			int id = res.getIdentifier(target, "id",
					"com.spring.bird.game2048plus");
			EditText editText = (EditText) findViewById(id);
			try {
				String num = editText.getText().toString();
				// Stored under the exponent index, matching how loadSkinSettings reads the label
				// back.
				prefsEditor.putString(editKeyPrefix + index, num).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		prefsEditor.putBoolean(systemFontKey,
				systemFontCheck.isChecked()).commit();
		// Removing the overlay and clearing the flag lets the next onResume add it again if night
		// mode is still on.
		if (isNightMode) {
			try {
				windowManager.removeView(nightOverlay);
				isNightMode = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onStop();
	}
}
