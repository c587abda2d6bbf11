/*
 * Drives a photo-adjustment screen: a copy of the shared preview bitmap is shown in an ImageView
 * the user can pan, pinch-zoom and rotate, while tab clicks pick one of seven effects whose seek
 * bar re-filters the image live. Each seek change copies baseBitmap, filters the copy into
 * previewBitmap and displays it; Apply promotes previewBitmap to baseBitmap, so effects stack one
 * at a time. Next hands a copy of baseBitmap to BitmapHolder and opens SaveActivity, so only
 * applied effects travel on. The click handlers, currentMode and applied together decide which
 * panel, tab and bitmap are shown.
 */
package com.solvovo.photoenhance.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvovo.photoenhance.R;
import com.solvovo.photoenhance.util.BitmapHolder;
import com.solvovo.photoenhance.util.GrayscaleFilter;
import com.solvovo.photoenhance.util.ImageFilters;
import com.solvovo.photoenhance.util.LutFilter;
import com.solvovo.photoenhance.view.Controller;

public class EnhenceActivity extends Activity implements View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {


    RelativeLayout header;


    LinearLayout backParent;

    LinearLayout nextParent;

    LinearLayout applyParent;

    RelativeLayout centerContainer;

    ImageView originalImage;

    RelativeLayout seekLayout;

    RelativeLayout brightnessLayout;

    RelativeLayout contrastLayout;

    RelativeLayout highlightLayout;

    RelativeLayout ambienceLayout;

    RelativeLayout saturationLayout;

    RelativeLayout shadowLayout;

    RelativeLayout warmthLayout;

    SeekBar seekBright;

    SeekBar seekContrast;

    SeekBar seekHighlight;

    SeekBar seekAmbience;

    SeekBar seekSaturation;

    SeekBar seekShadow;

    SeekBar seekWarmth;


    HorizontalScrollView footer;


    LinearLayout brightnessParent;

    LinearLayout contrastParent;

    LinearLayout highlightParent;

    LinearLayout ambienceParent;

    LinearLayout saturationParent;

    LinearLayout shadowParent;

    LinearLayout warmthParent;


    /**
     * baseBitmap holds every applied effect so far and is the source for each preview;
     * previewBitmap is the latest filtered copy and becomes the new base on Apply; outputBitmap is
     * written only when leaving for the save screen.
     */
    Bitmap baseBitmap, previewBitmap, outputBitmap, lutBitmap;

    /**
     * Mode codes compared against currentMode in onProgressChanged; only their distinctness
     * matters.
     */
    final int modeBrightness = 1;
    final int modeContrast = 2;
    final int modeHighlight = 3;
    final int modeAmbience = 4;
    final int modeSaturation = 5;
    final int modeShadow = 6;
    final int modeWarmth = 7;

    LutFilter lutFilter;

    //Default starting mode is Brightness
    int currentMode = modeBrightness;
    /**
     * Set by Apply and cleared by any tab click; while true, highlightTab leaves every tab
     * unhighlighted.
     */
    boolean applied = false;
    GrayscaleFilter shadowFilter;
    RelativeLayout adContainer;
    AdView adView;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws; the flags here
        // are also set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_enhence);

        // The banner is built in code and added to the layout's container, taking the full
        // container width and a height read from an integer resource.
        adContainer = findViewById(R.id.rl_nativeAdContainer);
        adView = new AdView(this);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(adParams);
        adContainer.addView(adView);
        adView.setBackgroundColor(Color.TRANSPARENT);
        adView.setAdSize(new AdSize(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getInteger(R.integer.size80)));
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        shadowFilter = new GrayscaleFilter();
        lutFilter = new LutFilter(this);
        // Three separate mutable ARGB_8888 copies, so filtering and later promotion never draw
        // into the bitmap held by BitmapHolder or into each other.
        baseBitmap = BitmapHolder.getPreviewBitmap().copy(Bitmap.Config.ARGB_8888, true);
        previewBitmap = BitmapHolder.getPreviewBitmap().copy(Bitmap.Config.ARGB_8888, true);
        outputBitmap = BitmapHolder.getPreviewBitmap().copy(Bitmap.Config.ARGB_8888, true);


