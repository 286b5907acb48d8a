/*
 * Opens a ColorPickerDialog for the clicked view, starting from its drawing cache background
 * colour. A SkinSecondaryColorCallback bound to the view receives the pick and stores it under the
 * activity's bgColorKey.
 */
package com.spring.bird.game2048plus;

import android.view.View;

final class SkinSecondaryColorClickListener
    implements android.view.View.OnClickListener
{
    final CustomSkinActivity activity;

    SkinSecondaryColorClickListener(CustomSkinActivity customskinactivity)
    {
        super();
        activity = customskinactivity;
    }

    public final void onClick(View view)
    {
        (new ColorPickerDialog(view.getContext(), view.getDrawingCacheBackgroundColor(), activity.getResources().getString(R.string.title_color_picker), new SkinSecondaryColorCallback(this, view))).show();
    }
}
