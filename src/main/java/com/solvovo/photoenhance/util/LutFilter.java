/*
 * Recolours a bitmap through a 64x64x64 colour lookup cube read from a lookup image, using the
 * RenderScript 3D LUT intrinsic. On every call, applyLut builds a new intrinsic and cube
 * allocation from the lookup image, runs the intrinsic over the input into a new bitmap of the
 * same size and config, then destroys the intrinsic and allocations. The RenderScript context is a
 * static set by the constructor and shared by all instances.
 */
package com.solvovo.photoenhance.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.Type;
import android.util.Log;

@SuppressLint("NewApi")
public class LutFilter {

    private static RenderScript renderScript;
    /**
     * Holds the latest cube allocation so applyLut can destroy it once the intrinsic has run.
     */
    private Allocation lutAllocation;
    private final int lutWidth = 64;
    private final int lutHeight = 64;
    private final int lutDepth = 64;
    Context context;

    public LutFilter(Context context) {
        this.context = context;
        // The RenderScript context is static and is replaced on each construction, so all
        // instances use the most recently created one. The previous one is destroyed first (a no-op
        // for the process-wide context that RenderScript hands out from API 23).
        if (renderScript != null) renderScript.destroy();
        renderScript = RenderScript.create(context);
    }

    // The lookup image holds 64 tiles of 64x64 pixels in an 8x8 grid; each tile is one slice of the cube.
    // Red and blue are swapped while copying into the allocation.
    private synchronized Allocation buildLutAllocation(RenderScript rs, Bitmap lookup) {
        Type.Builder rgba = new Type.Builder(rs, Element.U8_4(rs));
        rgba.setX(lutWidth);
        rgba.setY(lutHeight);
        rgba.setZ(lutDepth);

        Allocation allocationLut = Allocation.createTyped(rs, rgba.create());
        int w = lookup.getWidth();
        int h = lookup.getHeight();
        // Reads assume a lookup image at least 512 pixels wide and high (8 tiles of 64 each way);
        // an index past the end throws, is logged per pixel and leaves that cube entry 0.
        int[] pixels = new int[w * h];
        int[] lookupPixels = new int[w * h];
        lookup.getPixels(lookupPixels, 0, w, 0, 0, w, h);
        for (int slice=0; slice<lutDepth; slice++) {
            for (int row=0; row<lutHeight; row++) {
                for (int col=0; col<lutWidth; col++) {
                    try {
                        // Slice 9 sits in tile row 1 and tile column 1, so its first pixel is at x
                        // = 64, y = 64 of the lookup image.
                        int tileRow = slice / 8;
                        int tileColumn = slice % 8;
                        int x = col + tileColumn * lutWidth;
                        int y = row + tileRow * lutHeight;
                        int index = y * w + x;
                        int pixel = lookupPixels[index];
                        // Red moves to the low byte, green stays, blue moves to bits 16 to 23, and
                        // alpha is forced to 255.
                        int p = 0xFF000000 |
                                (((pixel >> 16) & 0xFF)) |
                                (((pixel >> 8) & 0xFF) << 8) |
                                (((pixel) & 0xFF) << 16);
                        // The cube layout runs x fastest, then y, then slice, which is the order
                        // the 3D allocation is filled in.
                        pixels[slice*lutWidth*lutHeight+row*lutWidth+col] = p;
                    }catch (Exception e){
                        Log.e("Exception", "" + e);
                    }
                }
            }
        }
        try {
            allocationLut.copyFromUnchecked(pixels);
        } catch (Exception e) {}
        return allocationLut;
    }

    private ScriptIntrinsic3DLUT createLut(Bitmap lookup) {
        ScriptIntrinsic3DLUT scriptLut = ScriptIntrinsic3DLUT.create(renderScript, Element.RGBA_8888(renderScript));
        lutAllocation = buildLutAllocation(renderScript, lookup);
        scriptLut.setLUT(lutAllocation);
        return scriptLut;
    }

    public Bitmap applyLut(Bitmap bitmap, Bitmap lookup) {
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        ScriptIntrinsic3DLUT lut = createLut(lookup);
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createFromBitmap(renderScript, outputBitmap);
        // Each input pixel's colour indexes the cube, and the looked-up colour is written to the
        // output.
        lut.forEach(input, output);
        output.copyTo(outputBitmap);
        lut.destroy();
        lutAllocation.destroy();
        input.destroy();
        output.destroy();
        return outputBitmap;
    }

}
