/*
 * Writes a bitmap as a JPEG into a folder named after the app under the shared Pictures directory,
 * using the current time in milliseconds as the file name. It then broadcasts a media scan for the
 * file and shows a success toast, or shows a failure toast if writing throws.
 * saveBitmapWithPermission first requests the external-storage write permission and calls
 * saveBitmap only when the callback reports it granted.
 */
package com.torravel.foreign.image.save;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.util.permission.PermissionUtils;
import com.torravel.foreign.util.toast.ToastUtil;
import com.qnniu.masaru.R;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ImageSaver {

    public static void saveBitmap(Context context, Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getResources().getString(R.string.app_name));
        if (!appDir.exists()) {
            // mkdir creates only the last directory level and its result is not checked; if the
            // folder is still missing, the FileOutputStream below throws and the failure toast is
            // shown.
            appDir.mkdir();
        }
        // Names stay distinct unless two saves fall in the same millisecond, in which case the
        // later one overwrites the earlier file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File imageFile = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            try {
                // Quality 100 is the highest JPEG setting, and the finally block closes the stream
                // whether or not compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, context.getResources().getString(R.string.saveFail));
            // Returning here skips the media-scan broadcast and the success toast.
            return;
        }
        // 通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageFile)));

        ToastUtil.showToast(context, context.getResources().getString(R.string.saveSuccess));
    }

    public static void saveBitmapWithPermission(final Context context, final Bitmap bitmap) {
        PermissionUtils.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context,
                StringUtils.formatTwoResources(context, R.string.android_write_external_storage, R.string.app_name),
                new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean isGranted) {
                        if (isGranted) {
                            saveBitmap(context, bitmap);
                        }
                        return Unit.INSTANCE;
                    }
                });
    }
}
