/*
 * Receives the string key of a preference after it changes.
 */
package pl.garvafen.instafetch.preferences;

public interface PreferenceListener {
	
	public void onPreferenceChanged(final String preferenceKey);
	
}
