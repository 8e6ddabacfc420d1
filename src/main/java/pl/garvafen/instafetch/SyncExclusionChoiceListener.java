package pl.garvafen.instafetch;

import android.content.DialogInterface;

import pl.garvafen.instafetch.preferences.UserPreferences;

/**
 * Listener that saves each checkbox change at once, so closing the dialog is enough.
 */
final class SyncExclusionChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
	final SyncExclusionsDialog dialog;
	final String[] names;

	SyncExclusionChoiceListener(SyncExclusionsDialog dialog, String[] names)
	{
		this.dialog = dialog;
		this.names = names;
	}

	public final void onClick(DialogInterface dlg, int which, boolean isChecked)
	{
		// If we want to enable sync of specific folder, we have to remove its name
		// from the list of exclusions (and vice versa).
		if (isChecked)
		{
			UserPreferences.removeExcludedFolder(dialog.activity, names[which]);
		}
		else
		{
			UserPreferences.addExcludedFolder(dialog.activity, names[which]);
		}
	}
}
