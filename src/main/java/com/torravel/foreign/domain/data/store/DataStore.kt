package com.torravel.foreign.domain.data.store

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Runs the data jobs off the main thread (DomainHolder makes its Scheduler from it).
 */
interface DataStore : Executor

class DefaultDataStore : DataStore {
    private val pool = Executors.newCachedThreadPool()

    override fun execute(command: Runnable) = pool.execute(command)
}

class PrimaryStore
