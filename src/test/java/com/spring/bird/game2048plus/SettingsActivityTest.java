/*
 * Drives SettingsActivity under Robolectric by tapping preference rows as a user would, then
 * checks backup, restore, the skin lists, feedback mail and night-mode dimming. Backup and restore
 * use a 2048plus folder in external storage. Restore goes through ExDialog: the test builds that
 * activity from the request intent, picks a file, feeds the result back and confirms. The default
 * preferences written before start() are what the settings screen reads and what backup writes
 * out.
 */
package com.spring.bird.game2048plus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	/**
	 * The folder backup writes into and restore asks ExDialog to open; the restore request's data
	 * path must equal it.
	 */
	private final File dir = new File(Environment.getExternalStorageDirectory(), "2048plus");

	private static SettingsActivity start() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/** Taps the preference's row in the settings list, as a user would. */
	private static void click(SettingsActivity a, String key) {
		ListView list = a.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are matched by identity against the Preference object, so the click follows the
			// row wherever it sits; a key with no row clicks nothing.
			if (list.getItemAtPosition(i) == a.findPreference(key)) {
				list.performItemClick(null, i, 0);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Restore, pick the named file in ExDialog, hand the result back and confirm. */
	private void restore(SettingsActivity a, String name) {
		click(a, "restore");
		// Restore starts ExDialog for a result, and its data must point at the backup folder.
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ExDialog.class.getName(), request.getComponent().getClassName());
		assertEquals(dir, new File(request.getData().getPath()));
		ExDialog ex = Robolectric.buildActivity(ExDialog.class, request).setup().get();
		for (int i = 0; i < ex.items.size(); i++) {
			if (name.equals(ex.items.get(i).get("title"))) {
				shadowOf(ex.getListView()).performItemClick(i);
			}
		}
		// The picker's result code and intent are handed back by hand, because Robolectric does
		// not pass results between activities on its own.
		shadowOf(a).receiveResult(request, shadowOf(ex).getResultCode(), shadowOf(ex).getResultIntent());
		// Restore asks for confirmation first; the positive button goes ahead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backupWritesPreferencesToBakFile() throws Exception {
		prefs.edit().putString("marker", "backed-up-42").commit();
		click(start(), "backup");
		// Backup names start with 2048plus_ and end with .bak; exactly one must appear, and it
		// must hold the marker value.
		File[] baks = dir.listFiles((d, n) -> n.startsWith("2048plus_") && n.endsWith(".bak"));
		assertEquals(1, baks.length);
		assertTrue(Files.readString(baks[0].toPath()).contains("backed-up-42"));
	}

	@Test
	public void restoreCopiesChosenBackupAndRefusesOtherFiles() throws Exception {
		dir.mkdirs();
		String good = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map><string name=\"marker\">restored</string></map>";
		Files.writeString(new File(dir, "2048plus_old.bak").toPath(), good);
		Files.writeString(new File(dir, "notes.txt").toPath(), "x");
		SettingsActivity a = start();
		// A file not named like a backup is refused with a toast.
		restore(a, "notes.txt");
		assertEquals(a.getString(R.string.not_valid_backup), ShadowToast.getTextOfLatestToast());
		// A backup gone by the time it is confirmed fails and leaves the settings file as it was.
		File file = new File(a.getFilesDir(), "../shared_prefs/com.spring.bird.game2048plus_preferences.xml");
		prefs.edit().putString("marker", "kept").commit();
		// restorePath is set directly to a file that does not exist, skipping the picker, so
		// restoreBackup runs on a missing file.
		ReflectionHelpers.setField(a, "restorePath", new File(dir, "2048plus_gone.bak").getPath());
		a.restoreBackup();
		assertEquals(a.getString(R.string.restore_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(Files.readString(file.toPath()).contains("kept"));
		SecurityManager old = System.getSecurityManager();
		// A security manager that allows everything but throws on exit turns the process exit
		// after a good restore into a catchable exception, so the test keeps running and can check
		// the file.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			restore(a, "2048plus_old.bak");
			fail("no exit after restore");
		} catch (SecurityException e) {
			// restoreBackup ends the process after a good restore.
		} finally {
			// The earlier manager is put back even when restore did not exit.
			System.setSecurityManager(old);
		}
		// After a good restore, the settings file must match the backup's text exactly.
		assertEquals(good, Files.readString(file.toPath()));
	}

	@Test
	public void skinListsShowCustomNamesAndCustomChoiceOpensEditor() {
		prefs.edit().putString("custom_skin_name1", "Neon").putString("custom_skin_name3", "Moss").commit();
		SettingsActivity a = start();
		String[] b = a.getResources().getStringArray(R.array.list_skin);
		// Built-in names from list_skin come first, then one entry per custom skin: its stored
		// name, or the default label when none is stored, as for skin 2.
		assertArrayEquals(new CharSequence[] { b[0], b[1], b[2], b[3], b[4], "Neon", "Custom skin 2", "Moss" },
				((ListPreference) a.findPreference("skin")).getEntries());
		click(a, "custom_skin");
		// Choosing the second item in the custom skin dialog must store "2" and open the editor.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CustomSkinActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", prefs.getString("custom_skin", null));
	}

	@Test
	public void feedbackStartsMail() {
		SettingsActivity a = start();
		click(a, "feedback");
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
	}

	private static boolean dimmed(Activity a) {
		boolean dimmed = false;
		ShadowWindowManagerImpl wm = Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews()) {
			// Any window view whose background has the night colour counts as dimming.
			dimmed |= v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() == 0x66000000;
		}
		return dimmed;
	}

	@Test
	public void nightModeDimsScreen() {
		prefs.edit().putBoolean("night_mode", true).commit();
		assertTrue(dimmed(start()));
	}

	@Test
	public void nightModeTickedHereIsLiftedWhenTheScreenIsLeftAndBackOnReturn() {
		ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
		// Ticking night mode dims the screen at once; leaving the screen must lift the dimming,
		// and coming back must bring it back.
		click(c.get(), "night_mode");
		assertTrue(dimmed(c.get()));
		c.pause().stop();
		assertFalse(dimmed(c.get()));
		c.restart().start().resume();
		assertTrue(dimmed(c.get()));
	}
}
