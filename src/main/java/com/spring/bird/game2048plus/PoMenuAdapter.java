/*
 * Shows the strings in a PopupMenuHelper's items as single-text rows inflated from pomenu_item,
 * with each row's position as its id. A new row stores a PoMenuViewHolder in its tag, so a
 * recycled view reuses the cached label instead of looking it up again.
 */
package com.spring.bird.game2048plus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class PoMenuAdapter extends BaseAdapter
{
    final PopupMenuHelper menu;

    PoMenuAdapter(PopupMenuHelper popupMenuHelper)
    {
        super();
        menu = popupMenuHelper;
    }

    public final int getCount()
    {
        return menu.items.size();
    }

    public final Object getItem(int i)
    {
        return menu.items.get(i);
    }

    public final long getItemId(int i)
    {
        return i;
    }

    public final View getView(int i, View view, ViewGroup parent)
    {
        PoMenuViewHolder holder;
        if(view == null)
        {
            // Inflated with the helper's context and a null parent.
            view = LayoutInflater.from(menu.context).inflate(R.layout.pomenu_item, null);
            holder = new PoMenuViewHolder(this);
            view.setTag(holder);
            holder.label = (TextView)view.findViewById(R.id.textView);
        } else
        {
            holder = (PoMenuViewHolder)view.getTag();
        }
        holder.label.setText(menu.items.get(i));
        // Prints to standard output on every bind, once per getView call.
        System.out.println("dbg" + " positon=" + i + ", string=" + menu.items.get(i));
        return view;
    }
}
