/*
 * Shares a CSV file through the system chooser. shareFile and shareFileWithTimestamp both pass
 * through to shareCsvFile: the first sends zeros, and both send a null message text.
 */
package com.torravel.foreign.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.qnniu.masaru.R;

import java.io.File;

public class ShareUtil {

  public static void shareFile(Context context, String filePath) {
    shareFileWithTimestamp(context, filePath, 0, 0);
  }

  public static void shareFileWithTimestamp(Context context, String filePath, int userId, long startTime) {
    shareCsvFile(context, filePath, userId, startTime, null);
  }

  /**
   * Shares the file as text/csv through the system chooser; a non-empty text is added as the
   * message text.
   */
  public static void shareCsvFile(Context context, String filePath, int userId, long startTime, String text) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    File file = new File(filePath);
    intent.setType("text/csv");
    Uri uri = Uri.fromFile(file);
    if (android.os.Build.VERSION.SDK_INT >= 24) {
      uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.measure_data));
    intent.putExtra(Intent.EXTRA_TITLE, context.getResources().getString(R.string.app_name));
    if (!TextUtils.isEmpty(text)) {
      intent.putExtra(Intent.EXTRA_TEXT, text);
    }
    // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
    // the chooser.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.app_name)));
  }

}
