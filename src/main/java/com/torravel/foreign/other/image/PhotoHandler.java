package com.torravel.foreign.other.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a photo with the camera or pick one from the gallery, saved to the task's target file.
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
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(task.getTargetFilename())));
        activity.startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera}), REQUEST_SELECT_PHOTO);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SELECT_PHOTO || resultCode != Activity.RESULT_OK || task == null) return;
        // Without picked content the camera has written the photo to the target file itself.
        Uri picked = data == null ? null : data.getData();
        if (picked == null ? new File(task.getTargetFilename()).length() > 0 : copyToFile(activity, picked, task.getTargetFilename())) task.onPhotoSelected();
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
