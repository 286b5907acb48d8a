/*
 * Stores the seek bar's final position in the activity's preferences under gridBgKey when touch
 * tracking stops. Intermediate progress changes do nothing.
 */
package com.spring.bird.game2048plus;

import android.widget.SeekBar;

final class CustomBgThirdSeekListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final CustomBgActivity activity;

    CustomBgThirdSeekListener(CustomBgActivity custombgactivity)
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
        // commit() is synchronous, so the value is written before the handler returns.
        activity.prefsEditor.putInt(activity.gridBgKey, seekbar.getProgress()).commit();
    }
}
