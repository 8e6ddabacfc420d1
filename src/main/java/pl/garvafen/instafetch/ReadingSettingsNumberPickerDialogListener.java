/*
 * Applies the font size chosen in a number picker dialog. onClick reads the picker's value and,
 * only when it differs from the size the dialog opened with, saves it to UserPreferences and
 * dismisses the dialog.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.content.DialogInterface;

import com.quietlycoding.android.picker.NumberPicker;

import pl.garvafen.instafetch.preferences.UserPreferences;

/**
 * DialogInterface.OnClickListener handling font size changes.
 */
class ReadingSettingsNumberPickerDialogListener implements DialogInterface.OnClickListener
{
	final ReadingSettings settings;
	final NumberPicker picker;
	final int initial;
	final Activity activity;
	
	ReadingSettingsNumberPickerDialogListener(ReadingSettings settings, NumberPicker picker, int initial, Activity activity){
		
		this.settings = settings;
		this.picker = picker;
		this.initial = initial;
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		// f is called on the picker before d is read, and the result of d is used as the chosen
		// size.
		this.picker.f();
		
		int fontSize = this.picker.d();
		
		// If user changed the original size, then notify preferences!
		if (fontSize != this.initial)
		{
			UserPreferences.setFontSize(this.activity, fontSize);
			
			// When the value equals the initial size, nothing is saved and the dialog is not
			// dismissed here.
			dialog.dismiss();	
		}
	}
}
