/*
 * Splits text into sentences with an OpenNLP SentenceDetectorME that the constructor builds once
 * from a sentence model stored as an Android raw resource; each extractSentences call then reuses
 * that detector.
 */
package pl.garvafen.instafetch.speech;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import pl.garvafen.instafetch.R;

/**
 * Extractor of sentences from text, using the English sentence model bundled in raw resources.
 */
public final class OpenNlpSentenceExtractor implements SentenceExtractor {
    private final opennlp.tools.sentdetect.SentenceDetector extractor;

    public OpenNlpSentenceExtractor(final Context context) throws IOException {
        this.extractor = createExtractor(context);
    }

    @Override
    public final String[] extractSentences(final String text) {
        if (text == null) {
            throw new IllegalArgumentException("Argument text can't be null.");
        }

        // Delegates to the detector, which returns one array entry per detected sentence.
        return this.extractor.sentDetect(text);
    }

    /**
     * Reads the model from the raw resource and wraps it in a detector; an IOException from
     * opening or parsing the model propagates to the constructor.
     */
    private static opennlp.tools.sentdetect.SentenceDetector createExtractor(final Context context) throws IOException {
        InputStream modelIn = null;

        try {
            modelIn = context.getResources().openRawResource(R.raw.sentence_model_en);
            final opennlp.tools.sentdetect.SentenceModel model = new opennlp.tools.sentdetect.SentenceModel(modelIn);
            return new opennlp.tools.sentdetect.SentenceDetectorME(model);
        } finally {
            // The stream is closed whether or not the model loaded.
            if (modelIn != null) {
                modelIn.close();
            }
        }
    }
}
