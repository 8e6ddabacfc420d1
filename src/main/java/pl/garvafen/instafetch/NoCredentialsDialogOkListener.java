package pl.garvafen.instafetch;

import android.content.DialogInterface;

/**
 * OK handler of the no-credentials dialog: re-opens the guard in
 * ViewFolder.showNoCredentialsDialog, so the next sync attempt can show the dialog again.
 */
final class NoCredentialsDialogOkListener implements DialogInterface.OnClickListener {
    final ViewFolder viewFolder;

    NoCredentialsDialogOkListener(ViewFolder viewFolder) {
        this.viewFolder = viewFolder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        synchronized (viewFolder.lock) {
            viewFolder.noCredentialsDialogShown = false;
        }
    }
}
