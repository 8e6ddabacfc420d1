/*
 * Empty click handler tied to a SyncingSettings instance; a click on its button runs no code.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;

final class SyncingSettingsNoOpListener implements DialogInterface.OnClickListener
{
	final SyncingSettings settings;

	SyncingSettingsNoOpListener(SyncingSettings settings)
	{
		this.settings = settings;
	}

	public final void onClick(DialogInterface dlg, int which)
	{
	}
}
