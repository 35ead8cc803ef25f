/*
 * Robolectric tests that launch the gallery activity before each test and drive it from outside:
 * grid layout, tap to context menu, set as wallpaper, share, the wallpaper-changed toast, the
 * about dialog, and unknown menu items. Context-menu picks are simulated with bare menu items
 * whose group selects the action and whose item id is the picture position.
 */
package com.Lorbedor.Monet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class Gallery22423Test
{
    private Gallery22423 activity;
    private GridView grid;

    @Before
    public void launch()
    {
        // setup() runs the lifecycle through resume and makes the activity visible, so the grid is
        // laid out before its children are read.
        activity = Robolectric.buildActivity(Gallery22423.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.gridview);
    }

    @Test
    public void launchShowsOneThumbnailPerPicture()
    {
        int pictures = activity.getResources().getStringArray(R.array.Gallery22423_photo_files).length;
        assertEquals(pictures, grid.getChildCount());
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The expected cell is a third of the shorter side: for example, 480x800 gives 160, so
        // ceil(480/160) = 3 columns.
        int size = Math.min(display.getWidth(), display.getHeight()) / 3;
        assertEquals((int) Math.ceil(display.getWidth() / (double) size), grid.getNumColumns());
        assertNotNull(activity.getSupportActionBar());
    }

    @Test
    public void tapOpensContextMenu()
    {
        // Taps the second cell; Robolectric exposes the resulting context menu as the latest alert
        // dialog.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Picture", menu.getTitle().toString());
        assertEquals("Set as wallpaper", menu.getAdapter().getItem(0).toString());
        assertEquals("Share", menu.getAdapter().getItem(1).toString());
    }

    @Test
    public void setAsWallpaperCopiesPictureAndOffersSetAs() throws Exception
    {
        // Group 1 sets picture 1 as the wallpaper: it is copied to Pictures/Monet/wallpaper.jpg
        // and offered through a chooser that wraps ATTACH_DATA with a MediaStore image URI.
        select(1, 1);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Monet");
        assertArrayEquals(asset(1), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // A second pick writes wallpaper1.jpg and leaves the first copy intact.
        select(1, 2);
        assertArrayEquals(asset(1), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertArrayEquals(asset(2), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
    }

    @Test
    public void setAsWithNoChooserSetsWallpaperItself()
    {
        // With checkActivities on, unresolvable intents fail to start, so the activity is expected
        // to set the wallpaper itself.
        shadowOf(activity.getApplication()).checkActivities(true);
        select(1, 0);
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void wallpaperChangedShowsToast()
    {
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling the main looper delivers the broadcast before the toast is checked.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersPictureThroughProvider() throws Exception
    {
        // Group 3 shares picture 2; the stream URI is read back through the content resolver and
        // must match the asset's bytes.
        select(3, 2);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(stream))
        {
            assertArrayEquals(asset(2), in.readAllBytes());
        }
    }

    @Test
    public void aboutShowsDialogWithAppName()
    {
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals("About", menu.getItem(0).getTitle().toString());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        assertEquals("Monet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void itemWithoutPositionIsLeftToSuperclass()
    {
        // Item id -1 matches no picture, so the activity must return false and start nothing.
        assertFalse(activity.onContextItemSelected(new RoboMenu(activity).add(1, -1, 0, "")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void select(int group, int position)
    {
        MenuItem item = new RoboMenu(activity).add(group, position, 0, "");
        activity.onContextItemSelected(item);
    }

    private byte[] asset(int position) throws Exception
    {
        String name = activity.getResources().getStringArray(R.array.Gallery22423_photo_files)[position];
        // Expected bytes come straight from the source assets folder, relative to the working
        // directory.
        return Files.readAllBytes(Paths.get("src/main/assets/Gallery22423/gallery_267285_278748_22423", name));
    }
}
