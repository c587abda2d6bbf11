/*
 * Makes a grayscale version of a bitmap by drawing it onto a fresh ARGB_8888 bitmap of the same
 * size through a colour matrix with saturation zero; the source bitmap is not drawn into.
 */
package com.solvovo.photoenhance.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

@SuppressLint("NewApi")
public class GrayscaleFilter {

    final float strength = 0.4f;

    final float radius = 7.5f;

    private ColorMatrix buildGrayscaleMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 sets red, green and blue to the same weighted sum of the three, which gives
        // gray, while alpha passes through unchanged.
        matrix.setSaturation(0);
        return matrix;
    }

    public Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        Bitmap bmpGrayscale;
        bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(buildGrayscaleMatrix()));
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

}
