/*
 * Builds adjusted copies of a bitmap for photo editing: every method draws the input onto a
 * freshly created bitmap through a Canvas, using either a ColorMatrix colour filter or Porter-Duff
 * blend modes, and returns that new bitmap without changing the input. The two blend methods take
 * a helper (GrayscaleFilter or LutFilter) to produce an effect image first, then draw the original
 * over it at a caller-given alpha, so alpha acts as an inverse strength: 255 shows only the
 * original, 0 only the effect. applyWarmCoolTint reuses the same overlay-then-fade sequence with a
 * fixed tint colour.
 */
package com.solvovo.photoenhance.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class ImageFilters {

    public static Bitmap scaleChannels(Bitmap sourceImg, float scale) {
        // Each colour row scales its channel and adds an offset of 1 on the 0 to 255 scale, with
        // the result clamped, so scale 1.2 turns red 100 into 121; alpha passes through unchanged.
        ColorMatrix colorMatrix = new ColorMatrix(new float[] {
                scale, 0, 0, 0, 1,
                0, scale, 0, 0, 1,
                0, 0, scale, 0, 1,
                0, 0, 0, 1, 0, });
        Bitmap bmp = Bitmap.createBitmap(sourceImg.getWidth(), sourceImg.getHeight(), sourceImg.getConfig());
        Canvas c = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        c.drawBitmap(sourceImg, 0, 0, paint);
        return bmp;
    }

    public static Bitmap adjustBrightness(Bitmap bitmap, int brightness) {
        ColorMatrix matrix = new ColorMatrix();
        // Adds brightness to red, green and blue alike, clamped to 0..255, so 30 turns 100 into
        // 130 and 240 into 255, while a negative value darkens.
        matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1,
                0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
        Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bmp;
    }

    public static Bitmap applyOverlayBlend(Bitmap bitmap, int alpha, GrayscaleFilter gFilters) {
        // The gray version of the input is the base of the effect layer.
        Bitmap sourceImg = gFilters.toGrayscale(bitmap);
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        // Gray base, then a white OVERLAY fill over it, then the original drawn with MULTIPLY,
        // together form the effect image.
        canvas.drawBitmap(sourceImg, 0, 0, null);
        int lightColor = Color.argb(255, 255, 255, 255);
        canvas.drawColor(lightColor, PorterDuff.Mode.OVERLAY);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // The effect is copied out because this same bitmap is erased next and reused for the
        // final composite.
        Bitmap overlayBitmap = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
        bmOverlay.eraseColor(0);
        // Clearing the xfermode makes the original draw with normal alpha compositing over the
        // effect; alpha 128 gives roughly an even mix.
        paint.setXfermode(null);
        paint.setAlpha(alpha);
        canvas.drawBitmap(overlayBitmap, 0, 0, null);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bmOverlay;
    }

    public static Bitmap applyLutBlend(Bitmap bitmap, int alpha, LutFilter lutFilter, Bitmap lutBitmap) {
        Bitmap sourceImg = lutFilter.applyLut(bitmap, lutBitmap);
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        // The LUT-graded image goes down opaque first and the original is laid over it at alpha,
        // so 255 hides the grading entirely.
        canvas.drawBitmap(sourceImg, 0, 0, null);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bmOverlay;
    }

    public static Bitmap adjustExposure(Bitmap sourceImg, float exposure) {
        // Exposure is in stops: 1 doubles each colour channel (100 becomes 200), -1 halves it and
        // 0 leaves it unchanged; results clamp at 255 and no offset is added.
        float scale = (float) Math.pow(2, exposure);
        ColorMatrix colorMatrix = new ColorMatrix(new float[] {
                scale, 0, 0, 0, 0,
                0, scale, 0, 0, 0,
                0, 0, scale, 0, 0,
                0, 0, 0, 1, 0, });
        Bitmap bmp = Bitmap.createBitmap(sourceImg.getWidth(), sourceImg.getHeight(), sourceImg.getConfig());
        Canvas c = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        c.drawBitmap(sourceImg, 0, 0, paint);
        return bmp;
    }

    // Values above 125 warm the image, values below cool it, 125 leaves it unchanged.
    public static Bitmap applyWarmCoolTint(Bitmap bitmap, int tintFactor) {
        // Stays null only in theory, since the three branches below cover every int value.
        Bitmap adjustedImage = null;
        if (tintFactor > 125) {
            // The warm branch follows the overlay, multiply, copy, erase and fade sequence of
            // applyOverlayBlend, with a warm colour in place of white.
            Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            canvas.drawBitmap(bitmap, 0, 0, null);
            int warmColor = Color.argb(255, 254, 238, 152);
            canvas.drawColor(warmColor, PorterDuff.Mode.OVERLAY);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            Bitmap overlayBitmap = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
            bmOverlay.eraseColor(0);
            // Simplifies to 500 - 2 * tintFactor, the alpha of the original laid on top: 126 gives
            // 248 (barely tinted), 200 gives 100 and 250 gives 0 (full warm effect).
            int alpha = 250 - (2 * tintFactor - 250);
            paint.setAlpha(alpha);
            paint.setXfermode(null);
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            adjustedImage = bmOverlay;
        } else if (tintFactor < 125) {
            Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // The cool colour is itself translucent (alpha 150) and there is no multiply pass, so
            // the cool effect is only this overlay fill on the original.
            int coolColor = Color.argb(150, 28, 175, 223);
            canvas.drawColor(coolColor, PorterDuff.Mode.OVERLAY);
            Bitmap overlayBitmap = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
            bmOverlay.eraseColor(0);
            Paint paint = new Paint();
            // Alpha of the original laid on top: 124 gives 248 (barely tinted), 50 gives 100 and 0
            // gives 0 (full cool effect).
            int alpha = 2 * tintFactor;
            paint.setAlpha(alpha);
            paint.setXfermode(null);
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            adjustedImage = bmOverlay;
        } else if (tintFactor == 125) {
            // The neutral value still returns a new mutable ARGB_8888 copy, so callers get a new
            // bitmap in every case.
            adjustedImage = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return adjustedImage;
    }

    /**
     * saturation is a factor: 0 gives gray, 1 leaves the image unchanged and values above 1
     * strengthen color.
     */
    public static Bitmap adjustSaturation(Bitmap src, float saturation) {
        // Output here is always ARGB_8888, unlike the matrix methods above, which take the source
        // config.
        Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(saturation);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(src, 0, 0, paint);
        return bmp;
    }

}
