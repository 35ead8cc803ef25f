/*
 * Builds an alert dialog titled with the app name that shows the installed package's version name
 * and an OK button.
 */
package com.Lorbedor.Monet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;

public class DialogFactory
{
    public static Dialog createDialog(Activity activity)
    {
        // Starts empty, so the dialog still builds with a blank message if the package lookup
        // throws.
        String version = "";
        try
        {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return new AlertDialog.Builder(activity)
            .setTitle(R.string.app_name)
            .setMessage(version)
            .setPositiveButton(android.R.string.ok, null)
            .create();
    }
}
