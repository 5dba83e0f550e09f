/*
 * Records timestamped debug lines to a log file in the app's files directory and, on request,
 * uploads the file and posts its URL as an error record. A looper thread started on first use
 * provides logScheduler, and write and onEnabled are no-ops until it is set. Each written line is
 * formatted on that thread, buffered and flushed to disk. onEnabled flushes, uploads and reports,
 * then trims the uploaded bytes under the object's monitor, the same lock flushBuffer holds.
 */
package com.torravel.foreign.base

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.base.ui.ApiClient
import app.base.ui.ApiResult
import com.google.gson.Gson
import com.torravel.foreign.domain.network.AppConfig
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.debug.LogListener
import com.torravel.foreign.domain.storage.FileUtils
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.user.model.UserModelManager
import com.torravel.health.other.image.ImageUploader
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable
import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.Date

object GoogleFitDebugLogger : LogListener {
    private val imageUploader: ImageUploader by lazy {
        ImageUploader(
            "app-log"
        )
    }
    private val userRepository: UserRepository by lazy { UserRepository() }
    private val errorApi: GoogleFitErrorServiceHolder by lazy { GoogleFitErrorServiceHolder() }

    private var logScheduler: Scheduler? = null
    private val logBuffer = StringBuffer(2100)
    private val LOG_FILE_NAME = "googlefit_debug_catalog.txt"
    private val UPLOAD_URL get() = AppConfig.uploadUrl

    init {
        // Prepares a Looper, stores a scheduler bound to it and loops without quitting, so logging
        // work runs serially on this one thread.
        object : Thread("ble-logger") {
            override fun run() {
                Looper.prepare()
                logScheduler = AndroidSchedulers.from(Looper.myLooper())
                Looper.loop()
            }
        }.start()
    }

    private fun buildLogFileName(): String {
        val user = UserModelManager.getCurrentUser()
        var account = ""
        // The account falls back from email to nickname and then to noUser, giving for example
        // noUser-<app name>-google-fit-log-<model>-<time>.txt.
        user?.run {
            account = email
            if (TextUtils.isEmpty(account)) {
                account = nickName
            }
        }
        if (TextUtils.isEmpty(account)) {
            account = "noUser"
        }
        return (account + "-" + AppConfig.appName + "-" + "google-fit-log" + "-"
                + Build.MODEL
                + "-" + DateUtils.formatWithPattern(Date(), "yyyy-MM-dd HH:mm:ss")
                + ".txt")
    }

    override fun write(log: String) {
        // Inside this run block, this is the scheduler, which observeOn and subscribeOn reuse.
        // When it is still null, the line is dropped.
        logScheduler?.run {
            Observable.just(log)
                .observeOn(this)
                .map { s ->
                    "" +
                            DateUtils.formatWithPattern(Date(), "yy-MM-dd_HH:mm:ss_SSS") +
                            " " +
                            '\t' +
                            s +
                            '\n'
                }
                .doOnNext { s ->
                    logBuffer.append(s)
                    // A timestamp in the pattern above is 21 characters, so with the space, tab
                    // and newline every line passes 20 and is flushed immediately.
                    if (logBuffer.length > 20) {
                        flushBuffer()
                    }
                }
                .subscribeOn(this)
                .doOnError { error -> error.printStackTrace() }
                .subscribe()
        }
    }

    override fun onEnabled() {
        // 1.上传文件
        logScheduler?.run {
            userRepository.findCurrentUser()?.let {
                val userId = it.id
                val mail = it.email
                val currentTime = DateUtils.formatWithPattern(
                    Date(),
                    "yyyy-MM-dd HH:mm:ss"
                )
                // Writes pending lines to the file so the size check and the upload include them.
                flushBuffer()
                // Within this block this is the uploader, so the log path needs the qualified
                // this.
                imageUploader.run {
                    this.uploadType = UPLOAD_URL
                    this.key = buildLogFileName()
                    this.lastFile = File(this@GoogleFitDebugLogger.logFilePath)
                    if (this.lastFile.length() < 50) {
                        // run is inline, so this return leaves onEnabled itself, and files under
                        // 50 bytes are never uploaded.
                        return
                    }
                }
                // Taken after the size check and before uploading; only this many bytes are
                // trimmed after the report succeeds.
                val uploadedLength = imageUploader.lastFile.length()

                imageUploader.upload()
                    .observeOn(this)
                    .flatMap { fileUrl: String ->
                        val files: MutableList<Map<String, String>> = ArrayList()
                        // One record in a one-element list, so the JSON is an array such as
                        // [{"user_Id":"7","email":...}], with key order left to HashMap; spaces in
                        // the URL become %20.
                        val fileParams = HashMap<String, String>()
                        fileParams["user_Id"] = userId.toString()
                        fileParams["email"] = mail
                        fileParams["error_appear_at"] = currentTime
                        fileParams["file_url"] = fileUrl.replace(" ", "%20")
                        files.add(fileParams)
                        val errors = Gson().toJson(files)
                        errorApi.service.saveErrors(errors)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DataSubscriber<ApiResult>() {
                        public override fun onNext(result: ApiResult) {
                            DebugLog.logDebug("he", "上传fitbit调试成功")
                            // The uploaded part is removed only when the report succeeds. On
                            // failure it is kept and grows until the next try. Lines written
                            // since are kept.
                            synchronized(this@GoogleFitDebugLogger) {
                                BleLogger.dropUploaded(File(this@GoogleFitDebugLogger.logFilePath), uploadedLength)
                            }
                        }
                    })
            }
        }
    }

    val logFilePath: String
        get() = FileUtils.getFilesDirPath(BaseApplication.getAppContext()) + LOG_FILE_NAME

    /**
     * Holds the same monitor as the trim in onEnabled, so appending and trimming the file never
     * overlap.
     */
    @Synchronized
    fun flushBuffer() {
        val logFile = File(this.logFilePath)
        if (!logFile.exists()) {
            logFile.createNewFile()
        }
        val pending = logBuffer.toString()
        FileUtils.appendToFile(this.logFilePath, pending)
        // Removes only the snapshot's length from the front, so text appended between toString and
        // delete waits for the next flush.
        logBuffer.delete(0, pending.length)
    }


    /**
     * Form-encoded POST that sends the JSON array in the errors_json field.
     */
    interface ErrorApi {
        @FormUrlEncoded
        @POST("commons/save_errors.json")
        fun saveErrors(@Field("errors_json") json: String): Observable<ApiResult>
    }

    /**
     * serviceProvider creates the ErrorApi proxy with Retrofit's create on the retrofit instance
     * from ApiClient.
     */
    class GoogleFitErrorServiceHolder : ApiClient<ErrorApi>() {
        override val serviceProvider: () -> ErrorApi = {
            retrofit.create(ErrorApi::class.java)
        }
    }
}
