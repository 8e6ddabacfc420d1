package pl.garvafen.instafetch;

import android.app.Activity;

/**
 * Despite its name, this only runs the update check.
 */
final class DashboardRefreshRunnable implements Runnable
{
    final Dashboard dashboard;
    final Activity activity;

    DashboardRefreshRunnable( Dashboard dashboard, Activity activity )
    {
        this.dashboard = dashboard;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        UpdateChecker.checkForUpdates( this.activity );
    }
}
