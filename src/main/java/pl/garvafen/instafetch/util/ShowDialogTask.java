/*
 * Shows a dialog on the UI thread and, when linkify is set, makes the links in its message
 * clickable.
 */
package pl.garvafen.instafetch.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

final class ShowDialogTask implements Runnable {
    final Dialog dialog;
    final boolean linkify;
    final Activity activity;

    ShowDialogTask(final Dialog dialog,
                   final boolean linkify,
                   final Activity activity)
    {
        this.dialog = dialog;
        this.linkify = linkify;
        this.activity = activity;
    }

    public void run() {
        // Shown first because the dialog's views exist only once it has been created, which show
        // ensures, so the message view is looked up afterwards. With linkify set, the dialog must
        // contain a TextView with the android.R.id.message id.
        dialog.show();

        if (linkify) {
            final TextView messageView =
                (TextView)dialog.findViewById(android.R.id.message);

            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
