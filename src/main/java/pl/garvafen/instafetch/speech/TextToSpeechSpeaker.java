/*
 * Reads an article aloud through the Android TextToSpeech engine one sentence at a time.
 * initialize creates the engine, and its init callback marks the speaker ready and applies the
 * saved speed, pitch and language. speak then normalizes and splits the text on the task executor
 * and marks it prepared. play queues up to three sentences, and each utterance-completed callback
 * moves the position on and queues one more. All mutable state is guarded by one private lock
 * shared by caller, executor and engine callback threads, and listener notifications are made
 * after that lock is released.
 */
package pl.garvafen.instafetch.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import pl.garvafen.errors.ComponentException;
import pl.garvafen.instafetch.ListeningSettings;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.TaskExecutor;
import pl.garvafen.util.LocaleUtils;

/**
 * Implementation of ArticleSpeaker interface that wraps Android TextToSpeech engine.
 */
public final class TextToSpeechSpeaker implements ArticleSpeaker {
    /**
     * Matches one of . ? ! , ; - followed by a paragraph break, meaning two or more newlines with
     * any surrounding whitespace; group 1 keeps the mark so normalizeText can replace the break
     * with that mark and a single space.
     */
    private static final Pattern PUNCTUATION_PARAGRAPH_PATTERN =
            Pattern.compile("([\\.\\?!,;-])\\s*\\n\\s*\\n(\\s*\\n)*\\s*");
    /**
     * Matches any paragraph break left after the punctuation pass, which normalizeText turns into
     * a sentence end.
     */
    private static final Pattern PARAGRAPH_BREAK_PATTERN =
            Pattern.compile("\\s*\\n\\s*\\n(\\s*\\n)*\\s*");

    /**
     * Null until initialize runs and again after shutdown.
     */
    private TextToSpeech tts;
    private final SentenceExtractor sentenceExtractor;
    private boolean initialized;
    /**
     * Set once speak's background task has split the text; setPosition, play and pause throw until
     * then.
     */
    private boolean prepared;
    /**
     * Set by pause so that completion callbacks arriving afterwards return without queuing further
     * sentences; cleared by play.
     */
    private boolean stopped;
    /**
     * Set when setPosition jumps while speaking; the next completion callback then keeps the
     * jumped-to position instead of deriving one from the finished utterance ID.
     */
    private boolean restartPending;
    private boolean speaking;

    private SpeakerListener listener;
    /**
     * Sentences of the current article; null until the first speak task runs.
     */
    private String[] sentences;
    /**
     * Index of the last sentence handed to the engine queue; -1 means none is queued, so the next
     * speakNextSentence queues sentence 0.
     */
    private int sentenceIndex = -1;
    /**
     * Index of the sentence being spoken or resumed from; -1 before speak and after play finds
     * nothing to queue, and equal to sentences.length after the last utterance completes.
     */
    private int position = -1;

    private final Context context;
    /**
     * Private monitor guarding all the fields above across caller, executor and engine callback
     * threads.
     */
    private final Object lock;
    private final TaskExecutor taskExecutor;

    public TextToSpeechSpeaker(
            Context context,
            SentenceExtractor sentenceExtractor,
            TaskExecutor taskExecutor) {

        if (context == null) {
            throw new IllegalArgumentException("Argument context can't be null.");
        }
        if (sentenceExtractor == null) {
            throw new IllegalArgumentException("Argument sentencesExtractor can't be null.");
        }
        if (taskExecutor == null) {
            throw new IllegalArgumentException("Argument threadPool can't be null.");
        }

        this.context = context;
        this.sentenceExtractor = sentenceExtractor;
        this.taskExecutor = taskExecutor;
        this.lock = new Object();
    }

