package com.spring.bird.game2048plus;

import android.view.View;

final class BgImageClickListener
    implements android.view.View.OnClickListener
{
    final CustomBgActivity activity;

    BgImageClickListener(CustomBgActivity custombgactivity)
    {
        super();
        activity = custombgactivity;
    }

    /**
     * Starts picking a new background image; the result comes back to CustomBgActivity.
     */
    public final void onClick(View view)
    {
        activity.pickImage();
    }
}
