/*
 * Checks that the save screen shows the bitmap from BitmapHolder. It also checks that saving
 * writes a JPEG whose path is the toast text and whose size matches the 6x4 photo.
 */
package com.solvovo.photoenhance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.solvovo.photoenhance.util.BitmapHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    @Test
    public void saveWritesThePhotoAsJpegAndTellsWhere() throws Exception {
        Bitmap photo = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        BitmapHolder.setPreviewBitmap(photo);
        SaveActivity activity = Robolectric.setupActivity(SaveActivity.class);
        // The displayed bitmap must be the one placed in the holder.
        assertEquals(photo, ((BitmapDrawable) activity.savedImage.getDrawable()).getBitmap());

        activity.clickSave(new View(activity));

        // clickSave puts the absolute path of the written file in the toast.
        File saved = new File(ShadowToast.getTextOfLatestToast());
        assertTrue(saved.getName().endsWith(".jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, filling outWidth, outHeight and outMimeType
        // without decoding pixels.
        size.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(saved)) {
            BitmapFactory.decodeStream(in, null, size);
        }
        assertEquals(6, size.outWidth);
        assertEquals(4, size.outHeight);
        assertEquals("image/jpeg", size.outMimeType);
    }
}
