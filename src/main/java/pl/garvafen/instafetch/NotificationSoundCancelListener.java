/*
 * Cancel button handler for the notification sound dialog; it saves nothing, so the stored sound
 * stays unchanged.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;

final class NotificationSoundCancelListener implements DialogInterface.OnClickListener
{
	final NotificationSoundDialog dialog;

	NotificationSoundCancelListener(NotificationSoundDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dlg, int which)
	{
	}
}
