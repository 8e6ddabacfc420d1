/*
 * Display themes, stored by constant name and read back with valueOf.
 */
package pl.garvafen.instafetch.preferences;

public enum Theme {
	ClassicLight, ClassicDark, ModernLight, ModernDark;
}
