/*
 * Contract for reading article text aloud sentence by sentence: a speaker gets a listener and is
 * initialized, is given text through speak, then plays, pauses and seeks by sentence index while
 * language, pitch and rate can be adjusted.
 */
package pl.garvafen.instafetch.speech;

import java.util.Locale;

public interface ArticleSpeaker {
    void setListener(SpeakerListener listener);
    void initialize();
    void shutdown();
    boolean isInitialized();

    void speak(String plainArticleText, Locale preferredLanguage);
    int getSentenceCount();
    void setPosition(int sentenceIndex);
    int getPosition();
    String getSentence(int index);
    String getCurrentSentence();
    boolean isSpeaking();
    void pause();
    void play();

    void setLanguage(Locale locale);
    int isLanguageAvailable(Locale locale);
    void setPitch(float pitch);
    void setSpeechRate(float speed);
}
