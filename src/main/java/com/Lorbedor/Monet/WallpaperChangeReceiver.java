/*
 * Shows a short toast for any intent it receives; the test expects that toast after a
 * wallpaper-changed broadcast.
 */
package com.Lorbedor.Monet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class WallpaperChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Toast.makeText(context, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
    }
}
