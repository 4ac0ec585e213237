/*
 * Lazily builds one ThreadPoolProxy and hands the same instance to every caller. Tasks given to
 * execute wait in an unbounded queue and run on numbered daemon threads.
 */
package com.brarinor.fwapp.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the app's one background pool, created on first use.
 */
public class ThreadManager {

    private static ThreadPoolProxy poolProxy;

    /**
     * Synchronized so that two threads calling at once cannot each build a pool.
     */
    public static synchronized ThreadPoolProxy getPoolProxy() {
        if (poolProxy == null) {
            // One more thread than there are processors; for example, 8 processors give a pool of
            // 9 threads.
            poolProxy = new ThreadPoolProxy(Runtime.getRuntime().availableProcessors() + 1);
        }
        return poolProxy;
    }

    /**
     * A fixed-size pool for background work (database, files, map data). Its threads are daemons
     * and end after 30 s without work.
     */
    public static class ThreadPoolProxy {
        private final ThreadPoolExecutor executor;

        public ThreadPoolProxy(int poolSize) {
            // A counter per pool that numbers threads ThreadPoolProxy-1, -2 and so on as they are
            // created.
            final AtomicInteger count = new AtomicInteger();
            // Core and maximum size are equal and the queue has no bound, so extra tasks wait in
            // the queue and no threads are added beyond poolSize.
            executor = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "ThreadPoolProxy-" + count.incrementAndGet());
                    // Daemon threads do not keep the JVM alive at exit.
                    thread.setDaemon(true);
                    return thread;
                }
            });
            // Without this, core threads would never time out. With it, every idle thread ends
            // after 30 s and is created again for the next task.
            executor.allowCoreThreadTimeOut(true);
        }

        public void execute(Runnable task) {
            executor.execute(task);
        }
    }
}
