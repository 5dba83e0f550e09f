/*
 * Deletes the log file if it exists. The path comes from the BleLogger imported from the qnble
 * utils package, not from the one in this package.
 */
package com.torravel.foreign.base

import com.dravanex.qnble.utils.BleLogger
import com.qiniu.android.storage.UploadManager
import java.io.File

/**
 * 日志文件管理
 */
object LogFileHelper {
    private val uploadManager by lazy { UploadManager() }
    fun deleteLogFile(){
        val file = File(getLogFilePath())
        if (file!=null&&file.exists()){
            file.delete()
        }
    }

    fun getLogFilePath(): String = BleLogger.getLogFilePath()

}
