/*
 * Wraps the UpdateChecker.checkForUpdates call for this activity in a Runnable, so the check can
 * be handed to a thread or handler.
 */
package pl.garvafen.instafetch;

import android.app.Activity;

/**
 * Runs the update check.
 */
final class UpdateCheckRunnable implements Runnable
{
    final Dashboard dashboard;
    final Activity activity;

    UpdateCheckRunnable( Dashboard dashboard, Activity activity )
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
