/*
 * Constant switch: wallpaper setting is never reported as disabled.
 */
package com.Lorbedor.Monet;

public class SettingsHelper
{
    public static boolean isWallpaperDisabled()
    {
        return false;
    }
}
