/*
 * Builds the text-to-speech speaker for the settings screen, stores it in the owner's speaker
 * field and gives it the owner's task executor. The activity is registered as the listener before
 * initialize is called, so it is in place when initialization begins.
 */
package pl.garvafen.instafetch;

import pl.garvafen.instafetch.speech.PlainSentenceExtractor;
import pl.garvafen.instafetch.speech.TextToSpeechSpeaker;

/**
 * A runnable class that initialises the TTS Engine and everything else related to it.
 *
 */
final class ListeningSettingsCreateSpeakerTask implements Runnable {

	final ListeningSettings owner;
	final ListeningSettings activity;

	ListeningSettingsCreateSpeakerTask(ListeningSettings owner, ListeningSettings activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	public final void run() {
		
		PlainSentenceExtractor sentenceExtractor = new PlainSentenceExtractor();
		
		this.owner.speaker = new TextToSpeechSpeaker(this.activity, sentenceExtractor, this.owner.taskExecutor);
				
		this.owner.speaker.setListener(this.activity);
		
		this.owner.speaker.initialize();
	}
}
