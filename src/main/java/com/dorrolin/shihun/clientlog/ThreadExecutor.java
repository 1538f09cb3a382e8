/*
 * Contract for running tasks now or after a delay in milliseconds, and for shutting down.
 */
package com.dorrolin.shihun.clientlog;

public interface ThreadExecutor {
    void submit(Runnable runnable);
    void schedule(Runnable command, long milliSecondsDelay);
    void teardown();
}
