/*
 * Minimal executor abstraction; ErrorReporter queues its upload tasks through it.
 */
package pl.garvafen.instafetch.util;

public interface TaskExecutor
{
    void execute(Runnable task);
}
