/*
 * Same lazy service and Retrofit pattern as ApiClient, but aimed at AppConfig.serverUrl while
 * reusing ApiClient's shared okHttpClient, so that client must be assigned first. Subclasses
 * supply serviceProvider, read once on first access of service; each instance builds its own
 * Retrofit on first read of retrofit.
 */
package app.base.ui

import com.google.gson.Gson
import com.torravel.foreign.domain.network.AppConfig
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

abstract class RetrofitService<S> {
    abstract val serviceProvider: () -> S
    private val serviceLazy by lazy { serviceProvider() }
    val service get() = serviceLazy

    private val retrofitLazy by lazy { RetrofitBuilder() }
    val retrofit get() = retrofitLazy

    private object RetrofitBuilder: () -> Retrofit {
        override fun invoke() = Retrofit.Builder()
                .client(ApiClient.okHttpClient)
                .baseUrl(AppConfig.serverUrl)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
    }

    companion object
}
