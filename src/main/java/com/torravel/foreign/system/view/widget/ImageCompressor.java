/*
 * Compresses one image file on a background thread and reports the result through a listener.
 * start() runs compressFile() on the RxJava io scheduler. compressFile() reads the image size and
 * EXIF rotation, then picks target dimensions and a size cap in KB from the aspect ratio and the
 * longest side. It hands these to compressToFile(), which decodes a subsampled bitmap and rotates
 * it. saveBitmap() then lowers the JPEG quality until the cap is met and writes the result to the
 * output path. setParams() must be called before start(), and listener callbacks after onStart()
 * arrive on the Android main thread.
 */
package com.torravel.foreign.system.view.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 图片压缩
 */
public class ImageCompressor {


    private CompressListener listener;
    private File sourceFile;

    /**
     * Only mode 3 starts compression; for any other value start() just calls onStart().
     */
    private int compressMode = 3;
    private String outputPath;

    /**
     * 根据宽高获取采样率后的图片Bitmap
     */
    private Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        // First pass: double the sample size while both half-sides, divided by it, still exceed
        // the target. For example, 4000x3000 into 1000x750 ends at 2, because 1500/2 = 750 is not
        // above 750.
        int decodeSample = 1;
        if (imageHeight > height || imageWidth > width) {
            final int halfHeight = imageHeight / 2;
            final int halfWidth = imageWidth / 2;
            while ((halfHeight / decodeSample) > height && (halfWidth / decodeSample) > width) {
                decodeSample *= 2;
            }
        }
        options.inSampleSize = decodeSample;
        options.inJustDecodeBounds = false;
        // Whenever either ratio is above 1, this replaces the first pass with the larger
        // rounded-up ratio. In the example above both ratios are 4, so 4 is used. outHeight and
        // outWidth still hold the full size from the bounds-only decode.
        int heightSample = (int) Math.ceil(options.outHeight / (float) height);
        int widthSample = (int) Math.ceil(options.outWidth / (float) width);
        if (heightSample > 1 || widthSample > 1) {
            if (heightSample > widthSample)
                options.inSampleSize = heightSample;
            else
                options.inSampleSize = widthSample;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }


    /**
     * 压缩文件
     */
    private File compressToFile(String inPath, String outPath, int width, int height, int degreeConfig, long maxWeight) {
        Bitmap bitMap = rotateBitmap(degreeConfig, decodeSampled(inPath, width, height));
        return saveBitmap(outPath, bitMap, maxWeight);
    }

