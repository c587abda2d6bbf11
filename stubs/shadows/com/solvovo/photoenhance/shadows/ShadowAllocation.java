// Stand-in for the RenderScript runtime, which cannot be had on this host (test only, a
// Robolectric shadow): an Allocation keeps its cells here, as RenderScript holds U8_4 cells
// (R, G, B, A bytes from low to high), and copyTo(Bitmap) writes them into the bitmap.
package com.solvovo.photoenhance.shadows;

import android.graphics.Bitmap;
import android.renderscript.Allocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Allocation.class)
public class ShadowAllocation {
    int[] cells;

    @Implementation
    protected void copyFromUnchecked(int[] d) {
        cells = d.clone();
    }

    @Implementation
    protected void copyTo(Bitmap b) {
        int[] argb = new int[cells.length];
        for (int i = 0; i < cells.length; i++) {
            int c = cells[i];
            argb[i] = (c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF);
        }
        b.setPixels(argb, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
    }
}
