/*
 * Turns a tap on a grid cell into opening that cell's context menu on the Gallery22423 activity it
 * was built with.
 */
package com.Lorbedor.Monet;

import android.view.View;
import android.widget.AdapterView;

public class GalleryItemClickListener implements AdapterView.OnItemClickListener
{
    private final Gallery22423 gallery;

    public GalleryItemClickListener(Gallery22423 gallery)
    {
        this.gallery = gallery;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        gallery.openContextMenu(view);
    }
}
