/*
 * A preference screen that drives a night-mode dimming overlay, fills the skin lists with stored
 * custom names, and backs up or restores the app's default SharedPreferences file. onCreate looks
 * up the preferences and registers this activity as their listener; onResume then syncs the
 * overlay with the stored night_mode value and rebuilds the skin entries. Backup copies the
 * preferences XML to a timestamped .bak file on external storage. Restore first picks a file
 * through ExDialog, whose result sets restorePath in onActivityResult and shows a confirmation;
 * restoreBackup checks that path, swaps the file in and restarts the app. A feedback entry opens a
 * mail intent.
 */
package com.spring.bird.game2048plus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingsActivity extends PreferenceActivity 
	implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	
    /**
     * Set in onCreate; the overlay helpers add and remove their window through it.
     */
    private WindowManager windowManager;
    private TextView overlayView = null;
    /**
     * Whether the overlay is taken as shown; onResume compares it with the stored night_mode value
     * to decide whether to change anything.
     */
    private boolean nightModeActive = false;
    
    CheckBoxPreference nightModePref;
    private Preference customSkinPref;
    private Preference backupPref;
    private Preference restorePref;
    private Preference feedbackPref;
    private SharedPreferences sharedPrefs;
    
	private ListPreference customSkinList;
    private ListPreference skinList;
    private String backupDirectory;
    private String prefsDirectory;
    private String restorePath = null;
    private String backupFilePath = null;
    /**
     * Name of the default SharedPreferences file, the package name plus "_preferences.xml"; backup
     * copies it out and restore replaces it.
     */
    private static String prefsFileName = "com.spring.bird.game2048plus_preferences.xml";
    
    
    /**
     * Dims the screen with black at 0x66 alpha; the not-focusable and not-touchable flags let
     * input reach the settings beneath. The view is built once and reused.
     */
    private void showOverlay() {
        if (overlayView == null) {
            overlayView = new TextView(this);
            overlayView.setBackgroundColor(0x66000000);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        params.y = 10;
        try {
            windowManager.addView(overlayView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void hideOverlay() {
        if (overlayView != null) {
            try {
                windowManager.removeView(overlayView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    protected void onStop() {
        // Removing the overlay and clearing the flag here makes the next onResume find a mismatch
        // with the stored setting and add it again.
        if (nightModeActive) {
            try {
                windowManager.removeView(overlayView);
                nightModeActive = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onStop();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1, the file pick started by the restore preference, is handled; a cancelled
        // pick does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1:
                // The picked file's path is kept for restoreBackup and shown in the confirmation
                // message.
                restorePath = data.getData().getPath();
                String message = String.format(getString(R.string.restore_dialog_msg), restorePath);
    			
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                builder.setMessage(message)
                	.setPositiveButton(getString(R.string.ok), new SettingsConfirmListener(this))
                	.setNegativeButton(R.string.cancel, new SettingsDismissListener(this));
                AlertDialog alert = builder.create();
                alert.show();
                break;
            default:
            	break;
            }
        }
    }
    
    /**
     * Copies fromFile to toFile byte for byte, overwriting toFile. Returns false when the source
     * does not exist or any step throws; both files are closed either way.
     */
    private static boolean copyFile(String fromFile, String toFile) {
    	try {
            int byteread = 0;
            File oldfile = new File(fromFile);
            if (oldfile.exists()) {
                try (InputStream inStream = new FileInputStream(fromFile);
                        FileOutputStream fs = new FileOutputStream(toFile)) {
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end; each write copies only the bytes read, so a
                    // 2500-byte file goes out as 1024, 1024 and 452.
                    while ( (byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                    fs.flush();
                }
            } else {
            	return false;
            }
        }
        catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    public final void restoreBackup() {
    	// Nothing happens unless onActivityResult has stored a chosen path.
    	if (restorePath == null) {
    		return;
    	}
    	
    	// Both substrings may sit anywhere in the path; files written by backup start with
    	// 2048plus_ and end in .bak, so they pass.
    	if (!restorePath.contains("2048plus") || !restorePath.contains(".bak")) {
    		Toast.makeText(this, getString(R.string.not_valid_backup), Toast.LENGTH_SHORT).show();
			return;
    	}

    	if (restoreFromFile(restorePath)) {
			Toast.makeText(this, getString(R.string.restore_to), Toast.LENGTH_SHORT).show();
			// After a good restore the app relaunches from its launch intent and the process
			// exits, so preferences are read again from the replaced file.
			Intent i = getBaseContext().getPackageManager()
		         .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			System.exit(0);
		} else {
			Toast.makeText(this, getString(R.string.restore_fail), Toast.LENGTH_SHORT).show();
		}
    	return;
    }
    
    /**
     * Copies the backup beside the current preferences file, and only once that copy succeeds
     * deletes the current file and moves the copy into its place. prefsDirectory ends in "/", so
     * simple concatenation forms the full path.
     */
    private boolean restoreFromFile(String restoreFileName) {
    	File restoreDirectory = new File(prefsDirectory);
    	// Created when missing; a failed mkdir is only printed, and the copy below then fails and
    	// returns false.
    	if (!restoreDirectory.exists()) {
    		try {
    			restoreDirectory.mkdir();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	File prefsFile = new File(restoreDirectory + "/" + prefsFileName);
    	File copiedFile = new File(prefsDirectory + prefsFileName + ".tmp");

    	try {
    		if (!copyFile(restoreFileName, copiedFile.getPath())) {
    			return false;
    		}
    		// The current file is removed before the rename so the copy can take its name.
    		if (prefsFile.exists()) {
    			prefsFile.delete();
    		}
    		if (copiedFile.renameTo(prefsFile)) {
    			return true;
    		} else {
    			return false;
    		}
    	} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
    }
    
    /**
     * Copies the live preferences file into backupDirectory under a timestamped name and stores
     * that path in backupFilePath for the success message. "HH" is the 24-hour clock, so 3:05:09
     * PM becomes "15-05-09" and 3:05:09 AM "03-05-09".
     */
    private boolean backup() {
    	File backDirectory = new File(backupDirectory);
    	// Created when missing; if that fails, the copy below fails and backup returns false.
    	if (!backDirectory.exists()) {
    		try {
    			backDirectory.mkdir();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	File prefsFile = new File(backDirectory + "/" + prefsFileName);

    	try {
    		// Removes a file kept under the preferences' own name in the backup folder; the new
    		// copy gets a timestamped name instead.
    		if (prefsFile.exists()) {
    			prefsFile.delete();
    		}
    		String backupName = "2048plus_" 
            		+ new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
            		.format(new Date())
            		+ ".bak";
    		// backupDirectory ends in "/", so the name is appended directly.
    		backupFilePath = backupDirectory + backupName;
    		if (copyFile(prefsDirectory + prefsFileName, backupFilePath)) {
    			return true;
    		} else {
    			return false;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		return false;
    	}
    } 
    
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        addPreferencesFromResource(R.xml.settings);
        
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // This activity handles value changes on night_mode and clicks on custom_skin, backup,
        // restore and feedback.
        nightModePref = (CheckBoxPreference) findPreference("night_mode");
        nightModePref.setOnPreferenceChangeListener(this);
        customSkinPref = findPreference("custom_skin");
        customSkinPref.setOnPreferenceClickListener(this);
        backupPref = findPreference("backup");
        backupPref.setOnPreferenceClickListener(this);
        restorePref = findPreference("restore");
        restorePref.setOnPreferenceClickListener(this);
        feedbackPref = findPreference("feedback");
        feedbackPref.setOnPreferenceClickListener(this);
        
        // The folder name contains 2048plus, matching the path check in restoreBackup.
        backupDirectory = Environment.getExternalStorageDirectory() + "/2048plus/";
        // Default preferences live in shared_prefs, a sibling of the files folder, reached through
        // "..".
        prefsDirectory = getApplicationContext().getFilesDir().getAbsolutePath() + "/../shared_prefs/";
    }
    
    @Override
    protected void onResume() {
    	SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean nightModeActivenow = myPrefs.getBoolean("night_mode", false);
        // The overlay is added or removed only when the stored setting differs from the tracked
        // one, so an unchanged resume adds nothing twice.
        if (nightModeActivenow != nightModeActive) {
            nightModeActive = nightModeActivenow;
            if (nightModeActive) {
                showOverlay();
            } else {
                hideOverlay();
            }
        }
        
        customSkinList = null;
        skinList = null;
        
        // Each custom name falls back to the custom_skin_title string followed by 1, 2 or 3.
        String customName1 = sharedPrefs.getString("custom_skin_name1", 
        		getString(R.string.custom_skin_title) + " 1");
        String customName2 = sharedPrefs.getString("custom_skin_name2", 
        		getString(R.string.custom_skin_title) + " 2");
        String customName3 = sharedPrefs.getString("custom_skin_name3", 
        		getString(R.string.custom_skin_title) + " 3");
        System.out.println("=======================================================================" + customName1 + customName2 + customName3);
        
        customSkinList = (ListPreference) findPreference("custom_skin");
        // Values "1" to "3" pick custom slot 1 to 3; a change here opens CustomSkinActivity
        // through onPreferenceChange.
        customSkinList.setEntries(new CharSequence[] { customName1, customName2, customName3 });
		customSkinList.setEntryValues(new CharSequence[] { "1", "2", "3" });
		customSkinList.setOnPreferenceChangeListener(this);
		
		String[] defaultSkins = getResources().getStringArray(R.array.list_skin);
		
		String skinName1 = sharedPrefs.getString("custom_skin_name1", 
        		getString(R.string.custom_skin_title) + " 1");
        String skinName2 = sharedPrefs.getString("custom_skin_name2", 
        		getString(R.string.custom_skin_title) + " 2");
        String skinName3 = sharedPrefs.getString("custom_skin_name3",
        		getString(R.string.custom_skin_title) + " 3");
        System.out.println("== =====================================================================" + skinName1 + skinName2 + skinName3);
		
		skinList = (ListPreference) findPreference("skin");

		// Five built-in names from list_skin, which must hold at least five, then the three custom
		// names; values run "1" to "8", so custom slot n is value n+5, e.g. slot 2 is "7".
		skinList.setEntries(new CharSequence[] { defaultSkins[0], defaultSkins[1], 
				defaultSkins[2], defaultSkins[3], defaultSkins[4], skinName1, skinName2, skinName3 });
		skinList.setEntryValues(new CharSequence[] { "1", "2", "3", "4", "5", "6", "7", "8" });
        
        super.onResume();
    }

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// True marks the click handled for backup, restore and feedback; any other key,
		// custom_skin included, returns false so the default handling runs.
		if (preference.getKey().equals("backup")) {
			if (backup()) {
	    		showMessage(getString(R.string.backup_success_to) + backupFilePath);
	    	} else {
	    		showMessage(getString(R.string.backup_fail));
	        }
			return true;
		} else if (preference.getKey().equals("restore")) {
			Intent i = new Intent();
			// Opens ExDialog at the backup folder with request code 1, which onActivityResult
			// expects.
			i.putExtra("explorer_title", getString(R.string.dialog_read_from_dir));
			i.setDataAndType(Uri.fromFile(new File(backupDirectory)), "*/*"); 
			i.setClass(SettingsActivity.this, ExDialog.class);
			SettingsActivity.this.startActivityForResult(i, 1); 
			return true;
		} else if (preference.getKey().equals("feedback")) {
			PackageInfo pi;
			// Stays empty when the package lookup fails, so the subject then reads "2048 plus v: "
			// plus the feedback text.
			String version = "";
			try {
				pi = getPackageManager().getPackageInfo(getPackageName(), 0);
				version = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		
		    Intent feedBackIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"));
		    feedBackIntent.putExtra(Intent.EXTRA_EMAIL, "feedback@mail.example");
		    feedBackIntent.putExtra(Intent.EXTRA_SUBJECT, "2048 plus v" + version + ": " 
		    		+ this.getResources().getString(R.string.feed_back));
		    feedBackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    // Start failures, such as no app able to handle the mail intent, are printed instead
		    // of crashing.
		    try{
		    	startActivity(feedBackIntent);
		    } catch(Exception e) {
		    	e.printStackTrace();
		    }
			return true;
		}
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.getKey().equals("night_mode")) {
            // Returning true below lets the checkbox store the new value.
            nightModeActive = (Boolean) newValue;
            if ((Boolean) newValue) {
                showOverlay();
            } else {
                hideOverlay();
            }
		} else if (preference.getKey().equals("custom_skin")) {
			System.out.println("now changed: " + ((ListPreference)preference).getValue());
			Intent intent = new Intent(SettingsActivity.this, CustomSkinActivity.class);
			startActivity(intent);
		}
		
		return true;
	}
	
	/**
	 * Shows a backup outcome with one button handled by SettingsCancelListener.
	 */
	private void showMessage(String message) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
		builder.setMessage(message)
			.setPositiveButton(getString(R.string.yes), new SettingsCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
