/*
 * Speaks a short sample using the stored speed, pitch and language preferences. The controls are
 * disabled first, then the sample text is looked up, and the speaker is configured before speak is
 * called.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.view.View;

import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.util.LocaleUtils;

/**
 * A simple onClickListener that plays some speech in the selected settings.
 *
 */
final class ListeningSettingsPlaySampleClickListener implements View.OnClickListener {

	final ListeningSettings owner;
	final Activity activity;

	ListeningSettingsPlaySampleClickListener(ListeningSettings owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		
		ListeningSettings.setControlsEnabled(this.owner, false);
		
		final String language = UserPreferences.getTtsLanguage(this.activity);
				
		// The stored language preference is used directly as the map key, so keys must be in the
		// same form as that preference.
		String text = (String)ListeningSettings.descriptionsByLocale.get(language);
		
		if (text == null || text.length() == 0)
		{
			//If we cant find text in given language, read in english.
			text = (String)ListeningSettings.descriptionsByLocale.get("en_US");
		}
		
		// The stored values pass through progressToSpeed and progressToPitch before reaching the
		// speaker, and the same language string used for the text lookup is parsed into a Locale.
		this.owner.speaker.setSpeechRate(ListeningSettings.progressToSpeed(UserPreferences.getTtsSpeed(this.activity)));
		this.owner.speaker.setPitch(ListeningSettings.progressToPitch(UserPreferences.getTtsPitch(this.activity)));
		this.owner.speaker.setLanguage(LocaleUtils.parseLocale(language));
		this.owner.speaker.speak(text, null);
	}
}
