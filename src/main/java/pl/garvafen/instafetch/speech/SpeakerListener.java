/*
 * Callbacks a speaker uses to report errors, readiness, sentence progress and completion.
 */
package pl.garvafen.instafetch.speech;

public interface SpeakerListener {
    void onError();
    void onInitialized();
    void onPrepared(boolean languageAutoDetectFailed);
    void onNextSentence();
    void onFinished();
}
