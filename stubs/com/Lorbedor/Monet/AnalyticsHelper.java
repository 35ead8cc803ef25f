// Stand-in for the analytics service: it is not rebuilt here, so start does nothing.
package com.Lorbedor.Monet;

import android.app.Activity;

public class AnalyticsHelper
{
    public static void start(Activity activity)
    {
    }
}
