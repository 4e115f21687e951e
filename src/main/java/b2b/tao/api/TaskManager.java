/*
 * Runs background work one task at a time on a single daemon thread, in the order the tasks were
 * submitted. One instance is created lazily and shared.
 */
package b2b.tao.api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台任务：按提交顺序在一个后台线程上执行
 */
public class TaskManager {

	private static TaskManager instance;

	/**
	 * One worker thread, so tasks never overlap and a slow task delays every task queued after it.
	 * Being a daemon, the thread does not keep the process alive.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "TaskManager");
			thread.setDaemon(true);
			return thread;
		}
	});

	private TaskManager() {
	}

	/**
	 * synchronized so that two threads calling at once cannot create two instances, each with its
	 * own executor.
	 */
	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		// Returns at once; the task runs later on the worker thread, not the caller's.
		executor.execute(task);
	}
}
