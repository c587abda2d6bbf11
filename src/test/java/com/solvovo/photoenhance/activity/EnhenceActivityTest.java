/*
 * Robolectric tests for the enhance screen. Each test starts it on a 4x4 photo of one color, (40,
 * 80, 120), placed in BitmapHolder. The tests drive the tab, slider, reset, apply and next
 * controls and touch gestures. They check the pixel shown, which panels are visible, the image
 * matrix, and the copy handed to SaveActivity. Colors are compared within 2 per channel because
 * the filters round.
 */
package com.solvovo.photoenhance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.solvovo.photoenhance.R;
import com.solvovo.photoenhance.util.BitmapHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EnhenceActivityTest {

    EnhenceActivity activity;

    @Before
    public void setUp() {
        // Set before setupActivity because the activity takes its photo from the holder while
        // being created.
        BitmapHolder.setPreviewBitmap(photo(Color.rgb(40, 80, 120)));
        activity = Robolectric.setupActivity(EnhenceActivity.class);
    }

    static Bitmap photo(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Requires a fully opaque pixel and each channel within 2 of the expected value; the message
     * shows both colors for a failing check.
     */
    static void assertRgb(int r, int g, int b, int pixel) {
        String message = "expected " + r + "," + g + "," + b + " got " + Color.red(pixel) + ","
                + Color.green(pixel) + "," + Color.blue(pixel) + " alpha " + Color.alpha(pixel);
        assertEquals(message, 255, Color.alpha(pixel));
        assertTrue(message, Math.abs(Color.red(pixel) - r) <= 2);
        assertTrue(message, Math.abs(Color.green(pixel) - g) <= 2);
        assertTrue(message, Math.abs(Color.blue(pixel) - b) <= 2);
    }

    /**
     * Reads pixel (1,1) of whatever bitmap originalImage currently draws, so it follows each new
     * preview the activity displays.
     */
    int shown() {
        return ((BitmapDrawable) activity.originalImage.getDrawable()).getBitmap().getPixel(1, 1);
    }

    /**
     * The tab is clicked first so that the slider belongs to the visible panel; setProgress then
     * fires the slider's change listener as a drag would.
     */
    void adjust(int tab, SeekBar seekBar, int progress) {
        activity.findViewById(tab).performClick();
        seekBar.setProgress(progress);
    }

    @Test
    public void opensOnThePhotoWithAdAndScreenHit() {
        assertRgb(40, 80, 120, shown());
        assertTrue(activity.originalImage.getHeight() > 0);
        assertEquals(1, activity.adContainer.getChildCount());
        assertSame(activity.adView, activity.adContainer.getChildAt(0));
        assertEquals(View.VISIBLE, activity.brightnessLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.nextParent.getVisibility());
        boolean hit = false;
        // The screen-view hit is found in the Tracker log tag, where each hit is logged with its
        // tracking id and screen name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            hit |= item.msg.contains("Photo Enhance Screen") && item.msg.contains("screenview")
                    && item.msg.contains("UA-00000000-0");
        }
        assertTrue(hit);
    }

    @Test
    public void eachTabShowsItsPanelAndHighlightsItself() {
        activity.findViewById(R.id.shadow_parent).performClick();
        assertEquals(View.VISIBLE, activity.shadowLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.brightnessLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.applyParent.getVisibility());
        int selected = activity.getColor(R.color.colorPrimary);
        assertEquals(selected, ((ColorDrawable) activity.shadowParent.getBackground()).getColor());
        assertTrue(selected != ((ColorDrawable) activity.brightnessParent.getBackground()).getColor());
    }

    @Test
    public void brightnessAddsToEachChannel() {
        // Brightness is neutral at 200 (see the reset test), so 230 adds 30: 40 to 70, 80 to 110,
        // 120 to 150.
        adjust(R.id.brightness_parent, activity.seekBright, 230);
        assertRgb(70, 110, 150, shown());
    }

    @Test
    public void contrastScalesEachChannel() {
        // Contrast is neutral at 100; at 50 each channel roughly halves: 40 to 21, 80 to 41, 120
        // to 61.
        adjust(R.id.contrast_parent, activity.seekContrast, 50);
        assertRgb(21, 41, 61, shown());
    }

    @Test
    public void highlightDoublesAtFullSlider() {
        // Highlight is neutral at 0, and 200 doubles each channel: 40 to 80, 80 to 160, 120 to
        // 240.
        adjust(R.id.highlight_parent, activity.seekHighlight, 200);
        assertRgb(80, 160, 240, shown());
    }

    @Test
    public void ambienceAtFullSliderShowsTheLutResult() {
        // The shipped LUT is neutral, so the LUT result is the photo itself.
        adjust(R.id.ambience_parent, activity.seekAmbience, 255);
        assertRgb(40, 80, 120, shown());
    }

    @Test
    public void saturationZeroGivesGray() {
        // All three channels come out as 74, not the plain mean 80, so the gray weights the
        // channels unequally.
        adjust(R.id.saturation_parent, activity.seekSaturation, 0);
        assertRgb(74, 74, 74, shown());
    }

    @Test
    public void shadowAtFullSliderShowsTheOverlayBlend() {
        adjust(R.id.shadow_parent, activity.seekShadow, 255);
        assertRgb(23, 46, 70, shown());
    }

    @Test
    public void warmthWarmsAboveAndCoolsBelowNeutral() {
        // Warmth is neutral at 125. The next setProgress needs no tab click because the warmth
        // panel is still showing.
        adjust(R.id.warmth_parent, activity.seekWarmth, 250);
        assertRgb(12, 47, 67, shown());
        activity.seekWarmth.setProgress(0);
        assertRgb(22, 98, 173, shown());
    }

    @Test
    public void applyFoldsPreviewIntoBaseAndResetsSliders() {
        // After apply, the brightened photo becomes the base and the sliders return to neutral.
        // Contrast 50 then halves (70, 110, 150) to about (36, 56, 76), showing it works on the
        // new base rather than on the original.
        adjust(R.id.brightness_parent, activity.seekBright, 230);
        activity.findViewById(R.id.apply_parent).performClick();
        assertEquals(View.INVISIBLE, activity.seekLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.applyParent.getVisibility());
        assertEquals(View.VISIBLE, activity.nextParent.getVisibility());
        assertEquals(200, activity.seekBright.getProgress());
        assertRgb(70, 110, 150, shown());
        adjust(R.id.contrast_parent, activity.seekContrast, 50);
        assertRgb(36, 56, 76, shown());
    }

    @Test
    public void eachResetPutsItsSliderBackToNeutral() {
        // Each row holds a reset control, its slider and that slider's neutral progress; 37 is set
        // first because it is no slider's neutral value.
        Object[][] resets = {{R.id.resetBright, activity.seekBright, 200},
                {R.id.resetContra, activity.seekContrast, 100}, {R.id.resetHigh, activity.seekHighlight, 0},
                {R.id.resetambie, activity.seekAmbience, 0}, {R.id.resetSatu, activity.seekSaturation, 100},
                {R.id.resetShadow, activity.seekShadow, 0}, {R.id.resetWarm, activity.seekWarmth, 125}};
        for (Object[] reset : resets) {
            SeekBar seekBar = (SeekBar) reset[1];
            seekBar.setProgress(37);
            activity.findViewById((Integer) reset[0]).performClick();
            assertEquals(reset[2], seekBar.getProgress());
        }
    }

    /**
     * Builds one pointer for each x,y pair, with pointer ids 0 upward. The action is passed as
     * given, so callers put the pointer index into POINTER_DOWN themselves.
     */
    MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Dispatches the events in order and returns the nine values of the resulting image matrix.
     */
    float[] matrixAfter(MotionEvent... events) {
        for (MotionEvent event : events) {
            activity.originalImage.dispatchTouchEvent(event);
        }
        float[] values = new float[9];
        activity.originalImage.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void oneFingerPansThePhoto() {
        // One finger moving from (10,10) to (30,50) translates the photo by (20,40).
        float[] m = matrixAfter(touch(MotionEvent.ACTION_DOWN, 10, 10),
                touch(MotionEvent.ACTION_MOVE, 30, 50));
        assertEquals(20f, m[Matrix.MTRANS_X], 0.01f);
        assertEquals(40f, m[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void twoFingersPinchZoomAroundTheirMidpoint() {
        // Two fingers 100 apart around midpoint x 150 spread to 200 apart around the same
        // midpoint. This gives scale 2 and a translation of 150 - 2 * 150 = -150, so the midpoint
        // stays put.
        float[] m = matrixAfter(touch(MotionEvent.ACTION_DOWN, 100, 100),
                touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100),
                touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        assertEquals(2f, m[Matrix.MSCALE_X], 0.01f);
        assertEquals(-150f, m[Matrix.MTRANS_X], 0.01f);
    }

    @Test
    public void threeFingersRotate() {
        // The second finger turns from (100,0) to (0,100) about the first finger at (0,0), a
        // quarter turn. The expected matrix therefore has scale x 0 and a skew x of magnitude 1.
        // The third pointer appears only in the MOVE event.
        float[] m = matrixAfter(touch(MotionEvent.ACTION_DOWN, 0, 0),
                touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0),
                touch(MotionEvent.ACTION_MOVE, 0, 0, 0, 100, 50, 50));
        assertEquals(0f, m[Matrix.MSCALE_X], 0.01f);
        assertEquals(1f, Math.abs(m[Matrix.MSKEW_X]), 0.01f);
    }

    @Test
    public void backClosesTheScreen() {
        activity.findViewById(R.id.back_parent).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextHandsACopyOfTheEditedPhotoToSaveActivity() {
        // The holder must get a new bitmap, distinct from both baseBitmap and outputBitmap, that
        // still carries the applied brightness.
        adjust(R.id.brightness_parent, activity.seekBright, 230);
        activity.findViewById(R.id.apply_parent).performClick();
        activity.findViewById(R.id.next_parent).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), started.getComponent().getClassName());
        assertNotSame(activity.baseBitmap, BitmapHolder.getPreviewBitmap());
        assertNotSame(activity.outputBitmap, BitmapHolder.getPreviewBitmap());
        assertRgb(70, 110, 150, BitmapHolder.getPreviewBitmap().getPixel(1, 1));
    }
}
