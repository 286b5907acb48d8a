package com.spring.bird.game2048plus;

import android.content.DialogInterface;

/**
 * The positive button of the skin-name dialog. The work happens in
 * CustomSkinActivity.restoreDefaults.
 */
final class SkinDialogConfirmListener
    implements android.content.DialogInterface.OnClickListener
{
    final SkinNameDialogListener parent;

    SkinDialogConfirmListener(SkinNameDialogListener skinnamedialoglistener)
    {
        super();
        parent = skinnamedialoglistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        CustomSkinActivity.restoreDefaults(parent.activity);
    }
}
