/*
 * Background job queued by ErrorReporter.scheduleReport; holding the shared static lock means two
 * such tasks never upload at once.
 */
package pl.garvafen.instafetch.util;

final class ErrorReportTask implements Runnable
{
    final ErrorReporter reporter;

    ErrorReportTask(ErrorReporter reporter)
    {
        this.reporter = reporter;
    }

    @Override
    public final void run()
    {
        synchronized (this.reporter.lock)
        {
            try
            {
                this.reporter.reportPendingErrors();
            }
            catch (Exception ex)
            {
            }
        }
    }
}
