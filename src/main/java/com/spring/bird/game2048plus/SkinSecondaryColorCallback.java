package com.spring.bird.game2048plus;

import android.view.View;

final class SkinSecondaryColorCallback
    implements ColorPickerCallback
{
    final SkinSecondaryColorClickListener parent;
    private final View view;

    SkinSecondaryColorCallback(SkinSecondaryColorClickListener skinsecondarycolorclicklistener, View view1)
    {
        super();
        parent = skinsecondarycolorclicklistener;
        view = view1;
    }

    public final void onColorSelected(int color)
    {
        // The view needs a resource id, or getResourceEntryName throws NotFoundException.
        String name = parent.activity.getResources().getResourceEntryName(view.getId());
        int underscore = name.lastIndexOf("_");
        // The suffix comes after the last underscore, e.g. "btn_4" stores under bgColorKey + "4".
        // A name without an underscore gives underscore = -1, so the whole name is used.
        String suffix = name.substring(underscore + 1);
        parent.activity.prefsEditor.putInt(parent.activity.bgColorKey + suffix, color).commit();
        view.setBackgroundColor(color);
        System.out.println("dbg debug ------- strId=" + name + " tmp=" + underscore + " strValue" + suffix + " color=" + color);
    }
}
