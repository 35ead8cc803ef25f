/*
 * Maps a drawable resource name to its Drawable for use as an action bar background; the name
 * "none" returns null without a lookup.
 */
package com.Lorbedor.Monet;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionBarHelper
{
    public Drawable getBackground(Context context, String name)
    {
        if ("none".equals(name))
        {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return context.getResources().getDrawable(id);
    }
}
