/*
 * Contract for splitting a text into an array of sentence strings.
 */
package pl.garvafen.instafetch.speech;

public interface SentenceExtractor {
    String[] extractSentences(String text);
}
