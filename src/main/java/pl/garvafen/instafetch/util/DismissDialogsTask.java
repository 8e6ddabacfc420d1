/*
 * Runs on the UI thread to dismiss every dialog in an owner's set, then empties that set, which
 * DialogManager has already unmapped.
 */
package pl.garvafen.instafetch.util;

import android.app.Dialog;

import java.util.Set;

final class DismissDialogsTask implements Runnable {
    final Set<Dialog> dialogs;

    DismissDialogsTask(final Set<Dialog> dialogs) {
        this.dialogs = dialogs;
    }

    public void run() {
        for (Dialog dialog : dialogs) dialog.dismiss();

        dialogs.clear();
    }
}
