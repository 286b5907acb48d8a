/*
 * Stores a colour picked for one view. The preference key is txColorKey plus the text after the
 * last underscore in the view's resource entry name. The view is then repainted with that colour.
 */
package com.spring.bird.game2048plus;

import android.view.View;

final class SkinPrimaryColorCallback
    implements ColorPickerCallback
{
    final SkinPrimaryColorClickListener parent;
    private final View view;

    SkinPrimaryColorCallback(SkinPrimaryColorClickListener skinprimarycolorclicklistener, View view1)
    {
        super();
        parent = skinprimarycolorclicklistener;
        view = view1;
    }

    public final void onColorSelected(int color)
    {
        // getResourceEntryName throws Resources.NotFoundException if the view's id is not a
        // resource.
        String name = parent.activity.getResources().getResourceEntryName(view.getId());
        String suffix = name.substring(name.lastIndexOf("_") + 1);
        parent.activity.prefsEditor.putInt(parent.activity.txColorKey + suffix, color).commit();
        view.setBackgroundColor(color);
    }
}
