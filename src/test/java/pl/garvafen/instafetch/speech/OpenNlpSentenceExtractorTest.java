/*
 * Checks that the extractor, built from Robolectric's application, splits at the sentence break
 * but not after the abbreviation "Mr.", and keeps each sentence's final full stop or exclamation
 * mark.
 */
package pl.garvafen.instafetch.speech;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenNlpSentenceExtractorTest {
    @Test
    public void splitsTextIntoSentencesWithTheBundledModel() throws Exception {
        SentenceExtractor extractor = new OpenNlpSentenceExtractor(RuntimeEnvironment.getApplication());

        assertArrayEquals(new String[] {"Mr. Smith went to Washington.", "He arrived yesterday!"},
                extractor.extractSentences("Mr. Smith went to Washington. He arrived yesterday!"));
    }
}
