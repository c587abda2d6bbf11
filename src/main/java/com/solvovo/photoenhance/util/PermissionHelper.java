/*
 * Checks, on API 23 and above, whether both READ_EXTERNAL_STORAGE and CAMERA are granted and, if
 * not, starts a request for both. When the system says a rationale is due and forceAsk is false, a
 * dialog that can't be dismissed comes first: No finishes the activity and Yes makes the request;
 * otherwise the request is made at once. Requests use code 123, so the outcome arrives through the
 * activity's permission-result callback, not through the return value.
 */
package com.solvovo.photoenhance.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.solvovo.photoenhance.R;

public class PermissionHelper {

    @TargetApi(16)
    public static boolean requestStoragePermissions(Context context, final Activity activity, boolean forceAsk) {
        // Both permissions are always requested together, even when only one is missing.
        final String[] PERMISSIONS_STORAGE= {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        String message = activity.getResources().getString(R.string.permission_message);
        boolean permission_not_granted = false;

        // Below API 23 nothing is checked and true is returned.
        if (Build.VERSION.SDK_INT >= 23) {
            // Check if we have read storage or camera permission
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permission_not_granted = true;
                // A rationale is due when either permission was denied before; forceAsk skips the
                // dialog and asks straight away.
                if ((ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat
                        .shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.CAMERA)) && !forceAsk) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // Back or outside taps can't dismiss the dialog, so the user must choose.
                    builder.setCancelable(false);
                    builder.setMessage(message + "?");

                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            activity.finish();
                        }
                    });

                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(16)
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(
                                    activity,
                                    PERMISSIONS_STORAGE,
                                    123
                            );
                        }
                    });

                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions(
                            activity,
                            PERMISSIONS_STORAGE,
                            123
                    );
                }
            }
        }
        // True only if both permissions were already granted on entry; false even after a request
        // has been started.
        return !permission_not_granted;
    }

}
