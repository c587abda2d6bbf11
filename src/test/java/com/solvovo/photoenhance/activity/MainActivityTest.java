/*
 * Robolectric tests for the pick screen. With permissions granted, a pick runs through to the
 * enhance screen with the decoded photo in BitmapHolder, and a cancelled pick starts nothing. A
 * missing permission makes the system request storage and camera with request code 123. When a
 * rationale is due, a dialog appears whose positive button makes that request and whose negative
 * button finishes the screen.
 */
package com.solvovo.photoenhance.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.solvovo.photoenhance.R;
import com.solvovo.photoenhance.util.BitmapHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The permissions the helper asks for, in the order the request test expects them.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    // The gallery request that the pick control started, or null.
    Intent pick() {
        // Returns the started activity only when it is a gallery pick, so a permission request or
        // dialog in its place gives null.
        activity.findViewById(R.id.pick).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started != null && Intent.ACTION_PICK.equals(started.getAction()) ? started : null;
    }

    /**
     * Idling the main looper runs any work the button posted before the caller asserts.
     */
    void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedPhotoOpensTheEnhanceScreen() {
        // Both permissions are granted so the helper lets the pick through without asking.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // A 3x2 bitmap is encoded as PNG and its bytes are registered for a content URI, so
        // openInputStream on that URI returns them; the 3x2 size is checked after decoding.
        Bitmap photo = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ContentResolver resolver = activity.getContentResolver();
        shadowOf(resolver).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        Intent gallery = pick();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // With both permissions held, no system request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnhenceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, BitmapHolder.getPreviewBitmap().getWidth());
        assertEquals(2, BitmapHolder.getPreviewBitmap().getHeight());
    }

    @Test
    public void cancelledPickStartsNothing() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // RESULT_CANCELED with null data takes the activity's early return.
        shadowOf(activity).receiveResult(pick(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingPermissionsAreRequestedFromTheSystem() {
        // With only CAMERA granted, storage is missing, so no pick starts and the request still
        // lists both permissions.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertNull(pick());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void rationaleDialogNoFinishesAndYesRequests() {
        // A due rationale for CAMERA alone is enough to make the helper show its dialog instead of
        // requesting directly.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertNull(pick());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.isFinishing());

        // A second pick shows a fresh dialog; its negative button finishes the activity.
        pick();
        tap((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}
