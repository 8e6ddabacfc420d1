package pl.garvafen.instafetch;

import java.util.Comparator;

/**
 * Orders voices by language, ignoring case; voices of one language keep their order.
 */
final class VoiceInfoLanguageComparator implements Comparator {
	@SuppressWarnings("unused")
	final VoicesListView owner;

	VoiceInfoLanguageComparator(VoicesListView owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object object1, Object object2) {
		VoiceInfo voiceLeft = (VoiceInfo)object1;
		VoiceInfo voiceRight = (VoiceInfo)object2;
		return String.CASE_INSENSITIVE_ORDER.compare(voiceLeft.getLanguage(), voiceRight.getLanguage());
	}
}
