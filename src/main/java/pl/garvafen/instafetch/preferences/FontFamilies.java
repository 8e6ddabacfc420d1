/*
 * Resolves a font family name to a prebuilt CustomFont through two parallel arrays: indexOfFamily
 * finds the name's position in familyNames, and getFont returns the font at that same position in
 * fonts.
 */
package pl.garvafen.instafetch.preferences;

import pl.garvafen.instafetch.webview.CustomFont;

public final class FontFamilies {
	
	/**
	 * Must list the same families in the same order as fonts, since an index found in this array
	 * is used to read that one.
	 */
	private static final String[] familyNames = { "Serif", "Sans-Serif", "Cardo", "Ubuntu", "OpenDyslexic" };
	private static final CustomFont[] fonts =
			new CustomFont[] { CustomFont.fromFamily("Serif"), CustomFont.fromFamily("Sans-Serif"),
					CustomFont.create("Cardo", "Cardo-Regular.ttf", "Cardo-Bold.ttf", "Cardo-Italic.ttf", null),
					CustomFont.create("Ubuntu", "Ubuntu-Regular.ttf", "Ubuntu-Bold.ttf", "Ubuntu-Italic.ttf",
							"Ubuntu-BoldItalic.ttf"),
					CustomFont.create("OpenDyslexic", "OpenDyslexic-Regular.ttf", "OpenDyslexic-Bold.ttf",
							"OpenDyslexic-Italic.ttf", "OpenDyslexic-BoldItalic.ttf") };
	
	/**
	 * Uses exact, case-sensitive equals, so "cardo" gives -1 while "Cardo" gives 2.
	 */
	private static int indexOfFamily(final String fontFamily) {
		if(fontFamily == null) {
			throw new IllegalArgumentException("Argument fontFamily can't be null.");
		}
		int index = 0;
		for(final String name : familyNames) {
			if(name.equals(fontFamily)) {
				return index;
			}
			++index;
		}
		return -1;
	}
	
	// Unknown families fall back to Cardo, or to the first font if Cardo is missing.
	public static CustomFont getFont(final String fontFamily) {
		if(fontFamily == null || fontFamily.length() == 0) {
			throw new IllegalArgumentException("Argument fontFamily can't be null nor empty.");
		}
		int index = indexOfFamily(fontFamily);
		if(index < 0) {
			index = indexOfFamily("Cardo");
			if(index < 0) {
				index = 0;
			}
		}
		return fonts[index];
	}
	
}
