/*
 * Shows the edited photo taken from BitmapHolder and, on the save control, writes it as a JPEG
 * into the app's external Pictures folder. A toast reports the written path or the error. onCreate
 * must run before clickSave so that editedBitmap holds the holder's bitmap.
 */
package com.solvovo.photoenhance.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvovo.photoenhance.R;
import com.solvovo.photoenhance.util.BitmapHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveActivity extends Activity {

    ImageView savedImage;

    Bitmap editedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        bindViews();
        // Read once at creation, so a later change to the holder does not reach this screen.
        editedBitmap = BitmapHolder.getPreviewBitmap();
        savedImage.setImageBitmap(editedBitmap);
    }

    private void bindViews() {
        savedImage = findViewById(R.id.saved_image);
    }

    public void clickBack(View view) {
        finish();
    }

    public void clickSave(View view) {
        // The clock gives each save a new name, so earlier saves are kept unless two saves fall in
        // the same millisecond.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "enhanced_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 95 on the 0 to 100 scale.
            editedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            // The toast text is the full path; SaveActivityTest reads it back to find the file.
            Toast.makeText(this, file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
