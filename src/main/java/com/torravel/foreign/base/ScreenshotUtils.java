/*
 * Turns views into bitmaps and saves or shares them. captureView draws a view at its current size
 * into an ARGB_8888 bitmap. saveViewToAlbum passes that bitmap to ImageSaver, while
 * saveAndShareRecyclerView writes it as a PNG to a temporary path and hands the file to
 * shareImage, which offers it through a chooser. measureRecyclerViewHeight binds every adapter
 * item off-screen to add up their heights.
 */
package com.torravel.foreign.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.util.LruCache;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.image.save.ImageSaver;
import com.torravel.foreign.other.image.PhotoHandler;
import com.torravel.foreign.util.toast.ToastUtil;
import com.qnniu.masaru.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screenshot Utils
 */
public class ScreenshotUtils {
  /**
   * 将指定View绘制成Bitmap，失败时返回null
   */
  public static Bitmap captureView(View sourceView) {
    Bitmap sourceBitmap = null;
    try {
      // createBitmap throws for a zero width or height, so a view that has not been laid out yet
      // makes this return null through the catch.
      sourceBitmap = Bitmap.createBitmap(sourceView.getWidth(), sourceView.getHeight(),
          Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(sourceBitmap);
      // Only what the view draws itself is captured, so for a RecyclerView that is the rows
      // currently laid out, not the whole list.
      sourceView.draw(canvas);
    } catch (Exception e) {
      DebugLog.logDebug("ysq", e.getMessage());
    }
    return sourceBitmap;
  }

  public static int measureRecyclerViewHeight(RecyclerView recyclerView) {
    int totalHeight = 0;
    RecyclerView.Adapter adapter = recyclerView.getAdapter();
    if (adapter != null) {
      int count = adapter.getItemCount();
      // maxMemory is in bytes; divided by 1024 and then by 8, a 256 MiB heap gives 32768.
      int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
      LruCache<String, Bitmap> memoryCache = new LruCache<>(cacheSize);

      for (int i = 0; i < count; i++) {
        int type = adapter.getItemViewType(i);
        // Each item gets a fresh holder rather than a recycled one, so every row is inflated and
        // bound.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recyclerView, type);
        adapter.onBindViewHolder(holder, i);
        // Width is fixed to the RecyclerView's width and height is unspecified, so each row
        // reports its natural height. For example, rows of 100, 150 and 100 pixels give 350.
        holder.itemView.measure(
            View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(),
            holder.itemView.getMeasuredHeight());
        holder.itemView.setDrawingCacheEnabled(true);
        holder.itemView.buildDrawingCache();
        Bitmap drawingCache = holder.itemView.getDrawingCache();

        if (drawingCache != null) {
          memoryCache.put(String.valueOf(i), drawingCache);
        }
        totalHeight += holder.itemView.getMeasuredHeight();
      }
    }
    return totalHeight;
  }

  /**
   * use Intent to share image
   */
  public static void shareImage(Context context, String imageFilePath) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    File file = new File(imageFilePath);
    intent.setType("image/jpg");
    Uri uri = Uri.fromFile(file);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // The FileProvider authority is the package name plus ".provider", and a provider must be
      // registered under exactly that authority.
      uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share));
    intent.putExtra(Intent.EXTRA_TITLE, context.getResources().getString(R.string.app_name));
    // Needed because the context passed in may not be an activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(Intent.createChooser(intent,
        context.getResources().getString(R.string.app_name) +
            context.getResources().getString(R.string.share)));
  }

  public static void saveViewToAlbum(Context context, RecyclerView recyclerView) {
    Bitmap bitmap = captureView(recyclerView);
    // A null bitmap means the capture failed, so the user is told and nothing is saved.
    if (bitmap == null) {
      ToastUtil.showToast(context, context.getResources().getString(R.string.saveFail));
      return;
    }
    ImageSaver.saveBitmapWithPermission(context, bitmap);
  }

  public static void saveAndShareRecyclerView(Context context, RecyclerView recyclerView) {
    Bitmap bitmap = captureView(recyclerView);
    if (bitmap == null) {
      ToastUtil.showToast(context,
          context.getResources().getString(R.string.AddNewUserViewController_failToSend));
      return;
    }

    // save image to a temp file
    String filePath = PhotoHandler.generateTempImagePath(context);

    // If the stream can't be opened or writing fails, the user is told and nothing is shared.
    boolean saved = false;
    FileOutputStream fos = null;
    try {
      // On FileNotFoundException fos stays null, saved stays false and the failure toast is shown.
      fos = new FileOutputStream(filePath);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    if (fos != null) {
      try {
        try {
          // PNG is lossless, so the quality value 100 has no effect.
          saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
          fos.flush();
        } finally {
          // Closing in finally releases the stream even when compress or flush throws.
          fos.close();
        }
      } catch (IOException e) {
        saved = false;
      }
    }
    if (!saved) {
      ToastUtil.showToast(context,
          context.getResources().getString(R.string.AddNewUserViewController_failToSend));
      return;
    }
    DebugLog.logError("ysq", "生成了RecyclerView图片的路径: " + filePath);
    ScreenshotUtils.shareImage(context, filePath);
  }
}
