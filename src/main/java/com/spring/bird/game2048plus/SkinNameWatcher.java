/*
 * Keeps the skin name in step with a text field: after every edit it stores the new text in the
 * activity and in preferences.
 */
package com.spring.bird.game2048plus;

import android.text.Editable;
import android.text.TextWatcher;

final class SkinNameWatcher
    implements TextWatcher
{
    final CustomSkinActivity activity;

    SkinNameWatcher(CustomSkinActivity customskinactivity)
    {
        super();
        activity = customskinactivity;
    }

    public final void afterTextChanged(Editable editable)
    {
        activity.skinName = editable.toString();
        // The key is custom_skin_name joined with skinId, so a skinId of 3 gives custom_skin_name3
        // and each skin keeps its own name. commit runs on every keystroke.
        activity.prefsEditor.putString("custom_skin_name" + activity.skinId, activity.skinName).commit();
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
