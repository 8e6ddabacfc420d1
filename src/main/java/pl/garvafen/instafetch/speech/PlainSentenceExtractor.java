package pl.garvafen.instafetch.speech;

/**
 * A simple sentence extractor, which basically returns text it has been given without any
 * processing.
 */
public final class PlainSentenceExtractor implements SentenceExtractor {
    @Override
    public final String[] extractSentences(final String text) {
        if (text == null) {
            throw new IllegalArgumentException("Argument text can't be null.");
        }

        // The whole input comes back as one sentence, so an empty string still gives an array of
        // length one.
        return new String[]{text};
    }
}
