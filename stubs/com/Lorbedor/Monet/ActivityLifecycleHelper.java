// Stand-in for the ad banner service's activity hooks: ad services are not rebuilt here, so every hook does nothing.
package com.Lorbedor.Monet;

import android.app.Activity;
import android.widget.LinearLayout;

public class ActivityLifecycleHelper
{
    public static void onCreate(Activity activity, LinearLayout layout)
    {
    }

    public static void onStart(Activity activity)
    {
    }

    public static void onResume(Activity activity)
    {
    }

    public static void onPause(Activity activity)
    {
    }

    public static void onStop(Activity activity)
    {
    }

    public static void onDestroy(Activity activity)
    {
    }

    public static void onBackPressed(Activity activity)
    {
    }
}
