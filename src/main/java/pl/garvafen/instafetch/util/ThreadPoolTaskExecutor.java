/*
 * Runs each task on a cached thread pool, which reuses idle threads and starts new ones when all
 * are busy.
 */
package pl.garvafen.instafetch.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolTaskExecutor implements TaskExecutor {
    private final ExecutorService executor =
        Executors.newCachedThreadPool();

    @Override
    public void execute(final Runnable runnable) {
        if (runnable == null)
            throw new IllegalArgumentException(
                "Argument runnable can't be null."
            );

        // submit wraps the task in a Future that is discarded, so an exception the task throws is
        // held there instead of reaching the thread's handler.
        executor.submit(runnable);
    }
}
