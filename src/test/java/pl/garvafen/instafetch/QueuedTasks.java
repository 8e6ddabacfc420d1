package pl.garvafen.instafetch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Collection;

import pl.garvafen.instafetch.database.ModelObserverRegistry;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.services.InstaFetchService;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.instafetch.util.TaskExecutor;

/**
 * The app's TaskExecutor in tests: install() puts it into ServiceLocator in place of the thread pool
 * (and clears the static state that screens of earlier tests left: the sync service's, the
 * listeners of preferences, service and model, the toast throttle, the screens' resumed flags); queued tasks run when the test calls
 * run() (on the test thread, idling the main looper between tasks) or drain() (on the caller's thread).
 */
public final class QueuedTasks implements TaskExecutor {
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();

    public static QueuedTasks install() throws Exception {
        QueuedTasks tasks = new QueuedTasks();
        reset();
        set(ServiceLocator.class, "taskExecutor", tasks);
        return tasks;
    }

    /** Drops the executor and the static state above; tests call it when done, so no screen of theirs outlives them. */
    public static void reset() throws Exception {
        set(ServiceLocator.class, "taskExecutor", null);
        set(InstaFetchService.class, "sharedTaskExecutor", null);
        set(InstaFetchService.class, "instance", null);
        set(InstaFetchService.class, "serviceRunning", false);
        clear(InstaFetchService.class, null, "listeners");
        clear(UserPreferences.class, null, "listeners");
        clear(ModelObserverRegistry.class, ModelObserverRegistry.getInstance(), "observers");
        Toaster.lastToastTime = -1;
        set(Dashboard.class, "resumed", false);
        ViewFolder.resumed = false;
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void clear(Class<?> owner, Object instance, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Collection<?> listeners = (Collection<?>) field.get(instance);
        synchronized (listeners) {
            listeners.clear();
        }
    }

    @Override
    public synchronized void execute(Runnable task) {
        queue.add(task);
    }

    private synchronized Runnable next() {
        return queue.poll();
    }

    public void drain() {
        for (Runnable task = next(); task != null; task = next()) task.run();
    }

    public void run() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Runnable task = next(); task != null; task = next()) {
            task.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
