/*
 * Static helpers for an ActionBarSherlock activity: detecting the theme, setting an optional
 * action bar background, and handling the about menu item.
 */
package com.Lorbedor.Monet;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

public class MenuHelper
{
    /**
     * Returns 1 for the light theme, 2 for light with a dark action bar, and 0 for any other
     * application theme.
     */
    public static int getThemeIndex(Context context)
    {
        int theme = context.getApplicationInfo().theme;
        if (theme == R.style.Theme_Sherlock_Light)
        {
            return 1;
        }
        if (theme == R.style.Theme_Sherlock_Light_DarkActionBar)
        {
            return 2;
        }
        return 0;
    }

    public static void setActionBarBackground(ActionBar bar, Drawable background)
    {
        if (background != null)
        {
            bar.setBackgroundDrawable(background);
        }
    }

    public static boolean onOptionsItemSelected(Activity activity, MenuItem item)
    {
        if (item.getItemId() == R.id.about)
        {
            // Dialog id 0 goes to the activity's onCreateDialog; returning true marks the item as
            // handled.
            activity.showDialog(0);
            return true;
        }
        return false;
    }
}
