package com.dorrolin.shihun.clientlog;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs every task on one named thread, in the order given; a scheduled task runs there too, after
 * its delay.
 */
public class LogSingleThreadScheduler implements ThreadExecutor {
	private final ScheduledThreadPoolExecutor executor;

	public LogSingleThreadScheduler(final String name) {
		executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, name);
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	@Override
	public void submit(Runnable runnable) {
		executor.execute(runnable);
	}

	@Override
	public void schedule(Runnable command, long milliSecondsDelay) {
		executor.schedule(command, milliSecondsDelay, TimeUnit.MILLISECONDS);
	}

	@Override
	public void teardown() {
		executor.shutdownNow();
	}
}
