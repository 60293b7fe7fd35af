package com.cylatro.ghcpatientadr.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Asks the gallery or the camera for a picture; the answer comes to the activity's onActivityResult.
 */
public class ImageChooser {

    public static void toImagePickerActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The camera answers with its thumbnail in the result's "data" extra.
     */
    public static void toCameraActivity(Activity activity, int requestCode) {
        // No EXTRA_OUTPUT is given, so the camera returns only a small bitmap and writes no
        // full-size file.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }

    /**
     * @return the file path of the picture the gallery answered with
     */
    public static String getChoosedImage(Activity activity, Intent data) {
        // data must not be null; a result without a Uri gives a null path.
        return FileUtils.getRealFilePath(activity, data.getData());
    }
}
