/*
 * Builds and shows the release notes dialog for one version code. The dialog has a title, the
 * given message and a single OK button. That button is wired to ReleaseNotesClickListener, which
 * reads this runnable's dashboard, activity and versionCode.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.app.AlertDialog;

import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DialogManager;

final class ReleaseNotesDialogRunnable implements Runnable
{
    final Dashboard dashboard;
    final int versionCode;
    final String message;
    final Activity activity;

    ReleaseNotesDialogRunnable(
            Dashboard dashboard, Activity activity, String message, int versionCode
    )
    {
        this.dashboard = dashboard;
        this.activity = activity;
        this.message = message;
        this.versionCode = versionCode;
    }

    @Override
    public final void run()
    {
        // Not cancelable, so back or an outside tap cannot close the dialog. Only OK closes it,
        // and only OK records the version as read.
        AlertDialog dialog = new AlertDialog.Builder( this.activity ).
                setTitle( R.string.dialog_title_release_notes ).
                setMessage( this.message ).
                setCancelable( false ).
                setPositiveButton(
                        R.string.btn_ok, new ReleaseNotesClickListener(
                                this
                        )
                ).create();
        DialogManager.showDialog( this.activity, Constants.DASHBOARD_HELPERS, dialog );
    }
}
