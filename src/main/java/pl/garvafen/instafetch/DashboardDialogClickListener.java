package pl.garvafen.instafetch;

import android.content.DialogInterface;

/**
 * Button handler of the dashboard's no-credentials dialog; lets the dialog be shown again.
 */
final class DashboardDialogClickListener implements DialogInterface.OnClickListener
{
    final Dashboard dashboard;

    DashboardDialogClickListener( Dashboard dashboard )
    {
        this.dashboard = dashboard;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        // Holds the dashboard's lock so the confirmation cannot interleave with other work
        // guarded by that lock.
        synchronized ( this.dashboard.lock )
        {
            Dashboard.clearDialogShowing( this.dashboard );
        }
    }
}
