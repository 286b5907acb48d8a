/*
 * Dialog button handler that calls restoreBackup on the owning SettingsActivity, whichever dialog
 * or button sent the click.
 */
package com.spring.bird.game2048plus;

import android.content.DialogInterface;

final class SettingsConfirmListener
    implements android.content.DialogInterface.OnClickListener
{
    final SettingsActivity activity;

    SettingsConfirmListener(SettingsActivity settingsactivity)
    {
        super();
        activity = settingsactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.restoreBackup();
    }
}
