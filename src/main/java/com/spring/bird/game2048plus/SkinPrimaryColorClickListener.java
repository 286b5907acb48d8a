/*
 * Opens a ColorPickerDialog for the clicked view, starting from the view's drawing cache
 * background colour. The chosen colour goes to a SkinPrimaryColorCallback bound to that view,
 * which saves it and repaints the view.
 */
package com.spring.bird.game2048plus;

import android.view.View;

final class SkinPrimaryColorClickListener
    implements android.view.View.OnClickListener
{
    final CustomSkinActivity activity;

    SkinPrimaryColorClickListener(CustomSkinActivity customskinactivity)
    {
        super();
        activity = customskinactivity;
    }

    public final void onClick(View view)
    {
        (new ColorPickerDialog(view.getContext(), view.getDrawingCacheBackgroundColor(), activity.getResources().getString(R.string.title_color_picker), new SkinPrimaryColorCallback(this, view))).show();
    }
}
