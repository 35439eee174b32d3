/*
 * Hands out one single-thread executor, created lazily and shared through a static field, so tasks
 * submitted through it run one at a time in submission order.
 */
package com.evlevio.myctu.tca.db;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TcaDBExecutorService {
	static ExecutorService executor;

	private TcaDBExecutorService() {
		if (null == executor) {
			executor = Executors.newSingleThreadExecutor();
		}
	}

	public static ExecutorService getExecutorService() {
		if (null == executor) {
			executor = Executors.newSingleThreadExecutor();
		}
		return executor;
	}

}
