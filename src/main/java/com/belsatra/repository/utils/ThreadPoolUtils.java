package com.belsatra.repository.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool of the given type.
 */
public class ThreadPoolUtils {

    public enum Type {
        /** Grows a thread per waiting task; corePoolSize threads stay alive, the others end after 60 s idle. */
        CachedThread
    }

    private final ExecutorService executor;

    public ThreadPoolUtils(Type type, int corePoolSize) {
        executor = new ThreadPoolExecutor(corePoolSize, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
