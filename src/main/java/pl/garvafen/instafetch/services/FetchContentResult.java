package pl.garvafen.instafetch.services;

/**
 * Content of an article as the transcoder returned it, with the title and language it reported
 * and whether the content may be stored.
 */
public final class FetchContentResult {

    private final String content;
    private final String title;
    private final String detectedLanguage;
    private final boolean shouldStore;

    public FetchContentResult(String content, String title, String detectedLanguage, boolean shouldStore) {
        this.content = content;
        this.title = title;
        this.detectedLanguage = detectedLanguage;
        this.shouldStore = shouldStore;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDetectedLanguage() {
        return this.detectedLanguage;
    }

    /**
     * Same value as getDetectedLanguage.
     */
    public final String getLanguage() {
        return this.detectedLanguage;
    }

    public final boolean shouldStore() {
        return this.shouldStore;
    }
}
