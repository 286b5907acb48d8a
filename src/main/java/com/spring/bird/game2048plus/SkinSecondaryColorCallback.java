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

    public final void onColorSelected(int i)
    {
        // The view needs a resource id, or getResourceEntryName throws NotFoundException.
        String s = parent.activity.getResources().getResourceEntryName(view.getId());
        int j = s.lastIndexOf("_");
        // The suffix comes after the last underscore, e.g. "btn_4" stores under bgColorKey + "4".
        // A name without an underscore gives j = -1, so the whole name is used.
        String s1 = s.substring(j + 1);
        parent.activity.prefsEditor.putInt((new StringBuilder(String.valueOf(parent.activity.bgColorKey))).append(s1).toString(), i).commit();
        view.setBackgroundColor(i);
        System.out.println((new StringBuilder("dbg debug ------- strId=")).append(s).append(" tmp=").append(j).append(" strValue").append(s1).append(" color=").append(i).toString());
    }
}
