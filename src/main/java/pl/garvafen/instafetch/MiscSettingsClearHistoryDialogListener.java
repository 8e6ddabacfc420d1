/*
 * Clears the recent search suggestions history when its dialog button is pressed, using the
 * MiscSettings instance to obtain the suggestions object. It ignores which button was pressed and
 * does not dismiss the dialog itself.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;

import pl.garvafen.instafetch.providers.MySearchRecentSuggestionsProvider;

/**
 * DialogInterface.OnClickListener which clears search history.
 */
class MiscSettingsClearHistoryDialogListener implements DialogInterface.OnClickListener {

	final MiscSettings settings;
	
	MiscSettingsClearHistoryDialogListener(MiscSettings settings) {
		
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		MySearchRecentSuggestionsProvider.getSuggestions(this.settings).clearHistory();
	}
}
