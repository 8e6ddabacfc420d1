/*
 * Fills the default-language spinner from the owner's languageItems and restores the speed bar,
 * pitch bar and spinner selection from values captured at construction, then attaches the
 * selection listener. The listener is given this task so it can reach the owner when saving a
 * choice.
 */
package pl.garvafen.instafetch;

import android.content.Context;
import android.widget.ArrayAdapter;

final class ListeningSettingsSpinnerTask implements Runnable {
	
	final ListeningSettings owner;
	final Context context;
	final int speedProgress;
	final int pitchProgress;
	final int selectedIndex;

	ListeningSettingsSpinnerTask(ListeningSettings owner, Context context,
			int speedProgress, int pitchProgress, int selectedIndex) {
		
		this.owner = owner;
		this.context = context;
		this.speedProgress = speedProgress;
		this.pitchProgress = pitchProgress;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public void run() {
		
		ArrayAdapter<LanguageOption> adapter = new ArrayAdapter<LanguageOption>(this.context, android.R.layout.simple_spinner_item, this.owner.languageItems);
		adapter.setDropDownViewResource(R.layout.spinner_item);
		this.owner.defaultLanguageSpinner.setAdapter(adapter);
		
		this.owner.speedSeekBar.setProgress(this.speedProgress);
		this.owner.pitchSeekBar.setProgress(this.pitchProgress);
		// selectedIndex must fall within languageItems, since it indexes the adapter built just
		// above.
		this.owner.defaultLanguageSpinner.setSelection(this.selectedIndex);
		this.owner.defaultLanguageSpinner.setOnItemSelectedListener(new ListeningSettingsSpinnerItemListener(this));
	}
}
