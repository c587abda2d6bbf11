// Stand-in for the RenderScript runtime, which cannot be had on this host (test only, a
// Robolectric shadow): forEach looks each pixel of the input's bitmap up in the LUT cube given
// to setLUT (red -> x, green -> y, blue -> z, trilinear between cells, alpha kept) and leaves
// the result in the output Allocation's cells.
package com.solvovo.photoenhance.shadows;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsic3DLUT;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(ScriptIntrinsic3DLUT.class)
public class ShadowScriptIntrinsic3DLUT {
    @RealObject
    ScriptIntrinsic3DLUT realScript;

    @Implementation
    protected void forEach(Allocation ain, Allocation aout) {
        Allocation lut = ReflectionHelpers.getField(realScript, "mLUT");
        int[] cube = ((ShadowAllocation) Shadow.extract(lut)).cells;
        int n = lut.getType().getX();
        Bitmap in = ReflectionHelpers.getField(ain, "mBitmap");
        int[] pixels = new int[in.getWidth() * in.getHeight()];
        in.getPixels(pixels, 0, in.getWidth(), 0, 0, in.getWidth(), in.getHeight());
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Position in the cube of red, green and blue, each 0..n-1.
            float[] pos = {((p >> 16) & 0xFF) * (n - 1) / 255f, ((p >> 8) & 0xFF) * (n - 1) / 255f,
                    (p & 0xFF) * (n - 1) / 255f};
            int[] lo = new int[3];
            int[] hi = new int[3];
            for (int a = 0; a < 3; a++) {
                lo[a] = (int) pos[a];
                hi[a] = Math.min(lo[a] + 1, n - 1);
                pos[a] -= lo[a];
            }
            int cell = p & 0xFF000000;
            for (int shift = 0; shift < 24; shift += 8) {
                float sum = 0;
                for (int corner = 0; corner < 8; corner++) {
                    float w = 1;
                    int[] at = new int[3];
                    for (int a = 0; a < 3; a++) {
                        boolean up = (corner >> a & 1) == 1;
                        at[a] = up ? hi[a] : lo[a];
                        w *= up ? pos[a] : 1 - pos[a];
                    }
                    sum += w * ((cube[(at[2] * n + at[1]) * n + at[0]] >> shift) & 0xFF);
                }
                cell |= Math.round(sum) << shift;
            }
            out[i] = cell;
        }
        ((ShadowAllocation) Shadow.extract(aout)).cells = out;
    }
}
