/*
 * Writes the auto-detect language checkbox state to UserPreferences through the stored activity on
 * every checked-state change. The preference follows the box directly, with no separate save step.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.widget.CompoundButton;

import pl.garvafen.instafetch.preferences.UserPreferences;

/**
 * A onCheckedChangeListener that stores the current state of the auto language detection checkbox.
 *
 */
final class ListeningSettingsAutoDetectToggleListener implements CompoundButton.OnCheckedChangeListener {

	final ListeningSettings owner;
	final Activity activity;
	
	ListeningSettingsAutoDetectToggleListener(ListeningSettings owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		UserPreferences.setAutoDetectSpeechLanguageEnabled(this.activity, isChecked);
	}
}