    /**
     * Flattens article text for the extractor and engine: carriage returns are removed first so
     * CRLF paragraph breaks match the patterns, a break after punctuation collapses to that mark
     * plus a space, any other break becomes ". ", and single newlines become spaces. Example:
     * "Title\n\nFirst line\nsecond.\n\nNext" becomes "Title. First line second. Next". The
     * punctuation pass must run before the generic one, or "second.\n\nNext" would end up with a
     * second period.
     */
    final static String normalizeText(String text) {
        text = text.replace("\r", "");
        text = PUNCTUATION_PARAGRAPH_PATTERN.matcher(text).replaceAll("$1 ");
        text = PARAGRAPH_BREAK_PATTERN.matcher(text).replaceAll(". ").replace("\n", " ");
        final StringBuilder builder = new StringBuilder(text.length());
        final CharacterIterator iterator = new StringCharacterIterator(text);

        // Walks the text one UTF-16 char at a time; each listed char is replaced by the ASCII
        // character or sequence appended in its case, a few map to two or three characters, and
        // any other char is copied unchanged.
        for (char c = iterator.first(); c != CharacterIterator.DONE; c = iterator.next()) {
            switch (c) {
                case '\u00ab':
                case '\u00bb':
                case '\u02ba':
                case '\u201c':
                case '\u201d':
                case '\u201e':
                case '\u201f':
                case '\u2033':
                case '\u2036':
                case '\u301d':
                case '\u301e':
                case '\u030b':
                case '\u030e':
                    builder.append('"');
                    break;
                case '\u201a':
                    builder.append(',');
                    break;
                case '\u00b4':
                case '\u02b9':
                case '\u02bc':
                case '\u02c8':
                case '\u2018':
                case '\u2019':
                case '\u201b':
                case '\u2032':
                case '\u0301':
                    builder.append('\'');
                    break;
                case '\u02c4':
                case '\u02c6':
                case '\u2038':
                case '\u0302':
                    builder.append('^');
                    break;
                case '\u02cb':
                case '\u0300':
                case '\u2035':
                    builder.append('`');
                    break;
                case '\u00f7':
                case '\u2044':
                case '\u2215':
                case '\u0338':
                    builder.append('/');
                    break;
                case '\u2216':
                case '\u20e5':
                    builder.append('\\');
                    break;
                case '\u02cd':
                case '\u0331':
                case '\u0332':
                case '\u2017':
                    builder.append('_');
                    break;
                case '\u02dc':
                case '\u0303':
                case '\u223c':
                case '\u2053':
                case '\u301c':
                    builder.append('~');
                    break;
                case '\u2052':
                case '\u066a':
                    builder.append('%');
                    break;
                case '\u204e':
                case '\u2217':
                case '\u2731':
                case '\u066d':
                    builder.append('*');
                    break;
                case '\u0589':
                case '\u05c3':
                case '\u2236':
                    builder.append(':');
                    break;
                case '\u00ad':
                case '\u2010':
                case '\u2011':
                case '\u2012':
                case '\u2013':
                case '\u2014':
                case '\u2212':
                    builder.append('-');
                    break;
                case '\u05c0':
                case '\u2223':
                case '\u2758':
                case '\u01c0':
                    builder.append('|');
                    break;
                case '\u2762':
                case '\u01c3':
                    builder.append('!');
                    break;
                case '\u203d':
                    builder.append('?');
                    break;
                case '\u266f':
                    builder.append('#');
                    break;
                case '\u2303':
                    builder.append('^');
                    break;
                case '\u2264':
                case '\u2266':
                    builder.append("<=");
                    break;
                case '\u2267':
                case '\u2265':
                    builder.append(">=");
                    break;
                case '\ufeff':
                    builder.append(' ');
                    break;
                case '\u27e6':
                    builder.append('[');
                    break;
                case '\u3008':
                case '\u2329':
                case '\u27e8':
                case '\u2039':
                    builder.append('<');
                    break;
                case '\u3009':
                case '\u232a':
                case '\u27e9':
                case '\u203a':
                    builder.append('>');
                    break;
                case '\u2983':
                    builder.append('{');
                    break;
                case '\u2984':
                    builder.append('}');
                    break;
                case '\u301b':
                    builder.append(']');
                    break;
                case '\u3003':
                    builder.append('"');
                    break;
                case '\u200b':
                case '\u2060':
                    // ZERO WIDTH SPACE - skip it, ideally this should be sth really short, like a
                    // comma silence
                    break;
                case '\u2016':
                    builder.append("||");
                    break;
                case '\u2015':
                    builder.append("--");
                    break;
                case '\u2034':
                case '\u2037':
                    builder.append("'''");
                    break;
                default:
                    builder.append(c);
                    break;
            }
        }

        return builder.toString();
    }

    /**
     * Recovers the sentence index from an ID built by speakNextSentence by dropping its
     * 18-character prefix, so "TtsArticleSpeaker_12" gives 12. The prefix itself is not checked
     * here, which is why the completion callback tests it first. A non-numeric or empty suffix
     * throws NumberFormatException, and an ID shorter than 18 characters throws
     * StringIndexOutOfBoundsException.
     */
    static int parseUtteranceIndex(String uttId) {
        if (uttId == null || uttId.length() == 0) {
            throw new IllegalArgumentException("Argument uttId can't be null nor empty.");
        }

        return Integer.parseInt(uttId.substring(18));
    }

