/*
 * Negative-button handler of the skin-name dialog built by SkinNameDialogListener. It cancels that
 * dialog and changes no skin data.
 */
package com.spring.bird.game2048plus;

import android.content.DialogInterface;

final class SkinDialogCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    final SkinNameDialogListener parent;

    SkinDialogCancelListener(SkinNameDialogListener skinnamedialoglistener)
    {
        super();
        parent = skinnamedialoglistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
