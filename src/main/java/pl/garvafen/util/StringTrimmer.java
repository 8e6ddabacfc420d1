/*
 * Removes runs of the given characters from both ends of a string and keeps any inner occurrences.
 * Each character in charactersToTrim is a separate candidate, not part of a sequence to match.
 */
package pl.garvafen.util;

public final class StringTrimmer {

    public static String trimChars(String s, final String charactersToTrim) {
        if (s == null) {
            throw new IllegalArgumentException("Argument s can't be null.");
        }

        if (charactersToTrim == null) {
            throw new IllegalArgumentException("Argument charactersToTrim can't be null.");
        }

        if (charactersToTrim.length() == 0) {
            return s;
        }

        int len = s.length();
        if (len == 0) {
            return s;
        }

        int start = 0;
        int end = len - 1;
        // For example, trimChars("--a-b--", "-") stops start at 2 and end at 4, and substring(2,
        // 5) then gives "a-b".
        while ((start < len) && StringTrimmer.containsChar(charactersToTrim, s.charAt(start))) {
            ++start;
        }
        // A string made only of trim characters returns here, before the right-hand scan runs.
        if (start >= len) {
            return "";
        }

        while ((end >= 0) && StringTrimmer.containsChar(charactersToTrim, s.charAt(end))) {
            --end;
        }
        if (end < 0) {
            return "";
        }

        if (start > end) {
            return "";
        }

        // end is the last kept index, so substring takes end + 1 as its bound.
        s = s.substring(start, end + 1);

        return s;
    }

    /**
     * This is a linear scan of the trim set for each character, so the worst-case cost is the
     * string's length times the size of the set.
     */
    private static boolean containsChar(String s, char ch) {
        if (s == null) {
            throw new IllegalArgumentException("Argument s can't be null.");
        }

        boolean charFound = false;

        int sLen = s.length();
        for (int i = 0; i < sLen; ++i) {
            char tempChar = s.charAt(i);

            if (tempChar == ch) {
                charFound = true;
                break;
            }
        }

        return charFound;
    }

}
