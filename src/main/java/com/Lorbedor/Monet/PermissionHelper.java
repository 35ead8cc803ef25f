/*
 * Constant switches: prefer the set-as chooser, report no fallback, and a helper that starts the
 * system set-wallpaper activity.
 */
package com.Lorbedor.Monet;

import android.app.Activity;
import android.content.Intent;

public class PermissionHelper
{
    public static boolean prefersSetAsChooser()
    {
        return true;
    }

    public static boolean hasChooserFallback()
    {
        return false;
    }

    public static void showChooserFallback(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
