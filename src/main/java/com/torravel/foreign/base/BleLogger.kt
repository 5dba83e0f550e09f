/*
 * Collects BLE SDK log lines into a file and, when enabled, uploads that file and reports it to
 * the server. A looper thread started when the object is first used handles the buffering from
 * write and the later trimming. write timestamps each line, logBuffer holds it and flushLog
 * appends it. onEnabled uploads the file to Qiniu, posts its key with the user's details, then
 * trims the uploaded bytes and notifies the listener. start must be called for SDK logs to reach
 * this object.
 */
package com.torravel.foreign.base

import android.os.Build
import android.os.Looper
import android.text.TextUtils
import app.base.ui.ApiClient
import app.base.ui.ApiResult
import com.google.gson.Gson
import com.torravel.foreign.domain.network.AppConfig
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.debug.LogListener
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.storage.FileUtils
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.health.other.image.ImageUploader
import com.dravanex.qnble.core.BleManager
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.Configuration
import com.qiniu.android.common.FixedZone
import rx.Observable
import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.Date
import retrofit2.http.POST
import com.torravel.foreign.base.UploadTokenGenerator

/**
 * 记录蓝牙的日志信息
 */
object BleLogger : LogListener, BleManager.Logger {

    private var listener: BleLogListener? = null
    /**
     * Set by the logger thread once its looper is ready. Until then write drops lines and
     * onEnabled skips the server report.
     */
    private var scheduler: Scheduler? = null
    private val tag = "BleLoggerImpl"
    private val logBuffer = StringBuffer(2100)
    private val logFileName = "ble_debug_catalog.txt"
    private val uploadUrl get() = AppConfig.uploadUrl
    private val imageUploader by lazy { ImageUploader("app-log") }
    private val userService by lazy { UserRepository() }
    private val logRegistrar by lazy { BleManager.getInstance().setLogger(this) }
    private val uploadManager by lazy { UploadManager(Configuration.Builder().zone(FixedZone(arrayOf(uploadUrl.substringAfter("://")))).build()) }
    private val apiService by lazy { ApiServiceHolder() }

    init {
        // 日志写入在单独的线程上执行
        object : Thread("ble-logger") {
            override fun run() {
                Looper.prepare()
                scheduler = AndroidSchedulers.from(Looper.myLooper())
                Looper.loop()
            }
        }.start()
    }

    // Registers with the BLE SDK's log output (once).
    fun start() = logRegistrar

    fun getLogFilePath(): String = FileUtils.getFilesDirPath(BaseApplication.appContext) + logFileName

    fun setListener(listener: BleLogListener) {
        this.listener = listener
    }

    /**
     * Emptying the buffer right after the append keeps any line from being written twice.
     */
    fun flushLog() {
        val file = File(getLogFilePath())
        if (!file.exists()) {
            file.createNewFile()
        }
        FileUtils.appendToFile(getLogFilePath(), logBuffer.toString())
        logBuffer.delete(0, logBuffer.length)
    }

    override fun write(log: String) {
        scheduler?.let {
            // Formatting and buffering happen on the logger thread through subscribeOn, so callers
            // on other threads never touch logBuffer directly.
            Observable.create<String>(Observable.OnSubscribe<String> { subscriber ->
                var content = DateUtils.formatWithPattern(Date(), "yy-MM-dd_HH:mm:ss_SSS") + " \t" + log + "\n";
                subscriber.onNext(content)
            }).subscribeOn(it)
                    .subscribe(object : DataSubscriber<String>() {
                        override fun onNext(s: String) {
                            logBuffer.append(s)
                            // The timestamp plus space, tab and newline adds 24 characters, so any
                            // log of 27 or more characters flushes at once.
                            if (logBuffer.length > 50) {
                                flushLog()
                            }
                        }
                    })
        }

    }

    /**
     * 蓝牙sdk的日志
     */
    override fun onLog(log: String?) {
        log?.let { write(it) }
    }

    /**
     * Runs only when the key_ble_debug_enable setting is true, a current user exists and the log
     * file exists.
     */
    override fun onEnabled() {
        if (!SettingsStore.getInstance().getConfigBoolean("key_ble_debug_enable", false)) {
            return
        }
        val user = userService.findCurrentUser() ?: return
        var userName: String = user.email
        if (TextUtils.isEmpty(userName)) {
            userName = user.nickName
        }
        // The key looks like name-appName-log-model-yyyy-MM-dd HH:mm:ss.txt. The space in the time
        // part is why file_url later swaps spaces for %20.
        val fileKey = "$userName-${AppConfig.appName}-log-${Build.MODEL}-${DateUtils.formatWithPattern(Date(),"yyyy-MM-dd HH:mm:ss")}.txt"
        val file = File(getLogFilePath())
        val token = UploadTokenGenerator.createUploadToken("app-log")
        if (file != null && file.exists()) {
            val id = user.id
            val email = user.email
            val errorAppearAt = DateUtils.formatWithPattern(Date(), "yyyy-MM-dd HH:mm:ss")
            // The length is taken before uploading, so lines appended while the upload runs fall
            // after this offset and survive the trim.
            val uploadedLength = file.length()
            // The file is uploaded first and then reported to the server. Its uploaded part is
            // removed only after the report succeeds, so a failed step keeps the log on disk.
            uploadManager.put(file, fileKey, token, UpCompletionHandler { key, info, response ->

                if (info != null && info.isOK) {
                    DebugLog.logDebug(tag, "蓝牙日志上传七牛成功")

                    var list = ArrayList<HashMap<String, Any>>()
                    val map = hashMapOf<String, Any>(
                            "user_Id" to "$id", "email" to email, "error_appear_at" to errorAppearAt, "file_url" to fileKey.replace(" ", "%20")
                    )
                    list.add(map)
                    val json = Gson().toJson(list)
                    // The report is subscribed on the logger thread but observed on the main
                    // thread, so onLogUploaded runs on the main thread.
                    scheduler?.let {
                        apiService.service.uploadErrors(json)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(it)
                                .subscribe(object : DataSubscriber<ApiResult>() {
                                    override fun onNext(t: ApiResult?) {
                                        // Trimming goes back to the logger thread, so it runs in
                                        // sequence with the appends made by write.
                                        it.createWorker().schedule { dropUploaded(file, uploadedLength) }
                                        DebugLog.logDebug(tag, "蓝牙日志上传服务器成功")
                                        listener?.onLogUploaded()
                                    }
                                })
                    }

                }
            }, null)
        }
    }


    /** Removes the first [length] bytes, the uploaded part, and deletes the file when nothing follows them. */
    fun dropUploaded(file: File, length: Long) {
        // For example, a 120-byte file with length 100 keeps its last 20 bytes; with length 120 it
        // is deleted.
        if (!file.exists()) return
        val bytes = file.readBytes()
        if (bytes.size > length) file.writeBytes(bytes.copyOfRange(length.toInt(), bytes.size)) else file.delete()
    }

    interface ApiService {
        @retrofit2.http.FormUrlEncoded
        @POST("commons/save_errors.json")
        fun uploadErrors(@retrofit2.http.Field("errors_json") errorsJson: String): Observable<ApiResult>
    }

    /**
     * Supplies ApiService built from the inherited retrofit instance.
     */
    class ApiServiceHolder : ApiClient<ApiService>() {
        override val serviceProvider: () -> ApiService = { retrofit.create(ApiService::class.java) }

    }

    /**
     * Called only after both the upload and the server report succeed.
     */
    interface BleLogListener {
        fun onLogUploaded()
    }

}
