/*
 * Opens a system chooser for any image content. The pick comes back to the given activity's
 * onActivityResult, tagged with the request code below.
 */
package com.selvezo.helpers;

import android.app.Activity;
import android.content.Intent;

public class IntentHelper {

    // Home.onActivityResult reads the picked image under this request code.
    public static final int FILE_PICK_IMAGE_REQUEST_CODE = 1001;

    public static void chooseFileIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), FILE_PICK_IMAGE_REQUEST_CODE);
    }
}
