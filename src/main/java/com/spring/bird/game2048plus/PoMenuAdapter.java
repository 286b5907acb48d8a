package com.spring.bird.game2048plus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows the strings in menu.items as menu rows. An item's id is simply its position.
 */
final class PoMenuAdapter extends BaseAdapter
{
    final PopupMenuHelper menu;

    private PoMenuAdapter(PopupMenuHelper popupMenuHelper)
    {
        super();
        menu = popupMenuHelper;
    }

    /**
     * The byte argument is ignored. It only picks this constructor over the private one.
     */
    PoMenuAdapter(PopupMenuHelper popupMenuHelper, byte byte1)
    {
        this(popupMenuHelper);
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
        return (long)i;
    }

    /**
     * A recycled row already holds its holder in the view tag, so every row passed back in must
     * have been inflated here.
     */
    public final View getView(int i, View view, ViewGroup view1)
    {
        PoMenuViewHolder v1;
        if(view == null)
        {
            view = LayoutInflater.from(menu.context).inflate(R.layout.pomenu_item, null);
            v1 = new PoMenuViewHolder(this, (byte)0);
            view.setTag(v1);
            v1.label = (TextView)view.findViewById(R.id.textView);
        } else
        {
            v1 = (PoMenuViewHolder)view.getTag();
        }
        // Items must be CharSequence for the label. The log line casts them to String as well.
        v1.label.setText((CharSequence)menu.items.get(i));
        System.out.println((new StringBuilder("dbg")).append(" positon=").append(i).append(", string=").append((String)menu.items.get(i)).toString());
        return view;
    }
}
