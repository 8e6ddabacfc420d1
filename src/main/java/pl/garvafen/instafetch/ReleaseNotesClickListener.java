/*
 * Handles the OK button of the release notes dialog. It stores the runnable's version code as the
 * latest one read in the dashboard's app preferences, then dismisses the dialog.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.util.AppLog;

final class ReleaseNotesClickListener implements DialogInterface.OnClickListener
{
    final ReleaseNotesDialogRunnable runnable;

    ReleaseNotesClickListener( ReleaseNotesDialogRunnable runnable )
    {
        this.runnable = runnable;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        try
        {
            // A database failure is only logged; the dialog is dismissed anyway, and the version
            // code stays unrecorded.
            this.runnable.dashboard.appPrefs.setLatestVersionCodeOfReadReleaseNotes(
                    runnable.versionCode );
        } catch ( DatabaseException e )
        {
            AppLog.logError(
                    this.runnable.activity,
                    "Repository error occurred while trying to set latestVersionCodeOfReadReleaseNotes app meta data.",
                    e
            );
        }
        dialog.dismiss();
    }
}
