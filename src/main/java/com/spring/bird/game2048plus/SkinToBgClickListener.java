/*
 * On click, starts CustomBgActivity from the skin editor with a plain explicit intent that carries
 * no extras or flags.
 */
package com.spring.bird.game2048plus;

import android.content.Intent;
import android.view.View;

final class SkinToBgClickListener
    implements android.view.View.OnClickListener
{
    final CustomSkinActivity activity;

    SkinToBgClickListener(CustomSkinActivity customskinactivity)
    {
        super();
        activity = customskinactivity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(activity, CustomBgActivity.class);
        activity.startActivity(intent);
    }
}
