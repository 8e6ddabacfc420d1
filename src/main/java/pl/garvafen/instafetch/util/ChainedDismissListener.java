/*
 * Removes a dismissed dialog from DialogManager's shared per-owner dialog sets, and drops the
 * owner's entry once its set is empty. It then passes the dismissal on to the stored listener when
 * one is present.
 */
package pl.garvafen.instafetch.util;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.Set;

final class ChainedDismissListener implements DialogInterface.OnDismissListener {
    final Integer activityId;
    final Dialog dialog;
    final DialogInterface.OnDismissListener previousListener;

    ChainedDismissListener(final Integer activityId,
                           final Dialog dialog)
    {
        this.activityId = activityId;
        this.dialog = dialog;
        this.previousListener = null;
    }

    public void onDismiss(final DialogInterface dialogInterface) {
        if (activityId == null)
            throw new IllegalArgumentException(
                "Argument activityId can't be null."
            );

        if (dialog == null)
            throw new IllegalArgumentException(
                "Argument dialog can't be null."
            );

        final Set<Dialog> dialogs =
            DialogManager.activityDialogs.get(activityId);

        if (dialogs != null) {
            dialogs.remove(dialog);

            // Dropping the empty set keeps the map free of owners with no dialogs, and a later
            // registration under the same id creates a fresh set.
            if (dialogs.isEmpty())
                DialogManager.activityDialogs.remove(activityId);
        }

        if (previousListener != null)
            previousListener.onDismiss(dialogInterface);
    }
}
