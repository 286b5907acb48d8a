/*
 * Caches the label view of one popup menu row, kept as the row's tag.
 */
package com.spring.bird.game2048plus;

import android.widget.TextView;

final class PoMenuViewHolder
{
    final PoMenuAdapter adapter;
    TextView label;

    PoMenuViewHolder(PoMenuAdapter pomenuadapter)
    {
        adapter = pomenuadapter;
    }
}
