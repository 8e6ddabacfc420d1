/*
 * Applies one enabled flag to all eight interactive controls of the ListeningSettings screen: both
 * seek bars, both checkboxes, the language spinner, and the install, reset and sample buttons. A
 * single call therefore never leaves them in mixed states.
 */
package pl.garvafen.instafetch;

/**
 * A runnable class that tells the ListeningSettings activity to update its views.
 *
 */
final class ListeningSettingsEnableTask implements Runnable {

	final ListeningSettings owner;
	final boolean enabled;

	ListeningSettingsEnableTask(final ListeningSettings owner, final boolean enabled) {
		
		this.owner = owner;
		this.enabled = enabled;
	}
	
	public final void run() {
		
		this.owner.speedSeekBar.setEnabled(this.enabled);
		this.owner.pitchSeekBar.setEnabled(this.enabled);
		this.owner.autoDetectLanguageCheckBox.setEnabled(this.enabled);
		this.owner.autoStartSpeechCheckBox.setEnabled(this.enabled);
		this.owner.defaultLanguageSpinner.setEnabled(this.enabled);
		this.owner.installVoicesButton.setEnabled(this.enabled);
		this.owner.resetButton.setEnabled(this.enabled);
		this.owner.playSampleButton.setEnabled(this.enabled);
	}
}
