package com.Lorbedor.Monet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Gallery22423Test
{
    @Test
    public void launchShowsOneThumbnailPerPicture()
    {
        Gallery22423 activity = Robolectric.buildActivity(Gallery22423.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        int pictures = activity.getResources().getStringArray(R.array.Gallery22423_photo_files).length;
        assertEquals(pictures, grid.getAdapter().getCount());
        assertEquals(pictures, grid.getChildCount());
        assertNotNull(activity.getSupportActionBar());
    }
}
