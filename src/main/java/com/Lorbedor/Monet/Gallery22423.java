/*
 * An Android activity that shows bundled asset images in a grid and offers a long-press menu to
 * set one as wallpaper or share it. A grid position is turned into an asset path through a
 * string-array resource in getAssetPath. For wallpaper, the asset is copied into a Monet folder
 * under the public Pictures directory, matched to or added as a MediaStore row, and offered
 * through an ACTION_ATTACH_DATA chooser. If no activity takes that intent, a helper fallback or a
 * direct WallpaperManager stream is used instead. Sharing sends a content URI built from the asset
 * path, and a wallpaper-change receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.Lorbedor.Monet;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery22423 extends SherlockActivity 
{
    /**
     * Static, so one helper serves every instance of the activity; onCreate asks it for the action
     * bar background.
     */
    private static ActionBarHelper actionBarHelper = new ActionBarHelper();
    GalleryAdapter galleryAdapter;
    /**
     * -1 means not yet resolved; onCreate fills it from MenuHelper only while it still holds -1.
     */
    int themeIndex = -1;
    private int selectedIndex = -1;
    /**
     * Read once, when the instance is created; it decides both whether the wallpaper menu entry is
     * added and whether group 1 selections do anything.
     */
    private boolean wallpaperEnabled = !SettingsHelper.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Raised just before a stream is handed to WallpaperManager and lowered only when opening or
     * setting that stream throws IOException, so it stays true after a successful set.
     */
    boolean settingWallpaper = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Filled in onCreate as the per-cell width minus 4 pixels; stays 0 if the layout has no grid
     * view.
     */
    int galleryItemSize = 0;
    private int gridColumns = 0;
     
    private Uri copyAssetToPictures(int index, boolean isWallpaper)
    {
        Uri photoUri = null;        
        String fileName = "";
        String fileExtension = "";
        String path = getAssetPath(index);

        if (path != "")
        {
            Uri assetUri = Uri.parse(path);
            if (assetUri != null)
            {
            	String lastPathSegment = assetUri.getLastPathSegment();
                // the full segment, extension included, is kept as the base name
                fileName = lastPathSegment;
                fileExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));

                // A wallpaper copy drops the asset's own name and keeps only its extension, so for
                // "photo.jpg" successive calls write wallpaper.jpg, then wallpaper1.jpg,
                // wallpaper2.jpg and so on, as numbered by uniqueFileUri.
                if (isWallpaper)
                {
                    if (fileName == null || "".equals(fileName)) 
                    { 
                        fileExtension = ".jpg";                     
                        fileName = "wallpaper";
                    }
                    else
                    {
                        fileName = "wallpaper";
                    }
                }
                else
                {
                    if (fileName == null || "".equals(fileName)) 
                    { 
                        fileExtension = ".jpg";                     
                        fileName = "image";
                    }
                }

                File monetDir;
                // Environment.getExternalStoragePublicDirectory exists only from API 8, so older
                // releases build the same Pictures/Monet path by hand from the external storage
                // root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    monetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Monet");
                } else {
                    monetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Monet");
                }

                if (!monetDir.exists())
                {
                    // mkdirs also creates any missing parent folders on the way down to Monet.
                    monetDir.mkdirs();
                }

                String absolutePath = monetDir.getAbsolutePath();
                if (absolutePath != null) 
                {
                    absolutePath = uniqueFileUri(absolutePath, fileName, fileExtension);
                }
                
                File f = null; 
                if (absolutePath != null)
                {
                    photoUri = Uri.parse(absolutePath);
                    if (photoUri != null)
                    {
                        f = new File(photoUri.getPath());
                    }
                }

                if (f != null)
                {
                    try 
                    {
                        AssetManager am = getResources().getAssets();
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // APK; for a compressed asset it throws, the exception is printed, and no
                        // scan is requested.
                        AssetFileDescriptor fd = am.openFd(path);
                        copyAssetToFile(fd, f);

                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps and in the MediaStore lookup done by onContextItemSelected.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                        sendBroadcast(scanIntent);
                    }
                    catch (IOException e) 
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        return photoUri;
    }

    /**
     * Maps a grid index to an asset path by prefixing the matching entry of the photo-files array,
     * so an entry "a.jpg" becomes "Gallery22423/gallery_267285_278748_22423/a.jpg". The index must
     * lie within the array, or an ArrayIndexOutOfBoundsException is thrown.
     */
    String getAssetPath(int index)
    {
        String path = "";
        String[] filelist = getResources().getStringArray(R.array.Gallery22423_photo_files);
        if (filelist[index] != "")
        {
             path = "Gallery22423/gallery_267285_278748_22423/" + filelist[index];
        }
        
        return path;
    }

    private static String uniqueFileUri(String path, String name, String extension /* incl. '.' */) 
    {
        String filename = name + extension;
        
        File f = new File(path, filename);
        int number = 0;
        while (f.exists()) 
        {
            filename = name + (++number) + extension;
            f = new File(path, filename);
        }

        return "file://"+path+File.separator+filename;
    }


    /**
     * Streams the asset into the file in 8 KB chunks until read reports -1. FileOutputStream
     * creates the file or truncates an existing one, and any IOException is printed and rethrown
     * to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File f) throws IOException 
    {
        byte []buffer = new byte[8192];
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try 
        {
            bis = new BufferedInputStream(fd.createInputStream());            
            bos = new BufferedOutputStream(new FileOutputStream(f));
            int count;
            while ((count = bis.read(buffer)) != -1) 
            {
                bos.write(buffer, 0, count);
            }
        }
        catch (IOException e) 
        {
            e.printStackTrace();
            throw e;
        } 
        finally 
        {                       
            // Both streams are closed whether or not the copy succeeded, the input first; a close
            // failure is also printed and rethrown.
            try 
            {               
                if (bis != null) 
                {
                    bis.close();    
                }
                if (bos != null) 
                {
                    bos.close();    
                }
            }
            catch (IOException e)           
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // The shared helper runs before the default handling finishes the activity.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }    
    
    /**
     * The item id carries the grid position and the group id carries the action, both as set in
     * onCreateContextMenu. Group 1 sets the wallpaper, group 3 shares, and group 2 is consumed
     * without action; any other group, or an id of -1, goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled = false;
        int position = item.getItemId();
        if (position != -1) 
        {
            InputStream iStream = null;
            Uri photoUri = null;
            switch (item.getGroupId())
            {
                case 1:
                    if (wallpaperEnabled)
                    {
                        // From API 9 on, or when PermissionHelper prefers it, the image goes
                        // through a "set as" chooser; older releases without that preference write
                        // the wallpaper directly in the else branch below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.prefersSetAsChooser())
                        {
                            if (wallpaperEnabled)
                            {
                                String path = getAssetPath(position);
                                if (path != "")
                                {
                                    photoUri = copyAssetToPictures(position, wallpaperEnabled);
                                    Uri uri = null;
                                    File photoFile = new File(photoUri.getPath());
                                    String filePath = photoFile.getAbsolutePath();
                                    // Looks for an existing MediaStore image row whose DATA column
                                    // equals the copy's absolute path, so that its content id can
                                    // be reused instead of inserting a duplicate row.
                                    Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {filePath}, null);
                                    if (cur != null && cur.moveToFirst()) 
                                    {
                                        int id = cur.getInt(cur.getColumnIndex(MediaColumns._ID));
                                        // The row id is appended to the images collection Uri; an
                                        // id of 42, for example, gives the collection Uri followed
                                        // by "/42".
                                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                                    } 
                                    else 
                                    {
                                        // A new MediaStore row is inserted only when the copied
                                        // file really exists; otherwise uri stays null and nothing
                                        // is launched.
                                        if (photoFile.exists())
                                        {
                                            ContentValues values = new ContentValues();
                                            values.put(MediaStore.Images.Media.DATA, filePath);
                                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                        }
                                    }
                                    
                                    if (uri != null)
                                    {
                                        // ACTION_ATTACH_DATA with an image type asks other apps to
                                        // use the picture, for example as wallpaper; the mimeType
                                        // extra repeats the type for receivers that read it from
                                        // the extras.
                                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                        intent.setDataAndType(uri, "image/*");
                                        intent.putExtra("mimeType", "image/*");
                                        String title = getString(R.string.set_as_chooser_title);
                                        Intent chooserIntent = Intent.createChooser(intent, title);
                                        // The chooser is started as a new task, so the picked
                                        // activity runs outside this activity's task.
                                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        try 
                                        {
                                            startActivity(chooserIntent);
                                        }
                                        catch (android.content.ActivityNotFoundException ex)
                                        {
                                            // When no activity accepts the intent, the
                                            // PermissionHelper fallback is preferred, and the
                                            // asset is written straight to WallpaperManager only
                                            // when there is no fallback.
                                            if (PermissionHelper.hasChooserFallback())
                                            {
                                                PermissionHelper.showChooserFallback(this);
                                            }
                                            else
                                            {
                                                try
                                                {
                                                    if (path != "")
                                                    {
                                                        try 
                                                        {
                                                            settingWallpaper = true;
                                                            iStream = getResources().getAssets().open(path);
                                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                            // setStream reads the asset bytes directly, so this
                                                            // path does not depend on the copy made into
                                                            // Pictures.
                                                            wallpaperManager.setStream(iStream);
                                                        } 
                                                        catch (IOException e) 
                                                        {
                                                            settingWallpaper = false;
                                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                                        }                                        
                                                    }
                                                }
                                                catch (NullPointerException npe)
                                                {
                                                }
                                            }
                                        }
                                    }
                               }
                            }
                        }
                        else
                        {
                            // Direct wallpaper path for releases before API 9 without the chooser
                            // preference; it reads the asset itself and never copies it to
                            // external storage.
                            String path = getAssetPath(position);
                            if (path != "")
                            {
                                try 
                                {   
                                    settingWallpaper = true;
                                    iStream = getResources().getAssets().open(path);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    wallpaperManager.setStream(iStream);
                                } catch (IOException e) 
                                {
                                    settingWallpaper = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }                                        
                            }
                        }        
                    }
                    // Group 1 is reported as handled even when wallpaper is disabled, so the
                    // selection never reaches the superclass.
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    if (shareEnabled)
                    {
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        // Every shared asset is declared as image/jpeg, whatever its extension.
                        shareIntent.setType("image/jpeg");

                        String path = getAssetPath(position);
                        if (path != "") 
                        {
                            // The stream Uri names the provider authority followed by the asset
                            // path, so the receiving app reads the bytes through whichever
                            // provider is registered for that authority, without any copy being
                            // made.
                            Uri fileUri = Uri.parse("content://com.Lorbedor.Monet.provider.FileAssetProvider/" + path);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);        
                            Intent chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            // The null check keeps startActivity from being called without an
                            // intent.
                            if (chooserIntent != null) 
                            {
                                startActivity(chooserIntent);
                            }  
                        }
                    }
                    handled = true;
                    break;                    
                default:
                    return super.onContextItemSelected(item);
            }
        }
        else 
        {
            return super.onContextItemSelected(item);
        }        
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_index_gallery22423);    

        // The receiver is registered before the grid is built and stays registered until
        // onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeIndex == -1)
        {
            themeIndex = MenuHelper.getThemeIndex(this);
        }

        ActionBar bar = getSupportActionBar();
        if (bar != null)
        {
            MenuHelper.setActionBarBackground(bar, actionBarHelper.getBackground(this, "none"));
            switch (themeIndex)
            {
                case 1: 
                    break;
                case 2:
                    break;
                default:
                    break;
            }           
        }
        
        GridView gridview = (GridView) findViewById(R.id.gridview);
        if (gridview != null)
        {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
            Display display = wm.getDefaultDisplay();
            // Cells are sized so that no more than a third of the shorter screen side fits in one
            // cell, and the column count is rounded up. At 720x1280: min(240,426)=240, 720/240=3
            // columns, 720/3-4=236. At 1280x720: min(426,240)=240, 1280/240=5, and 5<5.33 gives 6
            // columns, then 1280/6-4=209.
            galleryItemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            gridColumns = display.getWidth() / galleryItemSize;
            if (gridColumns < (double) display.getWidth()/galleryItemSize) {
                gridColumns++;
            }
            galleryItemSize = display.getWidth() / gridColumns;
            // Takes 4 pixels off each cell's share of the width, so the cell size stays below
            // screen width divided by columns.
            galleryItemSize = galleryItemSize - 4;

            galleryAdapter = new GalleryAdapter(this, this);
            gridview.setNumColumns(gridColumns);
            gridview.setAdapter(galleryAdapter);
            // The context menu is registered only when at least one of its two actions is enabled,
            // so a long press shows nothing when both are off.
            if (wallpaperEnabled || shareEnabled) 
            {
                registerForContextMenu(gridview);
            }
            gridview.setOnItemClickListener(new GalleryItemClickListener(this));
        }

        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        // The helper receives the content layout, which is null if the layout has no view with
        // that id.
        ActivityLifecycleHelper.onCreate(this, contentLayout);
        
        AnalyticsHelper.start(this);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Each entry's item id holds the adapter position and its group id holds the action (1 for
        // wallpaper, 3 for share); onContextItemSelected decodes the two. The share entry is added
        // after the wallpaper entry.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        AdapterView.AdapterContextMenuInfo amenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
        if (wallpaperEnabled) 
        {
            menu.add(1, amenuInfo.position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) 
        {
            menu.add(3, amenuInfo.position, 0, R.string.photo_context_menu_share);  
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch(id) 
        {
            // Dialog id 0 is built by DialogFactory; every other id gets the default, which is
            // null for ids the superclass does not know.
            case 0:
                dialog = DialogFactory.createDialog(this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }      

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater inflater = getSupportMenuInflater();
        if (inflater != null)
        {
            // When no inflater is returned, the menu is left empty and the superclass result is
            // used as is.
            inflater.inflate(R.menu.default_options_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {  
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        // Undoes the registration made in onCreate; a receiver that is not registered would make
        // this call throw.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) 
    {
        // MenuHelper gets the first chance, and the superclass sees the item only when MenuHelper
        // returns false.
        return MenuHelper.onOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        // The helper runs before super.onPause, mirroring onResume, where it runs after
        // super.onResume.
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onResume()
    {  
        super.onResume();
        ActivityLifecycleHelper.onResume(this);
    }
    
    @Override
    protected void onStart() 
    {
        super.onStart();
        // The helper is notified after the framework's start handling, the reverse of the order
        // used in onStop.
        ActivityLifecycleHelper.onStart(this);
        ActionBar bar = getSupportActionBar();
        
        switch (themeIndex)
        {
            case 1: 
                break;
            case 2:
                break;
            default:
                break;
        }        
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        // The helper is notified after the framework's stop handling.
        ActivityLifecycleHelper.onStop(this);        
    }
};
