/*
 * Saves the seek bar's position to the activity's preferences under btnBgKey when the user lets go
 * of the bar. Drag progress is ignored.
 */
package com.spring.bird.game2048plus;

import android.widget.SeekBar;

final class CustomBgSecondSeekListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final CustomBgActivity activity;

    CustomBgSecondSeekListener(CustomBgActivity custombgactivity)
    {
        super();
        activity = custombgactivity;
    }

    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
        // commit() writes at once and blocks, so each release costs one synchronous preference
        // write.
        activity.prefsEditor.putInt(activity.btnBgKey, seekbar.getProgress()).commit();
    }
}
