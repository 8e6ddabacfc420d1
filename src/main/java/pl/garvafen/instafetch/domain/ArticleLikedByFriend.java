package pl.garvafen.instafetch.domain;

import pl.garvafen.instafetch.util.HtmlUtils;
import pl.garvafen.util.PropertyAccessor;
import pl.garvafen.util.PropertyAccessorCache;
import pl.garvafen.util.UrlUtils;

/**
 * The Class ArticleLikedByFriend.
 *
 */
public class ArticleLikedByFriend extends Entity {

    /** The url. */
    private String _url;

    /** The title. */
    private String _title;

    /** The liked by. */
    private String _likedBy;

    /** The content. */
    private String _content;

    /** The detected language. */
    private String _detectedLanguage;

    /**
     * Instantiates a new article liked by friend.
     *
     * @param url the url
     * @param title the title
     * @param likedBy the liked by
     */
    public ArticleLikedByFriend(String url, String title, String likedBy) {

        // All three text fields go through the same checks: non-empty, then unescaped, then trimmed,
        // then checked non-empty again.
        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("Argument url can't be null nor empty.");
        }

        // Unescaping happens before trimming, so the stored URL is the unescaped form.
        url = HtmlUtils.unescapeHtml(url);
        url = url.trim();

        if (url.length() == 0) {
            throw new IllegalArgumentException("Argument url can't be empty even after trimming.");
        }

        if (title == null || title.length() == 0) {
            throw new IllegalArgumentException("Argument title can't be null nor empty.");
        }

        title = HtmlUtils.unescapeHtml(title);
        title = title.trim();

        if (title.length() == 0) {
            throw new IllegalArgumentException("Argument title can't be empty even after trimming.");
        }

        // likedBy is required. An empty or whitespace-only name is rejected.
        if (likedBy == null || likedBy.length() == 0) {
            throw new IllegalArgumentException("Argument likedBy can't be null nor empty.");
        }

        likedBy = HtmlUtils.unescapeHtml(likedBy);
        likedBy = likedBy.trim();

        if (likedBy.length() == 0) {
            throw new IllegalArgumentException("Argument likedBy can't be empty even after trimming.");
        }

        // These three fields have no setters, so they keep the validated values for the object's
        // lifetime.
        _url = url;
        _title = title;
        _likedBy = likedBy;
    }

    @Override
    protected PropertyAccessor getPropertyResolver() {
        return PropertyAccessorCache.forClass(ArticleLikedByFriend.class);
    }

    /**
     * Gets the url.
     *
     * @return the url
     */
    public String getUrl() {
        return this._url;
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        return this._title;
    }

    /**
     * Gets the liked by.
     *
     * @return the likedBy
     */
    public String getLikedBy() {
        return this._likedBy;
    }

    /**
     * Gets the domain.
     *
     * @return the domain
     */
    public String getDomain() {

        // Every constructed instance has a non-empty URL, so this path returns the host from
        // UrlUtils.
        if (_url == null || _url.length() == 0) {
            return "?"; //$NON-NLS-1$
        }

        return UrlUtils.getHost(_url);
    }

    /**
     * Gets the detected language.
     *
     * @return the detectedLanguage
     */
    public String getDetectedLanguage() {
        return this._detectedLanguage;
    }

    /**
     * Sets the detected language.
     *
     * @param detectedLanguage the detectedLanguage to set
     */
    public void setDetectedLanguage(String detectedLanguage) {
        this._detectedLanguage = detectedLanguage;
    }

    /**
     * Gets the content.
     *
     * @return the content
     */
    public String getContent() {
        return this._content;
    }

    /**
     * Sets the content.
     *
     * @param content the content to set
     */
    public void setContent(String content) {
        this._content = content;
    }
}
