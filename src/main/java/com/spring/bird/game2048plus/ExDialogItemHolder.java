/*
 * Holds the three views of one dialog list row, so recycled rows skip the view lookups.
 */
package com.spring.bird.game2048plus;

import android.widget.ImageView;
import android.widget.TextView;

public final class ExDialogItemHolder
{
    public ImageView icon;
    public TextView info;
    public TextView title;
    final ExDialog dialog;

    public ExDialogItemHolder(ExDialog exdialog)
    {
        dialog = exdialog;
    }
}
