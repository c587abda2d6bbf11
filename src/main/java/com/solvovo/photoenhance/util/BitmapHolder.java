/*
 * Static slots that pass a current bitmap and a preview bitmap between callers; each getter
 * returns whatever was last set, or null before that.
 */
package com.solvovo.photoenhance.util;

import android.graphics.Bitmap;

public class BitmapHolder {
    /**
     * Public, so it can also be assigned directly.
     */
    public static Bitmap currentBitmap;
    private static Bitmap previewBitmap;

    public static Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public static void setCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    public static Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public static void setPreviewBitmap(Bitmap bitmap) {
        previewBitmap = bitmap;
    }
}
