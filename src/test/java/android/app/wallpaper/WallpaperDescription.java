// Test-only patch of the host: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class,
// which android-all 15 lacks; without it WallpaperManager fails to load on SDK 35.
package android.app.wallpaper;

public final class WallpaperDescription
{
    /**
     * Always null; no crop hints are modeled.
     */
    public Object getCropHints()
    {
        return null;
    }
}
