/*
 * Saves the locale of the chosen LanguageOption as the default language each time the spinner
 * selection changes. When nothing is selected, the stored default stays as it was.
 */
package pl.garvafen.instafetch;

import android.view.View;
import android.widget.AdapterView;

final class ListeningSettingsSpinnerItemListener implements AdapterView.OnItemSelectedListener {
	
	final ListeningSettingsSpinnerTask task;

	ListeningSettingsSpinnerItemListener(ListeningSettingsSpinnerTask task){
		
		this.task = task;	
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		Object item = parent.getItemAtPosition(position);
		// The cast holds because ListeningSettingsSpinnerTask fills the spinner with an
		// ArrayAdapter of LanguageOption.
		final LanguageOption option = (LanguageOption)item;
		ListeningSettings.saveDefaultLanguage(this.task.owner, option.getLocale());
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
