package pl.garvafen.instafetch;

import java.util.Locale;

final class LanguageOption {
	
	private final Locale locale;
	private final String label;
	
	/**
	 * Initializes an instance with the specified arguments.
	 * @param languageLocale The locale.
	 * @param languageLabel The label.
	 */
	public LanguageOption(final Locale languageLocale, final String languageLabel) {
		
		// Locale cannot be null and the label cannot be null or empty, so getLocale and getLabel
		// never return null.
		if (languageLocale == null) {
			throw new IllegalArgumentException("Argument languageLocale can't be null.");
		}
		
		if (languageLabel == null || languageLabel.length() == 0) {
			throw new IllegalArgumentException("Argument languageLabel can't be null nor empty.");
		}
		
		this.locale = languageLocale;
		this.label = languageLabel;
	}

	/**
	 * Gets the label.
	 */
	public String toString() { 
		return this.label;
	}

	/**
	 * Gets the locale.
	 */
	public Locale getLocale() { 
		return this.locale;
	}
	
	/**
	 * Gets the label.
	 */
	public String getLabel() { 
		return this.label;
	}
}
