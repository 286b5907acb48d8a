/*
 * Wraps a PopupWindow around an inflated list view, so callers can drop a menu under an anchor,
 * route item clicks and edit the strings in items. The constructor builds the list, its adapter
 * and the window; showBelow and dismiss then open and close it.
 */
package com.spring.bird.game2048plus;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

public final class PopupMenuHelper
{
  Context context;
  ArrayList<String> items;
  private ListView listView;
  private PopupWindow popupWindow;
  
  @SuppressWarnings({ "unchecked", "deprecation" })
public PopupMenuHelper(Context context)
  {
    this.context = context;
    // 5 is only the starting capacity; addItems grows the list.
    this.items = new ArrayList<String>(5);
    View menuView = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
    this.listView = ((ListView)menuView.findViewById(R.id.listView));
    this.listView.setAdapter(new PoMenuAdapter(this));
    this.listView.setFocusableInTouchMode(true);
    this.listView.setFocusable(true);
    this.popupWindow = new PopupWindow(menuView, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Width comes from popmenu_width; the height wraps the list.
    this.popupWindow = new PopupWindow(menuView, context.getResources().getDimensionPixelSize(R.dimen.popmenu_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
  }
  
  public final void dismiss()
  {
    this.popupWindow.dismiss();
  }
  
  public final void showBelow(View view)
  {
    // Shifted 10 px right and popmenu_yoff down; focus and outside-touch flags are set after
    // showing, so update applies them to the open window.
    this.popupWindow.showAsDropDown(view, 10, this.context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
    this.popupWindow.setFocusable(true);
    this.popupWindow.setOutsideTouchable(true);
    this.popupWindow.update();
  }
  
  public final void setOnItemClickListener(AdapterView.OnItemClickListener listener)
  {
    this.listView.setOnItemClickListener(listener);
  }

  public final void setFirstItem(String text)
  {
    // Replaces entry 0, so addItems must have added a string first or set throws
    // IndexOutOfBoundsException.
    this.items.set(0, text);
  }
  
  public final void addItems(String[] strings)
  {
    for (String string : strings) {
    	this.items.add(string);
    }
  }
}
