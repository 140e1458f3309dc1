package com.solnevik.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtil {

    /** Shared pool for short background work. */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadUtil() {
    }
}
