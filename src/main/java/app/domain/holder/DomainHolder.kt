/*
 * Creates one PrimaryStore and one DataStore when the object first loads, exposing the store as an
 * RxJava Scheduler and returning the PrimaryStore from getStore.
 */
package app.domain.holder

import com.torravel.foreign.domain.data.store.DataStore
import com.torravel.foreign.domain.data.store.DefaultDataStore
import com.torravel.foreign.domain.data.store.PrimaryStore
import rx.Scheduler
import rx.schedulers.Schedulers

object DomainHolder {
    private val primaryStore = PrimaryStore()

    // 数据存储
    private val store: DataStore = DefaultDataStore()

    // 仓库
    val repository: Scheduler = Schedulers.from(store)

    /**
     * Every call returns the same instance, because the object builds it only once.
     */
    fun getStore(): PrimaryStore {
        return primaryStore
    }
}
