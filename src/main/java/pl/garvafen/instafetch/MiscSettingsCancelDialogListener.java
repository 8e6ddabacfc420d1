/*
 * Dialog click handler whose onClick has an empty body, so any press it receives changes no
 * settings and triggers nothing further.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;

/**
 * DialogInterface.OnClickListener which does nothing.
 */
class MiscSettingsCancelDialogListener implements DialogInterface.OnClickListener {

	final MiscSettings settings;
	
	MiscSettingsCancelDialogListener(MiscSettings settings) {
		
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
