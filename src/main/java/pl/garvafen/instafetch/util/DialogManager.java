/*
 * Tracks the dialogs each owner id has open, and shows or dismisses them on the owning activity's
 * UI thread. The static map from owner id to a set of dialogs is shared with
 * ChainedDismissListener, which removes each dialog as it is dismissed. Showing installs that
 * listener, registers the dialog and posts ShowDialogTask. Dismissing an owner's dialogs unmaps
 * its set and posts DismissDialogsTask. Map changes made here go through methods synchronized on
 * the class, so registrations and clears from different threads don't interleave.
 */
package pl.garvafen.instafetch.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import pl.garvafen.instafetch.R;

public final class DialogManager {
    /**
     * Package-private so ChainedDismissListener can update it. Keys compare by Integer value.
     */
    static HashMap<Integer,Set<Dialog>> activityDialogs =
        new HashMap<Integer,Set<Dialog>>();

    public static synchronized void
        showDialog(final Activity activity,
                   final Integer activityId,
                   final Dialog dialog,
                   final boolean linkify)
    {
        registerAndShowDialog(activity, activityId, dialog, linkify);
    }

    public static synchronized void
        showDialog(final Activity activity,
                   final Integer activityId,
                   final Dialog dialog)
    {
        // Defaults to a plain message with no clickable links.
        showDialog(activity, activityId, dialog, false);
    }

    public static synchronized void
        dismissActivityDialogs(final Activity activity,
                               final Integer activityId)
    {
        if (activity == null)
            throw new IllegalArgumentException(
                "Argument activity can't be null."
            );

        if (activityId == null)
            throw new IllegalArgumentException(
                "Argument activityId can't be null."
            );

        clearActivityDialogs(activity, activityId);
    }

    public static void
        showNoCredentialsDialog(final Activity activity,
                                final Integer activityId,
                                final DialogInterface.OnClickListener buttonListener)
    {
        // Uses the activity as the builder's context and is registered under the given owner id,
        // so dismissActivityDialogs for that id also closes it.
        final Dialog dialog =
            new AlertDialog.Builder(activity)
                .setIcon(R.drawable.ic_dialog_info)
                .setTitle(R.string.dialog_title_information)
                .setMessage(R.string.dialog_message_credentials_not_set)
                .setPositiveButton(R.string.btn_ok, buttonListener)
                .create();

        DialogManager.showDialog(activity, activityId, dialog);
    }

    // Helper Methods

    private static synchronized void
        registerDialog(final Integer activityId, final Dialog dialog)
    {
        if (activityId == null)
            throw new IllegalArgumentException(
                "Argument activityId can't be null."
            );

        if (dialog == null)
            throw new IllegalArgumentException(
                "Argument dialog can't be null."
            );

        Set<Dialog> dialogs = activityDialogs.get(activityId);

        // The first dialog for an id creates its set. Adding a dialog already in the set changes
        // nothing.
        if (dialogs == null) {
            dialogs = new HashSet<Dialog>();
            activityDialogs.put(activityId, dialogs);
        }

        dialogs.add(dialog);
    }

    private static synchronized void
        clearActivityDialogs(final Activity activity,
                             final Integer activityId)
    {
        if (activity == null)
            throw new IllegalArgumentException(
                "Argument activity can't be null."
            );

        if (activityId == null)
            throw new IllegalArgumentException(
                "Argument activityId can't be null."
            );

        final Set<Dialog> dialogs = activityDialogs.get(activityId);

        if (dialogs != null) {
            // The entry is unmapped before the dismiss task runs. Dialogs shown later under the
            // same id therefore go into a new set, and the dismiss listeners' lookups no longer
            // reach the set being iterated.
            activityDialogs.remove(activityId);

            activity.runOnUiThread(new DismissDialogsTask(dialogs));
        }
    }

    private static synchronized void
        registerAndShowDialog(final Activity activity,
                              final Integer activityId,
                              final Dialog dialog,
                              final boolean linkify)
    {
        if (activity == null)
            throw new IllegalArgumentException(
                "Argument activity can't be null."
            );

        if (activityId == null)
            throw new IllegalArgumentException(
                "Argument activityId can't be null."
            );

        if (dialog == null)
            throw new IllegalArgumentException(
                "Argument dialog can't be null."
            );

        // The listener is installed before the show is posted, so any dismissal after showing
        // updates the registry.
        dialog.setOnDismissListener(
            new ChainedDismissListener(activityId, dialog)
        );

        // Registration happens before the show is posted, so a dismissActivityDialogs call made
        // right after this returns already includes the dialog.
        registerDialog(activityId, dialog);

        activity.runOnUiThread(
            new ShowDialogTask(dialog, linkify, activity)
        );
    }

}
