package app.base.core.data.rx.thread

import com.torravel.foreign.domain.concurrent.HttpClientProvider
import com.torravel.foreign.domain.concurrent.ThreadPoolTaskExecutor
import rx.Scheduler
import rx.schedulers.Schedulers

/**
 * Work runs on the app's thread pool; uiThread gives the main-thread scheduler.
 */
object ThreadHelper {
    val ioThread: Scheduler = Schedulers.from(ThreadPoolTaskExecutor())
    val uiThread = HttpClientProvider()

    fun backgroundScheduler(): Scheduler = ioThread
}