    @Override
    public final void setListener(SpeakerListener listener) {
        this.listener = listener;
    }

    /**
     * Engine creation is asynchronous: initialized stays false until initListener reports success,
     * so every method that checks it throws until then.
     */
    @Override
    public final void initialize() {
        synchronized (this.lock) {
            if (this.initialized) {
                throw new ComponentException("Component has already been initialized.");
            }

            this.tts = new TextToSpeech(this.context, this.initListener);
        }
    }

    /** Applies the user's speech settings once the engine is ready. */
    private final TextToSpeech.OnInitListener initListener =
            new TextToSpeech.OnInitListener() {
                @Override
                public final void onInit(final int status) {
                    // On failure the engine object is kept, initialized stays false, and the
                    // listener receives only onError.
                    if (status != TextToSpeech.SUCCESS) {
                        if (listener != null) {
                            listener.onError();
                        }
                    } else {
                        // initialize
                        synchronized (lock) {
                            initialized = true;
                            tts.setSpeechRate(ListeningSettings.progressToSpeed(UserPreferences.getTtsSpeed(context)));
                            tts.setPitch(ListeningSettings.progressToPitch(UserPreferences.getTtsPitch(context)));
                            tts.setLanguage(LocaleUtils.parseLocale(UserPreferences.getTtsLanguage(context)));
                            // Completion callbacks are the only place playback advances, so
                            // without this registration speaking would stop after play's first
                            // batch.
                            tts.setOnUtteranceCompletedListener(utteranceListener);
                        }

                        // notify listener
                        if (listener != null) {
                            // Notified after the lock is released, so listener code does not run
                            // while other threads wait on that lock.
                            listener.onInitialized();
                        }
                    }
                }
            };

    /**
     * Only the initialized check and task submission run on the caller's thread; normalizing,
     * sentence extraction and the language check run on the task executor, and readiness is
     * reported through onPrepared.
     */
    @Override
    public final void speak(final String plainArticleText, final Locale preferredLanguage) {
        if (plainArticleText == null) {
            throw new IllegalArgumentException("Argument plainArticleText can't be null.");
        }

        synchronized (this.lock) {
            if (!this.initialized) {
                throw notInitializedError();
            }

            this.taskExecutor.execute(
                    new Runnable() {
                        @Override
                        public final void run() {
                            boolean languageAutoDetectFailed = false;

                            synchronized (lock) {
                                // The whole preparation runs under the lock, so setPosition, play
                                // and the getters wait until the new sentences and indices are
                                // consistent.
                                final String text = normalizeText(plainArticleText);
                                sentences = sentenceExtractor.extractSentences(text);
                                // sentenceIndex -1 with position 0 means nothing is queued and
                                // playback starts at the first sentence.
                                sentenceIndex = -1;
                                position = 0;

                                if (preferredLanguage != null &&
                                        UserPreferences.isAutoDetectSpeechLanguageEnabled(context)) {
                                    // The nested calls to isLanguageAvailable and setLanguage take
                                    // the same lock again, which Java monitors allow on the thread
                                    // that already holds it.
                                    final int langResult = isLanguageAvailable(preferredLanguage);

                                    // LANG_AVAILABLE and the country and variant levels above it
                                    // all count as usable; missing-data and not-supported results
                                    // leave the engine language unchanged and set the flag passed
                                    // to onPrepared.
                                    if (langResult >= TextToSpeech.LANG_AVAILABLE) {
                                        setLanguage(preferredLanguage);
                                    } else {
                                        languageAutoDetectFailed = true;
                                    }
                                }

                                prepared = true;
                            }

                            if (listener != null) {
                                listener.onPrepared(languageAutoDetectFailed);
                            }
                        }
                    });
        }
    }

    @Override
    public final int getSentenceCount() {
        synchronized (this.lock) {
            // Reports 0 until the first speak task has produced sentences.
            return this.sentences != null ? this.sentences.length : 0;
        }
    }

