/*
 * Uncaught-exception handler that first logs the throwable through AppLog. It then forwards the
 * same thread and throwable to the handler passed in at construction, so that handler's behavior
 * still follows. When that handler is null, the exception is only logged.
 */
package pl.garvafen.instafetch;

import android.content.Context;

import pl.garvafen.instafetch.util.AppLog;

final class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler
{
    final Thread.UncaughtExceptionHandler defaultHandler;
    final Context context;
    final InstaFetchApplication application;

    LoggingExceptionHandler(
            InstaFetchApplication application, Context context,
            Thread.UncaughtExceptionHandler defaultHandler
    )
    {
        this.application = application;
        this.context = context;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException( Thread thread, Throwable ex )
    {
        AppLog.logError(
                this.context,
                "An exception has been thrown that was uncaught.", ex
        );
        if ( this.defaultHandler != null )
        {
            this.defaultHandler.uncaughtException( thread, ex );
        }
    }
}
