/*
 * Saves the seek bar's position to the activity's preferences under scoreBgKey once the user
 * releases the bar. Moves made while dragging are not saved.
 */
package com.spring.bird.game2048plus;

import android.widget.SeekBar;

final class CustomBgFirstSeekListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final CustomBgActivity activity;

    CustomBgFirstSeekListener(CustomBgActivity custombgactivity)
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
        // commit() writes synchronously, so the value is stored before the callback returns.
        activity.prefsEditor.putInt(activity.scoreBgKey, seekbar.getProgress()).commit();
    }
}