    /**
     * Clamps pos into the range 0 to length-1. When pos differs from the current position, it
     * stops the engine, which discards its queue, and sets sentenceIndex one below pos so the next
     * queued sentence is pos. Example: with 10 sentences, setPosition(25) moves to 9 and sets
     * sentenceIndex to 8. With zero sentences the upper clamp gives -1 and the lower clamp then
     * gives 0.
     */
    @Override
    public final void setPosition(int pos) {
        synchronized (this.lock) {
            if (!this.initialized) {
                throw notInitializedError();
            }
            if (!this.prepared) {
                throw notPreparedError();
            }

            if (pos >= this.sentences.length) {
                pos = this.sentences.length - 1;
            }
            if (pos < 0) {
                pos = 0;
            }

            if (pos != this.position) {
                this.tts.stop();
                this.position = pos;
                this.sentenceIndex = this.position - 1;

                // While speaking, restartPending makes the next completion callback resume from
                // the new position; when not speaking, the next play queues from here.
                if (this.speaking) {
                    this.restartPending = true;
                }
            }
        }
    }

    @Override
    public final int getPosition() {
        synchronized (this.lock) {
            return this.position;
        }
    }

    @Override
    public final String getCurrentSentence() {
        // Yields null before speak has prepared text, where position is -1, and after the last
        // utterance completes, where position equals sentences.length.
        return getSentence(this.position);
    }

    @Override
    public final String getSentence(final int index) {
        synchronized (this.lock) {
            // Out-of-range indices and a missing sentences array yield null rather than throwing.
            return this.sentences == null || index < 0 || index >= this.sentences.length
                    ? null
                    : this.sentences[index];
        }
    }

    @Override
    public final boolean isInitialized() {
        synchronized (this.lock) {
            return this.initialized;
        }
    }

    @Override
    public final boolean isSpeaking() {
        synchronized (this.lock) {
            return this.speaking;
        }
    }

    /**
     * Releases the engine and clears the flags so the speaker can be initialized again; sentences
     * and sentenceIndex are kept and are only reset by the next speak task.
     */
    @Override
    public final void shutdown() {
        synchronized (this.lock) {
            if (this.tts != null) {
                this.tts.stop();
                this.tts.shutdown();
                this.tts = null;
            }

            this.position = -1;
            this.initialized = false;
            this.prepared = false;
            this.stopped = false;
            this.restartPending = false;
            this.speaking = false;
        }
    }

