/*
 * Static helpers for files and app directories: appending text, copying one file to another,
 * resolving the internal files and cache paths, testing existence and deleting recursively. The
 * append and copy helpers catch their I/O errors and print them instead of throwing, so callers
 * cannot tell failure from success.
 */
package com.torravel.foreign.domain.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * 向文件追加内容
     *
     * @param fileName    文件路径
     * @param fileContent 文件内容
     */
    public static void appendToFile(String fileName, String fileContent) {
        try {
            // The true flag opens the file in append mode and creates it if it is absent; the
            // writer is closed even when write fails.
            try (FileWriter writer = new FileWriter(fileName, true)) {
                writer.write(fileContent);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝文件
     *
     * @param source 源文件
     * @param target 目标文件
     */
    public static int copyFile(File source, File target) {
        try {
            // Buffer size in bytes for each read.
            int length = 1444;
            // A missing source copies nothing and still returns 0.
            if (source.exists()) {
                try (InputStream in = new FileInputStream(source)) {
                    if (!target.exists()){
                        target.createNewFile();
                    }
                    // Opening the stream truncates an existing target, so its old contents are
                    // replaced, not appended to.
                    try (FileOutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[length];
                        int bytesRead;
                        while ((bytesRead = in.read(buffer)) != -1) {
                            out.write(buffer, 0, bytesRead);
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }
        // 0 is returned on every path, errors included.
        return 0;
    }

    /**
     * 获取应用程序内部文件路径
     */
    public static String getFilesDirPath(Context context) {
        // Adds a trailing slash so callers can append a file name directly.
        return context.getFilesDir().toString() + "/";
    }

    /**
     * 获取应用程序外部缓存路径
     */
    public static String getCacheDirPath(Context context) {
        String cachePath;
        // The external cache is used only when storage is mounted and not removable. Otherwise, or
        // when getExternalCacheDir returns null, the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir == null) {
                cachePath = context.getCacheDir().getPath();
            } else {
                cachePath = externalCacheDir.getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    // A directory is deleted with everything in it.
    public static void deleteFile(File file) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion there. The result of delete is ignored, so a failed delete passes silently.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        file.delete();
    }
}
