/*
 * Stand-in for the outside sign-in SDK (not rebuilt): runs the managers' server calls off the main
 * thread.
 */
package cn.com.chinatelecom.account.lib.base.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseManager {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    protected static void execute(Runnable task) {
        executor.execute(task);
    }
}
