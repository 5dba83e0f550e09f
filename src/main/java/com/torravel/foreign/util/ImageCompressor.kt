/*
 * Compresses one image file with Luban into the external cache directory and delivers the result
 * through a callback rather than a return value.
 */
package com.torravel.foreign.util

import android.content.Context
import android.util.Log
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

object ImageCompressor {
    private val TAG = "ImageZipUtil"

    // Hands the compressed file's path to the callback, or the original path if compression fails
    fun compressImage(ctx: Context, path: String, method: (imagePath: String) -> Unit) {
        var resultPath = ""
        // Luban leaves files under 40 KB uncompressed, and the filter skips empty paths.
        Luban.with(ctx)
            .load(File(path))
            .ignoreBy(40)
            .setTargetDir(ctx.externalCacheDir?.absolutePath)
            .filter { it.length > 0 }
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File) {
                    resultPath = file.absolutePath
                    Log.e(TAG, "压缩图片成功 file---------" + resultPath)
                    method.invoke(resultPath)
                }

                override fun onError(e: Throwable) {
                    Log.e(TAG, "压缩图片出错" + e)
                    // Falling back to the original path means the caller gets exactly one path on
                    // either outcome.
                    method.invoke(path)
                }
            }).launch()
    }
}
