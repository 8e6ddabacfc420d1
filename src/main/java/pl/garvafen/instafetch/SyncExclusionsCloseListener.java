/*
 * Close button handler for the sync exclusions dialog; it only dismisses, since
 * SyncExclusionChoiceListener saves each toggle at once.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;

final class SyncExclusionsCloseListener implements DialogInterface.OnClickListener
{
	final SyncExclusionsDialog dialog;

	SyncExclusionsCloseListener(SyncExclusionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dlg, int which)
	{
		dlg.dismiss();
	}
}
