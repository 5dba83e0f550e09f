package com.torravel.foreign.other.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a picture from the gallery and saves it to the task's target file.
 */
public class PhotoHandler {
    private static final int REQUEST_SELECT_PHOTO = 3201;
    private final Activity activity;
    private SelectPhotoTaskAdapter task;

    public PhotoHandler(Activity activity) {
        this.activity = activity;
    }

    public void beginSelectPhoto(SelectPhotoTaskAdapter task) {
        this.task = task;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_SELECT_PHOTO);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SELECT_PHOTO || resultCode != Activity.RESULT_OK || data == null || task == null) return;
        if (copyToFile(activity, data.getData(), task.getTargetFilename())) task.onPhotoSelected();
    }

    // A new file path in the app's cache.
    public static String generateTempImagePath(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "img_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    // Copies the content at uri to path; false when it can't be read or written.
    public static boolean copyToFile(Context context, Uri uri, String path) {
        if (uri == null) return false;
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
