package com.taobao.hotfix.util;

import java.util.concurrent.ThreadFactory;

/**
 * Names each thread of an ExecutorFactory pool after the pool, with a process-wide count, e.g.
 * "HotFix-Load-1".
 */
class NamedThreadFactory implements ThreadFactory {
    private final String name;

    NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The counter is shared by every pool, so one pool's numbers can have gaps.
        return new Thread(r, name + "-" + ExecutorFactory.threadCounter.incrementAndGet());
    }
}
