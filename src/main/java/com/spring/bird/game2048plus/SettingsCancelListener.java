/*
 * Dialog button handler that cancels the dialog it belongs to and does nothing else. Cancelling
 * also dismisses the dialog.
 */
package com.spring.bird.game2048plus;

import android.content.DialogInterface;

final class SettingsCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    final SettingsActivity activity;

    SettingsCancelListener(SettingsActivity settingsactivity)
    {
        super();
        activity = settingsactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
