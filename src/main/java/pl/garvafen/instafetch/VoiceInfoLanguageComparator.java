package pl.garvafen.instafetch;

import java.util.Comparator;

/**
 * Orders voices by language, ignoring case; voices of one language keep their order.
 */
final class VoiceInfoLanguageComparator implements Comparator {
	final VoicesListView owner;

	VoiceInfoLanguageComparator(VoicesListView owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object voice1, Object voice2) {
		return String.CASE_INSENSITIVE_ORDER.compare(((VoiceInfo) voice1).getLanguage(), ((VoiceInfo) voice2).getLanguage());
	}
}