    /**
     * 通过图片信息获取旋转角度
     */
    private int readExifRotation(String path) {
        // Stays 0 for a normal or unknown orientation and when the EXIF data can't be read, so the
        // image is then not rotated.
        int degree = 0;
        ExifInterface exif;

        try {
            exif = new ExifInterface(path);
            int orientation = exif
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }


    /**
     * 根据参数旋转图片
     */
    private static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering is on, so the rotated pixels are smoothed; the returned bitmap is the one that
        // saveBitmap() compresses and then recycles.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }


    /**
     * 按大小上限(KB)压缩后保存到指定路径
     */
    private File saveBitmap(String outPath, Bitmap bitMap, long maxWeight) {
        // Everything before the last '/' is taken as the directory. If it can't be created, the
        // null result is later dropped by start() without calling onError or onSuccess.
        File dir = new File(outPath.substring(0, (outPath.lastIndexOf("/"))));
        if (!dir.exists()) {
            if (!dir.mkdirs())
                return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitMap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The KB size is rounded down. Quality steps through 100, 94, ... 10, 4 and stops at 4
        // even if the output is still above the cap, so the cap is a target, not a hard limit.
        while (baos.toByteArray().length / 1024 > maxWeight) {
            if (quality > 6) {
                baos.reset();
                quality -= 6;
                bitMap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            } else
                break;
        }

        // The bitmap is recycled here, so the caller can't use it after saving.
        bitMap.recycle();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outPath);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The wrapped exception travels up through start(), which reports it to onError().
            throw new RuntimeException(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only when writing succeeded.
        return new File(outPath);
    }

    // 根据宽高比和尺寸计算目标宽高与目标大小(KB)，小图直接返回原文件
    private File compressFile(File file) {
        final String outPath = outputPath;
        final String srcPath = file.getAbsolutePath();
        final int picRotation = readExifRotation(srcPath);
        int newWidth = getImageDimensions(srcPath)[0];
        int newHeight = getImageDimensions(srcPath)[1];
        // Odd sides are rounded up to even.
        if (newWidth % 2 == 1)
            newWidth++;
        if (newHeight % 2 == 1)
            newHeight++;
        int minLength = newWidth > newHeight ? newHeight : newWidth;
        int maxLength = newWidth > newHeight ? newWidth : newHeight;
        // scale is the short side over the long side, at most 1. Values above 0.5625 lie between
        // square and 16:9, the next band reaches 2:1, and the last band takes anything narrower.
        double scale = (double) minLength / (double) maxLength;
        double targetSize = 100;

        if (scale <= 1 && scale > 0.5625) {
            if (maxLength < 1664) {
                if (file.length() / 1024 < 150)
                    return file;
                // Small images whose file is already under 150 KB return the original file, not a
                // copy at outputPath. For the rest, the cap grows with pixel count relative to a
                // 1664-pixel square, with a floor of 60 KB.
                targetSize = (minLength * maxLength) / Math.pow(1664, 2) * 150;
                targetSize = targetSize < 60 ? 60 : targetSize;
            } else if (maxLength >= 1664 && maxLength < 4990) {
                // Example: a 3000x4000 photo becomes 1500x2000, and the cap is 3,000,000 / 2495
                // squared × 300 ≈ 144 KB.
                newWidth = minLength / 2;
                newHeight = maxLength / 2;
                targetSize = (newWidth * newHeight) / Math.pow(2495, 2) * 300;
                targetSize = targetSize < 60 ? 60 : targetSize;
            } else if (maxLength >= 4990 && maxLength < 10240) {
                newWidth = minLength / 4;
                newHeight = maxLength / 4;
                targetSize = ((newWidth * newHeight) / Math.pow(2560, 2)) * 300;
                targetSize = targetSize < 100 ? 100 : targetSize;
            } else {
                int multiple = maxLength / 1280;
                multiple = multiple == 0 ? 1 : multiple;
                newWidth = minLength / multiple;
                newHeight = maxLength / multiple;
                targetSize = ((newWidth * newHeight) / Math.pow(2560, 2)) * 300;
                targetSize = targetSize < 100 ? 100 : targetSize;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // Example: 1080x1920 gives scale 0.5625 and multiple 1 (1920/1280 rounded down), so
            // the size is kept and the cap is 1080×1920 / 1920 squared × 400 = 225 KB.
            int multiple;
            if (maxLength < 1280 && file.length() / 1024 < 200)
                return file;
            multiple = maxLength / 1280;
            multiple = multiple == 0 ? 1 : multiple;
            newWidth = minLength / multiple;
            newHeight = maxLength / multiple;
            targetSize = ((newWidth * newHeight) / Math.pow(1920, 2)) * 400;
            targetSize = targetSize < 100 ? 100 : targetSize;
        } else {
            // The divisor is the long side at which the short side would reach 1280. For
            // 1000x3000, scale is 1/3, so the divisor is 3840 and 3000/3840 rounds up to 1.
            int multiple = (int) Math.ceil(maxLength / (1280.0d / scale));
            newWidth = minLength / multiple;
            newHeight = maxLength / multiple;
            targetSize = ((newWidth * newHeight) / (1280.0d * (1280 / scale))) * 500;
            targetSize = targetSize < 100 ? 100 : targetSize;
        }

        // Outside the small-image case, newWidth holds the short side and newHeight the long one,
        // whatever the image's orientation.
        return compressToFile(srcPath, outPath, newWidth, newHeight, picRotation, (long) targetSize);
    }


    /**
     * 获取图片尺寸
     */
    public int[] getImageDimensions(String imagePath) {
        int[] res = new int[2];

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; index 0 is the width and
        // index 1 the height.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        BitmapFactory.decodeFile(imagePath, options);

        res[0] = options.outWidth;
        res[1] = options.outHeight;

        return res;
    }


    public ImageCompressor start() {
        if (listener != null) {
            listener.onStart();
        }
        if (compressMode == 3) {
            // Any exception from compressFile() goes to onError(), and the stream then ends empty,
            // so onSuccess() is not called for that run.
            Observable.just(sourceFile)
                    .map(new Func1<File, File>() {
                        @Override
                        public File call(File file) {
                            return compressFile(file);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (listener != null) {
                        listener.onError(throwable);
                    }
                }
            }).onErrorResumeNext(Observable.<File>empty()).filter(new Func1<File, Boolean>() {
                @Override
                public Boolean call(File file) {
                    // Drops the null that saveBitmap() returns when the output directory can't be
                    // created.
                    return file != null;
                }
            }).subscribe(new Action1<File>() {
                @Override
                public void call(File file) {
                    if (listener != null) {
                        listener.onSuccess(file);
                    }
                }
            });
        }
        return this;
    }

    public ImageCompressor setListener(CompressListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * compressMode 3 is the only value that leads to compression, and outPutPath must be a file
     * path containing '/'.
     */
    public ImageCompressor setParams(File sourceFile,int compressMode,String outPutPath){
        this.sourceFile=sourceFile;
        this.outputPath=outPutPath;
        this.compressMode=compressMode;
        return this;
    }

    public interface CompressListener {
        void onStart();

        void onSuccess(File file);

        void onError(Throwable e);
    }
}
