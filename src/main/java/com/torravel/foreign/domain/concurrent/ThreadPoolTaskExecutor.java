/*
 * Runs submitted tasks on a thread pool whose threads are named android_0, android_1 and so on,
 * and rejects null before handing work to the pool.
 */
package com.torravel.foreign.domain.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolTaskExecutor implements AppExecutor{

    private static final int corePoolSize = 3;
    private static final int maximumPoolSize = 5;
    private static final long keepAliveTime = 10;
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    private final BlockingQueue<Runnable> workQueue;
    private final ThreadFactory threadFactory;
    private final ThreadPoolExecutor executor;

    public ThreadPoolTaskExecutor() {
        super();
        // The queue is unbounded, so once the three core threads are busy, further tasks wait here
        // instead of starting extra threads toward the maximum of five.
        workQueue = new LinkedBlockingQueue<>();
        threadFactory = new NamedThreadFactory();
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
                keepAliveUnit, workQueue, threadFactory);
    }

    @Override
    public void execute(Runnable runnable) {
        // Null gets an IllegalArgumentException here rather than reaching the pool.
        if (runnable == null) {
            throw new IllegalArgumentException("Runnable to execute cannot be null");
        }
        executor.execute(runnable);
    }

    private static class NamedThreadFactory implements ThreadFactory {

        private final String namePrefix;
        private int threadCount;

        public NamedThreadFactory() {
            this.namePrefix = "android_";
            threadCount = 0;
        }

        @Override
        public synchronized Thread newThread(Runnable r) {
            return new Thread(r, namePrefix + threadCount++);
        }
    }


}
