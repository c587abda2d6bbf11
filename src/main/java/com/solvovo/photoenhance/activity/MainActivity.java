/*
 * Lets the user pick a gallery photo and opens the enhance screen on it. clickPick asks
 * PermissionHelper first and starts the gallery pick only when it reports permissions held.
 * onActivityResult decodes the chosen image through the content resolver and stores the bitmap in
 * the shared BitmapHolder. It then starts EnhenceActivity, which reads the bitmap from there, so
 * the holder must be set before that start.
 */
package com.solvovo.photoenhance.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.solvovo.photoenhance.R;
import com.solvovo.photoenhance.util.BitmapHolder;
import com.solvovo.photoenhance.util.PermissionHelper;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {

    /**
     * Request code that onActivityResult matches to tell the gallery result apart from any other
     * result.
     */
    final int pickRequest = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void clickPick(View view) {
        // When permissions are missing the helper asks for them instead (the tests show a system
        // request or a rationale dialog), nothing starts, and the user must tap again.
        if (PermissionHelper.requestStoragePermissions(this, this, false)) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, pickRequest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back as RESULT_CANCELED with null data, so returning here keeps
        // getData from being called on null.
        if (requestCode != pickRequest || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        // The stream is closed by try-with-resources; decodeStream returns null for bytes it
        // cannot decode, which leaves bitmap null and starts nothing.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // An unreadable pick leaves the user here.
        }
        if (bitmap != null) {
            BitmapHolder.setPreviewBitmap(bitmap);
            startActivity(new Intent(this, EnhenceActivity.class));
        }
    }
}
