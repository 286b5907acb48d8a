/*
 * Dialog button handler that only cancels its dialog. Cancel dismisses the dialog and runs any
 * cancel listener set on it.
 */
package com.spring.bird.game2048plus;

import android.content.DialogInterface;

final class SettingsDismissListener
    implements android.content.DialogInterface.OnClickListener
{
    final SettingsActivity activity;

    SettingsDismissListener(SettingsActivity settingsactivity)
    {
        super();
        activity = settingsactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
