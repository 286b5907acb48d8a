/*
 * Builds the rows of an ExDialog list from the dialog's items, each a map read by the keys img,
 * title and info. A row is inflated only when no view is passed to reuse, and its views are cached
 * in an ExDialogItemHolder stored as the view's tag. A reused view is refilled through that
 * holder.
 */
package com.spring.bird.game2048plus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class ExDialogListAdapter extends BaseAdapter
{
    final ExDialog dialog;
    private LayoutInflater inflater;

    public ExDialogListAdapter(ExDialog exdialog, Context context)
    {
        super();
        dialog = exdialog;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount()
    {
        return dialog.items.size();
    }

    /**
     * Returns null for every position, so the row data can be read only from dialog.items.
     */
    public final Object getItem(int i)
    {
        return null;
    }

    /**
     * Every row reports id 0, so the ids cannot tell rows apart.
     */
    public final long getItemId(int i)
    {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup parent)
    {
        ExDialogItemHolder exdialogitemholder;
        if(view == null)
        {
            exdialogitemholder = new ExDialogItemHolder(dialog);
            // With a null root, the layout params of the XML root are not applied here.
            view = inflater.inflate(R.layout.listview, null);
            exdialogitemholder.icon = (ImageView)view.findViewById(R.id.img);
            exdialogitemholder.title = (TextView)view.findViewById(R.id.title);
            exdialogitemholder.info = (TextView)view.findViewById(R.id.info);
            view.setTag(exdialogitemholder);
        } else
        {
            exdialogitemholder = (ExDialogItemHolder)view.getTag();
        }
        // img must be an Integer resource id, and title and info must be Strings. A missing img
        // entry throws NullPointerException on unboxing, and a wrong type throws
        // ClassCastException.
        exdialogitemholder.icon.setBackgroundResource((Integer)dialog.items.get(i).get("img"));
        exdialogitemholder.title.setText((String)dialog.items.get(i).get("title"));
        exdialogitemholder.info.setText((String)dialog.items.get(i).get("info"));
        return view;
    }
}
