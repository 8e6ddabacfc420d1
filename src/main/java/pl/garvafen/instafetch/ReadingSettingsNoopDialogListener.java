package pl.garvafen.instafetch;

import android.content.DialogInterface;

/**
 * Dialog click handler for ReadingSettings that takes no action on any press, whatever button
 * index arrives.
 */
class ReadingSettingsNoopDialogListener implements DialogInterface.OnClickListener {

	final ReadingSettings settings;
	
	ReadingSettingsNoopDialogListener(ReadingSettings settings){
		this.settings = settings;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// No operation here.
	}
}
