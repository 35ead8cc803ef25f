/*
 * Feeds a grid with one square, center-cropped image view per file name in a string-array
 * resource. Each getView call decodes that position's bitmap from the app's assets. The cell size
 * and the asset path for a position come from the Gallery22423 instance passed in, and are read
 * whenever a view is created or filled.
 */
package com.Lorbedor.Monet;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GalleryAdapter extends BaseAdapter
{
    private final Context context;
    private final Gallery22423 gallery;
    private final String[] photoFiles;

    public GalleryAdapter(Context context, Gallery22423 gallery)
    {
        this.context = context;
        this.gallery = gallery;
        photoFiles = context.getResources().getStringArray(R.array.Gallery22423_photo_files);
    }

    @Override
    public int getCount()
    {
        return photoFiles.length;
    }

    @Override
    public Object getItem(int position)
    {
        return photoFiles[position];
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled view is reused as it is, keeping its layout params and scale type; only a new
        // view gets configured.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null)
        {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(gallery.galleryItemSize, gallery.galleryItemSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        try
        {
            InputStream stream = context.getAssets().open(gallery.getAssetPath(position));
            imageView.setImageBitmap(BitmapFactory.decodeStream(stream));
            stream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return imageView;
    }
}