        // Lookup image passed to the ambience blend on every ambience seek change; decoded once
        // here rather than per change.
        lutBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cre_lut_kdynamic);
        // Views must be bound before listeners are attached and before the image is set, since
        // both use the bound fields.
        bindViews();
        setSeekBarListeners();
        originalImage.setOnTouchListener(this);

        originalImage.setImageBitmap(baseBitmap);


        Tracker tracker = ((Controller) getApplication()).getTracker(Controller.TrackerType.APP_TRACKER);
        tracker.c(true);
        tracker.a("Photo Enhance Screen");
        tracker.send(new HitBuilders.c().build());
    }

    /**
     * Gesture state shared across onTouch calls: savedMatrix is the snapshot taken when a gesture
     * starts, and touchMode is 0 for idle, 1 for one-finger drag and 2 for pinch.
     */
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int touchMode = 0;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float oldDistance = 1f;
    private float startAngle = 0;
    private float currentAngle = 0;
    private float[] pointerCoords = null;

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        ImageView image = (ImageView) view;
        // setImageMatrix only changes the drawing when the scale type is MATRIX, so it is forced
        // on every event.
        image.setScaleType(ImageView.ScaleType.MATRIX);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // MotionEvent.ACTION_MASK masks down some events for multi touch

            // first pressed gesture has started

            case MotionEvent.ACTION_DOWN:
                // Snapshot the current transform; each move then rebuilds from this snapshot plus
                // the total movement since the press, so deltas never pile up.
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                pointerCoords = null;
                break;
            // secondary pointers added to the pile

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);
                // A pinch starts only when the two fingers are more than 10 pixels apart, which
                // keeps the later newDist / oldDistance ratio away from tiny divisors.
                if (oldDistance > 10f) {
                    savedMatrix.set(imageMatrix);
                    midPoint(midPoint, event);
                    touchMode = 2;
                }
                // used for rotation, get two contact points
                pointerCoords = new float[4];
                pointerCoords[0] = event.getX(0);
                pointerCoords[1] = event.getX(1);
                pointerCoords[2] = event.getY(0);
                pointerCoords[3] = event.getY(1);
                // Baseline angle of the first two pointers; later rotation is measured relative to
                // it.
                startAngle = rotation(event);
                break;
            // secondary pointers that have been lifted
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any pointer ends the gesture, so a remaining finger does not resume
                // panning until it is pressed again.
                touchMode = 0;
                pointerCoords = null;
                break;
            case MotionEvent.ACTION_MOVE:

                if (touchMode == 1) {
                    // one finger panning
                    imageMatrix.set(savedMatrix);
                    // Offset from the press point: pressing at (100, 100) and moving to (130, 90)
                    // gives a translation of (30, -10) on top of savedMatrix.
                    float dx = event.getX() - startPoint.x; // create the
                    // transformation in
                    // the matrix of
                    // points
                    float dy = event.getY() - startPoint.y;
                    imageMatrix.postTranslate(dx, dy); // store the
                    // transformation

                } else if (touchMode == 2) {
                    // pinch zooming

                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        // Restoring the snapshot makes scale the ratio to the distance at pinch
                        // start: fingers 100 pixels apart that spread to 150 give a 1.5 zoom about
                        // the midpoint.
                        imageMatrix.set(savedMatrix); // so we dont lose its
                        // inital position
                        // everytime
                        float scale = newDist / oldDistance;
                        // setting the scaling of the
                        // matrix...
                        imageMatrix.postScale(scale, scale, midPoint.x,
                                midPoint.y);
                    }

                    // Rotation runs only while exactly three pointers are down and a pointer-down
                    // event has recorded coordinates.
                    if (pointerCoords != null && event.getPointerCount() == 3) {

                        currentAngle = rotation(event);

                        float rotate = currentAngle - startAngle;

                        float matrixValues[] = new float[9];
                        // Matrix values are row-major 3x3: index 0 is the x scale, 2 the x
                        // translation, 5 the y translation. The pivot is the current translation
                        // plus half the view size times the x scale.
                        imageMatrix.getValues(matrixValues);

                        float tx = matrixValues[2]; // get current translate x
                        float ty = matrixValues[5]; // get current translate y
                        float sx = matrixValues[0]; // get current scale x
                        float xc = (image.getWidth() / 2) * sx; // get pivot x
                        float yc = (image.getHeight() / 2) * sx;// get pivot y

                        imageMatrix.postRotate(rotate, tx + xc, ty + yc);

                    }

                }

                break;
        }

        // Perform the transformation
        image.setImageMatrix(imageMatrix);

        // Returning true keeps the view receiving the rest of the gesture's events.
        return true; // indicate event was handled
    }

    /**
     * Euclidean distance between the first two pointers; points (0, 0) and (30, 40) give 50. Needs
     * at least two pointers down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Average of the first two pointers: (0, 0) and (100, 40) give (50, 20). The result is
        // written into the passed PointF to avoid allocating.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Calculate the degree to be rotated by.
     *
     * @return Degrees
     */
    private float rotation(MotionEvent event) {
        // atan2 returns the angle of the line through the first two pointers in -180 to 180
        // degrees; a difference of (10, 10) gives 45.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private void setSeekBarListeners() {
        seekBright.setOnSeekBarChangeListener(this);
        seekContrast.setOnSeekBarChangeListener(this);
        seekHighlight.setOnSeekBarChangeListener(this);
        seekAmbience.setOnSeekBarChangeListener(this);
        seekSaturation.setOnSeekBarChangeListener(this);
        seekShadow.setOnSeekBarChangeListener(this);
        seekWarmth.setOnSeekBarChangeListener(this);
    }

    /**
     * These values are the neutral points of onProgressChanged's mapping: brightness 200 gives
     * offset 0, contrast and saturation 100 give factor 1.0, highlight 0 gives exposure 0,
     * ambience and shadow 0 pass 255. setProgress fires onProgressChanged when the value changes.
     */
    private void resetSeekBars() {
        seekBright.setProgress(200);
        seekContrast.setProgress(100);
        seekHighlight.setProgress(0);
        seekAmbience.setProgress(0);
        seekSaturation.setProgress(100);
        seekShadow.setProgress(0);
        seekWarmth.setProgress(125);
    }


    private void bindViews() {

        header = findViewById(R.id.header);
        backParent = findViewById(R.id.back_parent);
        nextParent = findViewById(R.id.next_parent);
        applyParent = findViewById(R.id.apply_parent);

        centerContainer = findViewById(R.id.centerContainer);
        originalImage = findViewById(R.id.original_image);
        seekLayout = findViewById(R.id.seekLayout);
        brightnessLayout = findViewById(R.id.seek_brightnes_Layout);
        contrastLayout = findViewById(R.id.seek_contrast_Layout);
        highlightLayout = findViewById(R.id.seek_highlight_Layout);
        ambienceLayout = findViewById(R.id.seek_ambience_Layout);
        saturationLayout = findViewById(R.id.seek_saturation_Layout);
        shadowLayout = findViewById(R.id.seek_shadow_Layout);
        warmthLayout = findViewById(R.id.seek_warmth_Layout);
        seekBright = findViewById(R.id.seek_bright);
        seekContrast = findViewById(R.id.seek_contra);
        seekHighlight = findViewById(R.id.seek_high);
        seekAmbience = findViewById(R.id.seek_ambie);
        seekSaturation = findViewById(R.id.seek_satu);
        seekShadow = findViewById(R.id.seek_shadow);
        seekWarmth = findViewById(R.id.seek_warm);
        footer = findViewById(R.id.footer);
        brightnessParent = findViewById(R.id.brightness_parent);
        contrastParent = findViewById(R.id.contrast_parent);
        highlightParent = findViewById(R.id.highlight_parent);
        ambienceParent = findViewById(R.id.ambience_parent);
        saturationParent = findViewById(R.id.saturation_parent);
        shadowParent = findViewById(R.id.shadow_parent);
        warmthParent = findViewById(R.id.warmth_parent);

    }

    public void clickBack(View view) {
        finish();
    }

    public void clickNext(View view) {
        // Only baseBitmap is handed on, so a preview not yet applied is dropped; BitmapHolder
        // receives its own copy separate from outputBitmap.
        outputBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        BitmapHolder.setPreviewBitmap(outputBitmap.copy(Bitmap.Config.ARGB_8888, true));
        Intent intent = new Intent(this, SaveActivity.class);
        startActivity(intent);
    }

    public void clickBrightness(View view) {
        // Each tab click shows baseBitmap, discarding any unapplied preview on screen, then
        // switches mode, panel and tab highlight. previewBitmap itself keeps its last value until
        // the next seek change.
        applied = false;
        originalImage.setImageBitmap(baseBitmap);
        currentMode = modeBrightness;
        showPanel(brightnessLayout, false);
        highlightTab(brightnessParent);
    }

    public void clickContrast(View view) {
        applied = false;
        originalImage.setImageBitmap(baseBitmap);
        currentMode = modeContrast;
        showPanel(contrastLayout, false);
        highlightTab(contrastParent);
    }

    public void clickHighLight(View view) {
        applied = false;
        originalImage.setImageBitmap(baseBitmap);
        currentMode = modeHighlight;
        showPanel(highlightLayout, false);
        highlightTab(highlightParent);
    }


    public void clickAmbience(View view) {
        applied = false;
        originalImage.setImageBitmap(baseBitmap);
        currentMode = modeAmbience;
        showPanel(ambienceLayout, false);
        highlightTab(ambienceParent);
    }

    public void clickSaturation(View view) {
        applied = false;
        originalImage.setImageBitmap(baseBitmap);
        currentMode = modeSaturation;
        showPanel(saturationLayout, false);
        highlightTab(saturationParent);
    }

    public void clickShadow(View view) {
        applied = false;
        originalImage.setImageBitmap(baseBitmap);
        currentMode = modeShadow;
        showPanel(shadowLayout, false);
        highlightTab(shadowParent);
    }

    public void clickWarmth(View view) {
        applied = false;
        originalImage.setImageBitmap(baseBitmap);
        currentMode = modeWarmth;
        showPanel(warmthLayout, false);
        highlightTab(warmthParent);
    }

    public void clickApply(View view) {

        applied = true;
        // Promote the preview to the new base so the next effect builds on it. If no bar moved
        // since the last promotion, previewBitmap still holds the previous result.
        baseBitmap = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // With applyPressed true, every effect panel and the seek area are hidden and Next
        // replaces Apply; because applied is now true, highlightTab clears all tabs.
        showPanel(brightnessLayout, true);
        highlightTab(brightnessParent);
        // Bars return to their neutral values for the next effect. Any setProgress that changes a
        // value re-runs onProgressChanged for the current mode on the new base.
        resetSeekBars();
    }

    public void clickReset(View view) {

        // Each reset button's id maps to its own bar and that bar's neutral value; an unknown id
        // falls through and changes nothing.
        switch (view.getId()) {
            case R.id.resetBright:
                seekBright.setProgress(200);
                break;
            case R.id.resetContra:
                seekContrast.setProgress(100);
                break;
            case R.id.resetHigh:
                seekHighlight.setProgress(0);
                break;
            case R.id.resetambie:
                seekAmbience.setProgress(0);
                break;
            case R.id.resetSatu:
                seekSaturation.setProgress(100);
                break;
            case R.id.resetShadow:
                seekShadow.setProgress(0);
                break;
            case R.id.resetWarm:
                seekWarmth.setProgress(125);
                break;

        }
    }

    private void highlightTab(View highlightItem) {
        // Clear all seven tabs first so only the chosen one can end up highlighted.
        brightnessParent.setBackgroundResource(R.color.colorPrimaryDark);
        contrastParent.setBackgroundResource(R.color.colorPrimaryDark);
        highlightParent.setBackgroundResource(R.color.colorPrimaryDark);
        ambienceParent.setBackgroundResource(R.color.colorPrimaryDark);
        saturationParent.setBackgroundResource(R.color.colorPrimaryDark);
        shadowParent.setBackgroundResource(R.color.colorPrimaryDark);
        warmthParent.setBackgroundResource(R.color.colorPrimaryDark);
        // After Apply no tab stays highlighted, even the one passed in.
        if (!applied)
            highlightItem.setBackgroundResource(R.color.colorPrimary);
    }

    private void showPanel(View control, boolean applyPressed) {
        //Middle Panel : All sub effect panels are hidden; only the selected one is shown
        brightnessLayout.setVisibility(View.INVISIBLE);
        // All seven effect panels are hidden first, so at most one, the passed control, is visible
        // afterwards.
        contrastLayout.setVisibility(View.INVISIBLE);
        highlightLayout.setVisibility(View.INVISIBLE);
        ambienceLayout.setVisibility(View.INVISIBLE);
        saturationLayout.setVisibility(View.INVISIBLE);
        shadowLayout.setVisibility(View.INVISIBLE);
        warmthLayout.setVisibility(View.INVISIBLE);

        //Bottom Panel
        if (applyPressed) {
            seekLayout.setVisibility(View.INVISIBLE);
            applyParent.setVisibility(View.INVISIBLE);
            nextParent.setVisibility(View.VISIBLE);
        } else {
            applyParent.setVisibility(View.VISIBLE);
            nextParent.setVisibility(View.INVISIBLE);
            seekLayout.setVisibility(View.VISIBLE);
            control.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The effect is chosen by currentMode, not by which SeekBar moved, so the visible bar must
        // match the mode set by the click handlers. Each branch filters a fresh copy of
        // baseBitmap, so moving a bar back and forth never compounds.
        if (currentMode == modeBrightness) {
            //All filter effects are applied on 'baseBitmap' and displayed in image view as 'previewBitmap' with progress
            previewBitmap = ImageFilters.adjustBrightness(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), progress - 200);
            originalImage.setImageBitmap(previewBitmap);
        } else if (currentMode == modeContrast) {

            // Progress is divided by 100: 150 gives a factor of 1.5 and 50 gives 0.5.
            previewBitmap = ImageFilters.scaleChannels(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), progress / 100f);
            originalImage.setImageBitmap(previewBitmap);

        } else if (currentMode == modeHighlight) {
            // Progress is scaled by 0.005, so 100 gives 0.5 and 0 gives 0.
            previewBitmap = ImageFilters.adjustExposure(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), progress * 0.005f);
            originalImage.setImageBitmap(previewBitmap);
        } else if (currentMode == modeAmbience) {
            // The value passed is 255 minus progress, so progress 0 gives 255 and progress 255
            // gives 0.
            previewBitmap = ImageFilters.applyLutBlend(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), 255 - progress, lutFilter, lutBitmap);
            originalImage.setImageBitmap(previewBitmap);
        } else if (currentMode == modeSaturation) {
            // Same division by 100 as contrast: 100 gives 1.0 and 200 gives 2.0.
            previewBitmap = ImageFilters.adjustSaturation(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), progress / 100f);
            originalImage.setImageBitmap(previewBitmap);
        } else if (currentMode == modeShadow) {
            // Same inversion as ambience: progress 55 passes 200.
            previewBitmap = ImageFilters.applyOverlayBlend(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), 255 - progress, shadowFilter);
            originalImage.setImageBitmap(previewBitmap);
        } else if (currentMode == modeWarmth) {
            // Raw progress is passed unchanged; 125 is the value the reset buttons restore.
            previewBitmap = ImageFilters.applyWarmCoolTint(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), progress);
            originalImage.setImageBitmap(previewBitmap);
        }

    }

    /**
     * Required by the listener interface; only the progress changes drive the preview.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
