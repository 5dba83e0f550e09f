/*
 * Buffers timestamped debug lines and appends them to a log file in the app's files directory,
 * then on request uploads that file and reports its URL. A looper thread, started on first use of
 * the object, supplies logScheduler, and until it exists write and onEnabled do nothing.
 * flushBuffer and the post-upload trim share the object's monitor, so they never interleave.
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

object FitbitDebugLogger : LogListener {
    private val imageUploader: ImageUploader by lazy {
        ImageUploader(
            "app-log"
        )
    }
    private val userRepository: UserRepository by lazy { UserRepository() }
    private val errorApi: ErrorServiceHolder by lazy { ErrorServiceHolder() }

    private var logScheduler: Scheduler? = null
    private val logBuffer = StringBuffer(2100)
    private val LOG_FILE_NAME = "fitbit_debug_log.txt"
    private val UPLOAD_URL get() = AppConfig.uploadUrl

    init {
        // Prepares a Looper, publishes a scheduler bound to it and then loops without quitting, so
        // all formatting and buffering run one at a time on this thread.
        object : Thread("ble-logger") {
            override fun run() {
                Looper.prepare()
                logScheduler = AndroidSchedulers.from(Looper.myLooper())
                Looper.loop()
            }
        }.start()
    }

    /**
     * The account falls back from email to nickname to noUser, giving for example noUser-<app
     * name>-fitBit-log-<model>-<time>.txt when nobody is logged in.
     */
    private fun buildLogFileName(): String {
        val user = UserModelManager.getCurrentUser()
        var account = ""
        if (user != null) {
            account = user.email
            if (TextUtils.isEmpty(account)) {
                account = user.nickName
            }
        }
        if (TextUtils.isEmpty(account)) {
            account = "noUser"
        }
        return (account + "-" + AppConfig.appName + "-" + "fitBit-log" + "-"
                + Build.MODEL
                + "-" + DateUtils.formatWithPattern(Date(), "yyyy-MM-dd HH:mm:ss")
                + ".txt")
    }

    override fun write(log: String) {
        // Local copy because the field is set from the logger thread. A null scheduler means the
        // line is dropped.
        val logScheduler = this.logScheduler
        logScheduler?.run {
            Observable.just(log)
                .observeOn(logScheduler)
                .map { s: String ->
                    "" +
                            DateUtils.formatWithPattern(Date(), "yy-MM-dd_HH:mm:ss_SSS") +
                            " " +
                            '\t' +
                            s +
                            '\n'
                }
                .doOnNext { s: String ->
                    logBuffer.append(s)
                    // A timestamp in the pattern above is 21 characters, so with the space, tab
                    // and newline every line exceeds 20 and is flushed to the file at once.
                    if (logBuffer.length > 20) {
                        flushBuffer()
                    }
                }
                .subscribeOn(logScheduler)
                .doOnError { error: Throwable -> error.printStackTrace() }
                .subscribe()
        }
    }

    override fun onEnabled() {
        // 1.上传文件
        val scheduler = logScheduler ?: return
        val user = userRepository.findCurrentUser()
        if (user == null) {
            return
        }

        val userId = user.id
        val mail = user.email
        val currentTime = DateUtils.formatWithPattern(Date(), "yyyy-MM-dd HH:mm:ss")
        // Flushing first puts pending lines into the file before its size is read.
        flushBuffer()
        imageUploader.uploadType = UPLOAD_URL
        imageUploader.key = buildLogFileName()
        imageUploader.lastFile = File(this.logFilePath)
        // Read before the upload starts; this byte count is what gets trimmed once the report
        // succeeds, and files under 50 bytes are skipped.
        val uploadedLength = imageUploader.lastFile.length()
        if (imageUploader.lastFile.length() < 50) {
            return
        }

        // upload emits the stored file's URL, flatMap turns it into a saveErrors request on the
        // logger thread, and the reply is handled on the main thread.
        imageUploader.upload()
            .observeOn(scheduler)
            .flatMap { fileUrl: String ->
                val files: MutableList<Map<String, String>> = ArrayList()
                // One record in a one-element list, so the JSON is an array such as
                // [{"user_Id":"7","email":...}], with key order left to HashMap.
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

                    // The uploaded part is removed only after the report succeeds, so a failed
                    // upload keeps the log for the next call. Lines written since are kept.
                    synchronized(this@FitbitDebugLogger) {
                        BleLogger.dropUploaded(File(this@FitbitDebugLogger.logFilePath), uploadedLength)
                    }

                }
            })
    }

    val logFilePath: String
        get() = FileUtils.getFilesDirPath(BaseApplication.getAppContext()) + LOG_FILE_NAME

    /**
     * Locks the same monitor as the trim in onEnabled.
     */
    @Synchronized
    fun flushBuffer() {
        val logFile = File(this.logFilePath)
        if (!logFile.exists()) {
            logFile.createNewFile()
        }
        val content = logBuffer.toString()
        FileUtils.appendToFile(this.logFilePath, content)
        // Deletes only the snapshot's length from the front, so text appended between toString and
        // delete stays for the next flush.
        logBuffer.delete(0, content.length)
    }


    /**
     * Form-encoded POST that carries the JSON array in the errors_json field.
     */
    interface ErrorApi {
        @FormUrlEncoded
        @POST("commons/save_errors.json")
        fun saveErrors(@Field("errors_json") json: String): Observable<ApiResult>
    }

    /**
     * serviceProvider builds the ErrorApi proxy with Retrofit's create on the retrofit instance
     * from ApiClient.
     */
    class ErrorServiceHolder : ApiClient<ErrorApi>() {
        override val serviceProvider: () -> ErrorApi = {
            retrofit.create(ErrorApi::class.java)
        }
    }
}
