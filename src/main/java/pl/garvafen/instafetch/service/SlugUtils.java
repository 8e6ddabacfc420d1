/*
 * Turns a folder name into the lowercase path segment used in folder URLs: ASCII letters and
 * digits are kept in lowercase, and each run of other characters becomes a single hyphen.
 */
package pl.garvafen.instafetch.service;

import pl.garvafen.util.StringTrimmer;

public final class SlugUtils {

    public static String toSlug(String folderName) {
        if (folderName == null) throw new IllegalArgumentException("Argument folderName can't be null.");

        final int length = folderName.length();
        // An empty name gives an empty slug and is not passed to the trimmer.
        if (length == 0) return "";
        
        StringBuilder slug = new StringBuilder();
        // Set after a hyphen is written, so "Folder & Notes" gives "folder-notes" instead of three
        // hyphens; letters outside ASCII also count as separators.
        boolean previousCharHadntBeenAppended = false;
        for (int i = 0; i < length; ++i) {
            char c = folderName.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                slug.append(Character.toLowerCase(c));
                previousCharHadntBeenAppended = false;
            }
            else {
                if (previousCharHadntBeenAppended) continue;
                slug.append('-');
                previousCharHadntBeenAppended = true;
            }
        }

        // The hyphens in the built slug are passed to StringTrimmer.trimChars before the slug is
        // returned.
        return StringTrimmer.trimChars(slug.toString(), "-");
    }

}
