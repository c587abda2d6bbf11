/*
 * Tests LutFilter.applyLut with a 512x512 lookup image laid out as a 64x64x64 color cube. Blue
 * picks one of 64 tiles of 64x64, eight tiles to a row, and inside a tile red runs along x and
 * green along y.
 */
package com.solvovo.photoenhance.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LutFilterTest {

    @Test
    public void applyLutLooksEachPixelUpInTheCube() {
        // A cube that swaps red and blue: the cell at (red x, green y, blue slice z) holds (z, y, x).
        Bitmap lookup = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        for (int slice = 0; slice < 64; slice++) {
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    // Slice z sits at tile column z % 8 and row z / 8; for example, slice 10
                    // starts at (128, 64). Cell indices 0..63 are scaled to 0..255.
                    lookup.setPixel(slice % 8 * 64 + x, slice / 8 * 64 + y,
                            Color.rgb(slice * 255 / 63, y * 255 / 63, x * 255 / 63));
                }
            }
        }
        Bitmap photo = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        photo.setPixel(0, 0, Color.rgb(40, 80, 120));
        // Half-transparent pure red checks that alpha survives while red and blue swap.
        photo.setPixel(1, 0, Color.argb(128, 255, 0, 0));

        Bitmap out = new LutFilter(RuntimeEnvironment.getApplication()).applyLut(photo, lookup);

        int swapped = out.getPixel(0, 0);
        // The swap turns (40, 80, 120) into (120, 80, 40). The cell values are rounded and the
        // lookup interpolates between cells, so a margin of 2 is allowed.
        assertEquals(120, Color.red(swapped), 2);
        assertEquals(80, Color.green(swapped), 2);
        assertEquals(40, Color.blue(swapped), 2);
        // Pure red falls exactly on a cube corner cell, so no interpolation happens and the match
        // is exact: blue 255 with alpha 128 kept.
        assertEquals(Color.argb(128, 0, 0, 255), out.getPixel(1, 0));
    }
}
