/*
 * Orders LanguageOption items by label, ignoring case, so "english" sorts before "French"; the raw
 * Comparator casts both arguments and throws ClassCastException for any other type.
 */
package pl.garvafen.instafetch;

import java.util.Comparator;

final class LanguageLabelComparator implements Comparator {

	@SuppressWarnings("unused")
	final ListeningSettings owner;
	
	LanguageLabelComparator(ListeningSettings owner){
		this.owner = owner;
	}
	
	@Override
	public int compare(Object object1, Object object2) {
		
		LanguageOption optionLeft = (LanguageOption)object1;
		LanguageOption optionRight = (LanguageOption)object2;

		return String.CASE_INSENSITIVE_ORDER.compare(optionLeft.getLabel(), optionRight.getLabel());
	}
}
