/* Stand-in for Luban (image compression): written from its callers in this app. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses images on a worker thread: each loaded file larger than ignoreBy KB (and accepted by
 * the filter) is decoded through Bitmap, scaled to at most 1280 px a side and written as JPEG into
 * the target folder; listener calls come on the main thread.
 */
public class Luban {
    private static final int MAX_SIDE = 1280, QUALITY = 60;

    public static Builder with(Context context) { return new Builder(context); }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private int ignoreKb = 100;
        private String targetDir;
        private CompressionPredicate filter;
        private OnCompressListener listener;

        Builder(Context context) { this.context = context; }
        public Builder load(File file) { files.add(file); return this; }
        public Builder ignoreBy(int kb) { ignoreKb = kb; return this; }
        public Builder setTargetDir(String dir) { targetDir = dir; return this; }
        public Builder filter(CompressionPredicate predicate) { filter = predicate; return this; }
        public Builder setCompressListener(OnCompressListener l) { listener = l; return this; }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            for (final File file : files) {
                // Runs on the caller's thread; the library posts onStart to the main thread.
                if (listener != null) listener.onStart();
                // A thread per file, so results come in any order; the library works serially.
                new Thread(() -> {
                    try {
                        File out = compress(file);
                        if (listener != null) main.post(() -> listener.onSuccess(out));
                    } catch (Exception e) {
                        if (listener != null) main.post(() -> listener.onError(e));
                    }
                }).start();
            }
        }

        private File compress(File file) throws IOException {
            if (!file.isFile()) throw new IOException("no image: " + file);
            if ((filter != null && !filter.apply(file.getAbsolutePath())) || file.length() <= ignoreKb * 1024L) return file;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), o);
            o.inJustDecodeBounds = false;
            // Halves to at most 1280 px a side, unlike the library's ratio-based scale.
            o.inSampleSize = 1;
            while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) o.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
            if (bitmap == null) throw new IOException("not an image: " + file);
            // Uses the cache dir itself; the library uses a luban_disk_cache folder in it.
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make " + dir);
            File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
