package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.net.WebClient;
import pl.garvafen.instafetch.util.ErrorReporter;
import pl.garvafen.instafetch.util.ServiceLocator;

/**
 * Runs on a worker or handler thread and starts an error report for this activity; the report's
 * follow-up work runs on the shared task executor.
 */
final class ErrorReportRunnable implements Runnable
{
    final Dashboard dashboard;
    final Activity activity;

    ErrorReportRunnable( Dashboard dashboard, Activity activity )
    {
        this.dashboard = dashboard;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // Any exception here is swallowed, so a failing report never reaches the caller's thread.
        try
        {
            WebClient webClient =
                    ServiceLocator.getWebClient( this.activity );
            new ErrorReporter(
                    this.activity, webClient, ServiceLocator.getTaskExecutor()
            ).
                    scheduleReport();
        } catch ( Exception e )
        {
        }
    }
}
