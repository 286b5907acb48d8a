/*
 * On click, shows a confirmation dialog titled with the activity's current skin name and the
 * default_dialog_message text. Its OK button runs SkinDialogConfirmListener, which calls
 * CustomSkinActivity.restoreDefaults. Cancel only closes the dialog.
 */
package com.spring.bird.game2048plus;

import android.app.AlertDialog;
import android.view.View;

final class SkinNameDialogListener
    implements android.view.View.OnClickListener
{
    final CustomSkinActivity activity;

    SkinNameDialogListener(CustomSkinActivity customskinactivity)
    {
        super();
        activity = customskinactivity;
    }

    public final void onClick(View view)
    {
        (new AlertDialog.Builder(activity)).setTitle(activity.skinName).setMessage(activity.getString(R.string.default_dialog_message)).setPositiveButton(activity.getString(R.string.ok), new SkinDialogConfirmListener(this)).setNegativeButton(R.string.cancel, new SkinDialogCancelListener(this)).show();
    }
}
