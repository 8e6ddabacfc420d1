/*
 * Handles the No button of the update dialog: for a mandatory update it stops InstaFetchService
 * and finishes the activity, while for an optional one it does nothing.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;

import pl.garvafen.instafetch.services.InstaFetchService;

final class UpdateDialogExitListener
  implements DialogInterface.OnClickListener
{
  final UpdateDialogTask dialogTask;
  final boolean optional;

  UpdateDialogExitListener(UpdateDialogTask dialogTask, boolean optional)
  {
    this.dialogTask = dialogTask;
    this.optional = optional;
  }

  public final void onClick(DialogInterface dlg, int which)
  {
    if (!optional)
    {
      InstaFetchService.stop(dialogTask.activity);
      dialogTask.activity.finish();
    }
  }
}
