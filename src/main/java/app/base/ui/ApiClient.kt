/*
 * Gives subclasses a lazily built Retrofit and service, plus an Rx chain for status-coded
 * responses. A subclass supplies serviceProvider, which the first read of service calls once and
 * caches. Each instance builds its own Retrofit on the first read of retrofit, using the shared
 * okHttpClient, so that client must be assigned first. prepareForStatus moves work off the main
 * thread, throws BizErrorException for codes it does not accept, prints errors, then emits only
 * the status code.
 */
package app.base.ui

import com.google.gson.Gson
import com.torravel.foreign.domain.base.exception.BizErrorException
import com.torravel.foreign.domain.network.AppConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1

abstract class ApiClient<S> {
    abstract val serviceProvider: () -> S
    private val serviceLazy by lazy { serviceProvider() }
    val service get() = serviceLazy

    private val retrofitLazy by lazy { RetrofitProvider() }
    val retrofit get() = retrofitLazy

    /**
     * Example: a result with code 40302 passes the check and emits 40302, while code 50000 becomes
     * an onError with BizErrorException instead of an emitted value.
     */
    fun Observable<ApiResult>.prepareForStatus() = this
            .prepareThread()
            .doOnNext(BizErrorCheck)
            .doOnError(ErrorPrinter)
            .map(StatusCodeMapper)

    private object BizErrorCheck : Action1<ApiResult> {
        override fun call(response: ApiResult) {
            // Only 20000 and 40302 pass; any other code is a business error
            if (response.code != 20000 && response.code != 40302) {
                throw BizErrorException(response.code, response.message ?: "")
            }
        }
    }

    private object ErrorPrinter : Action1<Throwable> {
        override fun call(e: Throwable) {
            e.printStackTrace()
        }
    }

    private object StatusCodeMapper : Func1<ApiResult, Int> {
        override fun call(response: ApiResult) = response.code
    }

    private object RetrofitProvider : () -> Retrofit {
        override fun invoke() = Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(AppConfig.apiV2Base)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
    }

    companion object {
        lateinit var okHttpClient: OkHttpClient
    }
}
