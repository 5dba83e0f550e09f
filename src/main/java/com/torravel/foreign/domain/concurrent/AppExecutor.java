/*
 * Executor subtype with no added methods; ThreadPoolTaskExecutor implements it.
 */
package com.torravel.foreign.domain.concurrent;

import java.util.concurrent.Executor;

public interface AppExecutor extends Executor {
}
