package pl.garvafen.instafetch;

import android.app.Activity;
import android.content.DialogInterface;

import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.Constants;

class MiscSettingsChoiceDialogListener implements DialogInterface.OnClickListener {

	final MiscSettings settings;
	final Activity activity;
	
	MiscSettingsChoiceDialogListener(MiscSettings settings, Activity activity){
		this.settings = settings;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// If option supported (not paid) then save user its choice,
		// else show resource notification that this is 
		// a paid only feature and user should upgrade the application.
		if (which != 1)
		{
			UserPreferences.setDefaultArticleTouchAction(this.activity, which);
		}
		else
		{
			ProOnlyDialogs.showProOnlyDialog(this.activity, Constants.VALUE_10);
		}

		// Dismissed in both branches.
		dialog.dismiss();
	}
}