    /**
     * The checks guard only the submission; playback starts on the task executor and is reported
     * through onNextSentence or onFinished.
     */
    @Override
    public final void play() {
        synchronized (this.lock) {
            if (!this.initialized) {
                throw notInitializedError();
            }
            if (!this.prepared) {
                throw notPreparedError();
            }

            this.taskExecutor.execute(
                    new Runnable() {
                        @Override
                        public final void run() {
                            boolean finished;

                            synchronized (lock) {
                                stopped = false;
                                // finished or not started yet - start from the beginning
                                if (position == sentences.length || position == -1) {
                                    sentenceIndex = -1;
                                    position = 0;
                                }

                                // After pause, sentenceIndex is position - 1, so resuming queues
                                // the interrupted sentence again from its start. Example: pausing
                                // on sentence 4 leaves sentenceIndex at 3, and speakBatch queues
                                // 4, 5 and 6.
                                finished = !speakBatch();

                                // speakBatch returns false only when no sentence was left to
                                // queue, as with an empty sentences array; the state is then reset
                                // so the next play starts from sentence 0.
                                if (finished) {
                                    sentenceIndex = -1;
                                    position = -1;
                                    speaking = false;
                                }
                            }

                            if (!finished) {
                                // notify we've started speaking
                                if (listener != null) {
                                    listener.onNextSentence();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFinished();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public final void pause() {
        // Stopping the engine discards the queued sentences, and stopped makes any completion
        // callback that still arrives return without advancing.
        synchronized (this.lock) {
            if (!this.initialized) {
                throw notInitializedError();
            }
            if (!this.prepared) {
                throw notPreparedError();
            }

            if (this.tts != null) {
                this.tts.stop();
            }
            this.stopped = true;
            this.speaking = false;
            // Rewinding sentenceIndex to one below position makes the next play queue the
            // interrupted sentence again.
            this.sentenceIndex = this.position - 1;
        }
    }

    /** Advances to the next sentence whenever an utterance completes. */
    final private TextToSpeech.OnUtteranceCompletedListener utteranceListener =
            new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public final void onUtteranceCompleted(final String uttId) {
                    // The prefix check ensures parseUtteranceIndex only receives IDs built by
                    // speakNextSentence, which are at least as long as the prefix it strips.
                    if (uttId != null && uttId.startsWith("TtsArticleSpeaker_")) {
                        boolean finished = false;

                        synchronized (lock) {
                            // we are already shutdown? just return
                            if (!initialized) return;
                            // we are stopped? just return
                            if (stopped) return;

                            // just finished
                            if (!restartPending) {
                                // The completed index plus one becomes the position. Example:
                                // completing "TtsArticleSpeaker_2" sets position to 3, while the
                                // sentences up to sentenceIndex are already queued behind it.
                                position = parseUtteranceIndex(uttId) + 1;
                            }
                            restartPending = false;

                            // Finishing leaves position at sentences.length, which play treats as
                            // a request to start over.
                            if (position >= sentences.length) {
                                speaking = false;
                                // just finished speaking
                                finished = true;
                            } else {
                                // Queues the sentence after sentenceIndex, so each completion adds
                                // one sentence to the engine queue. Near the end this queues
                                // nothing and returns false, yet speaking stays true until the
                                // last utterance completes.
                                speakNextSentence();
                            }
                        }

                        if (!finished) {
                            // notify our listener we've started speaking the next sentence
                            if (listener != null) {
                                listener.onNextSentence();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFinished();
                            }
                        }
                    }
                }
            };

    @Override
    public final void setSpeechRate(final float speed) {
        synchronized (this.lock) {
            if (!this.initialized) {
                throw notInitializedError();
            }

            // Applies to the running engine only; unlike the init callback, nothing is read from
            // or written to user preferences.
            this.tts.setSpeechRate(speed);
        }
    }

    @Override
    public final void setPitch(final float pitch) {
        synchronized (this.lock) {
            if (!this.initialized) {
                throw notInitializedError();
            }

            this.tts.setPitch(pitch);
        }
    }

    /**
     * Returns {@link TextToSpeech#LANG_COUNTRY_VAR_AVAILABLE} if ISO 3-letter code for language,
     * country and variant are available; {@link TextToSpeech#LANG_COUNTRY_AVAILABLE} if ISO 3-letter
     * code for language and country are available; {@link TextToSpeech#LANG_AVAILABLE} if ISO
     * 3-letter code for languageg is available; {@link TextToSpeech#LANG_MISSING_DATA} if the
     * language is available, but missing data; {@link TextToSpeech#LANG_NOT_SUPPORTED} if
     * language is not available.
     */
    @Override
    public final int isLanguageAvailable(Locale locale) {
        synchronized (this.lock) {
            if (!this.initialized) {
                throw notInitializedError();
            }

            return this.tts.isLanguageAvailable(locale);
        }
    }

    @Override
    public final void setLanguage(final Locale locale) {
        if (locale == null) {
            throw new IllegalArgumentException("Argument locale can't be null.");
        }

        synchronized (this.lock) {
            if (!this.initialized) {
                throw notInitializedError();
            }

            this.tts.setLanguage(locale);
        }
    }

    /**
     * Calls speakNextSentence three times so up to three sentences wait in the engine queue, and
     * reports whether at least one was queued. Example: with sentenceIndex -1 and two sentences,
     * it queues 0 and 1, the third call returns false, and the result is true.
     */
    final boolean speakBatch() {
        synchronized (this.lock) {
            boolean speakingStarted = false;
            // first start sequence
            for (int i = 0; i < 3; i++) {
                final boolean speakingSentence = speakNextSentence();
                speakingStarted = speakingStarted || speakingSentence;
            }

            return speakingStarted;
        }
    }

    /**
     * Queues the sentence after sentenceIndex and tags it with an utterance ID ending in that
     * index, which the completion callback parses back; once sentenceIndex is the last index, it
     * returns false without changing any state.
     */
    final boolean speakNextSentence() {
        synchronized (this.lock) {
            if (this.sentenceIndex + 1 >= this.sentences.length) {
                return false;
            } else {
                ++this.sentenceIndex;

                final HashMap<String, String> params = new HashMap<String, String>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                        "TtsArticleSpeaker_" + this.sentenceIndex);

                // QUEUE_ADD appends behind the sentences already queued, so the engine speaks them
                // in index order.
                this.tts.speak(this.sentences[this.sentenceIndex],
                        TextToSpeech.QUEUE_ADD, params);
                this.speaking = true;
                return true;
            }
        }
    }

    private static RuntimeException notInitializedError() {
        return new ComponentException("Component has not been initialized yet.");
    }

    private static RuntimeException notPreparedError() {
        return new ComponentException("Component has not been prepared to speak yet.");
    }
}
