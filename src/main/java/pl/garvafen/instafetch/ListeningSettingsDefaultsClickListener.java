package pl.garvafen.instafetch;

import android.view.View;

/**
 * A simple onClickListener that sets some default settings.
 *
 */
final class ListeningSettingsDefaultsClickListener implements View.OnClickListener {

	final ListeningSettings owner;

	ListeningSettingsDefaultsClickListener(ListeningSettings owner) {
		this.owner = owner;
	}
	
	public final void onClick(View view) {
		
		this.owner.resetAutoDetectLanguage();
		this.owner.resetAutoStart();
		// 50 is the default position for both speed and pitch bars.
		this.owner.speedSeekBar.setProgress(50);
		this.owner.pitchSeekBar.setProgress(50);
		// Progress set in code never reaches onStopTrackingTouch, so the defaults are stored here.
		ListeningSettings.resetTtsSpeed(this.owner);
		ListeningSettings.resetTtsPitch(this.owner);
		
		this.owner.updateDefaultLanguage();

		this.owner.setupLanguageSpinner();
	}
}
