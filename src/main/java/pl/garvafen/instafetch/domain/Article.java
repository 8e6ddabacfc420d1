package pl.garvafen.instafetch.domain;

import java.util.Date;

import pl.garvafen.instafetch.util.HtmlUtils;
import pl.garvafen.util.FloatUtils;
import pl.garvafen.util.PropertyAccessor;
import pl.garvafen.util.PropertyAccessorCache;
import pl.garvafen.util.UrlUtils;

/**
 * The Class Article.
 *
 */
public class Article extends Entity {

    /** The folder unique identifier. */
    private long _folderId = -1;

    /** The custom unique identifier. */
    private String _customId;

    /** The date saved millis. */
    private long _dateSavedMillis = -1;

    /** The url. */
    private String _url;

    /** The title. */
    private String _title;

    /** The content. */
    private String _content;

    /** The detected language. */
    private String _detectedLanguage;

    /** The is read. */
    private boolean _isRead;

    /** The is marked for archival. */
    private boolean _isMarkedForArchival;

    /** The is marked for deletion. */
    private boolean _isMarkedForDeletion;

    /** The is marked for starring. */
    private boolean _isMarkedForStarring;

    /** The is marked for unstarring. */
    private boolean _isMarkedForUnstarring;

    /** The folder article is marked for moving to. */
    private long _folderArticleIsMarkedForMovingTo;

    /** The is deleted. */
    private boolean _isDeleted;

    /** The is starred. */
    private boolean _isStarred;

    /** The view scroll y. */
    private float _viewScrollY;

    /** The view page index. */
    private int _viewPageIndex;

    /** The date last read millis. */
    private long _dateLastReadMillis = -1;

    /** The date saved. */
    private Date _dateSaved;

    /** The date last read. */
    private Date _dateLastRead;

    /** The status. */
    private ArticleStatus _status;

    /**
     * Instantiates a new article.
     *
     * @param folderId the folder id
     * @param customId the custom id
     * @param url the url
     * @param title the title
     * @param status the status
     */
    public Article(long folderId, String customId, String url, String title, ArticleStatus status) {
        // Convenience form. It has no content or language, all flags false, zero scroll and page,
        // and -1 meaning never read.
        this(folderId, customId, url, title, null, null, false, false, false, false, false, 0, false, false, 0, 0, status, -1);
    }

    /**
     * Instantiates a new article.
     *
     * @param folderId the folder id
     * @param customId the custom id
     * @param url the url
     * @param title the title
     * @param content the content
     * @param detectedLanguage the detected language
     * @param isRead the is read
     * @param isMarkedForArchival the is marked for archival
     * @param isMarkedForDeletion the is marked for deletion
     * @param isMarkedForStarring the is marked for starring
     * @param isMarkedForUnstarring the is marked for unstarring
     * @param folderArticleIsMarkedForMovingTo the folder article is marked for moving to
     * @param isDeleted the is deleted
     * @param isStarred the is starred
     * @param viewScrollY the view scroll y
     * @param viewPageIndex the view page index
     * @param status the status
     * @param dateLastReadMillis the date last read millis
     */
    public Article(long folderId, String customId, String url, String title, String content, String detectedLanguage,
        boolean isRead, boolean isMarkedForArchival, boolean isMarkedForDeletion, boolean isMarkedForStarring, boolean isMarkedForUnstarring,
        long folderArticleIsMarkedForMovingTo, boolean isDeleted, boolean isStarred, float viewScrollY, int viewPageIndex, ArticleStatus status,
        long dateLastReadMillis) {

        // A negative folderId is rejected here, but setFolderId accepts any value.
        if (folderId < 0) {
            throw new IllegalArgumentException("Argument folderId must be non-negative.");
        }

        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("Argument url can't be null nor empty.");
        }

        // The value is unescaped before it is trimmed. Emptiness is checked again afterwards because
        // a whitespace-only URL trims to nothing.
        url = HtmlUtils.unescapeHtml(url);
        url = url.trim();

        if (url.length() == 0) {
            throw new IllegalArgumentException("Argument url can't be empty even after trimming.");
        }

        if (title == null || title.length() == 0) {
            throw new IllegalArgumentException("Argument title can't be null nor empty.");
        }

        // The title follows the same unescape-then-trim rule as the URL. Stored values are always
        // unescaped text.
        title = HtmlUtils.unescapeHtml(title);
        title = title.trim();

        if (title.length() == 0) {
            throw new IllegalArgumentException("Argument title can't be empty even after trimming.");
        }

        _folderId = folderId;
        _customId = customId;
        _url = url;
        _title = title;
        _content = content;
        _detectedLanguage = detectedLanguage;
        _isRead = isRead;
        _isMarkedForArchival = isMarkedForArchival;
        _isMarkedForDeletion = isMarkedForDeletion;
        _isMarkedForStarring = isMarkedForStarring;
        _isMarkedForUnstarring = isMarkedForUnstarring;
        _folderArticleIsMarkedForMovingTo = folderArticleIsMarkedForMovingTo;
        _isDeleted = isDeleted;
        _isStarred = isStarred;
        _viewScrollY = viewScrollY;
        _viewPageIndex = viewPageIndex;
        _status = status;
        // This goes through the helper so that any negative value is normalised to -1.
        setDateLastReadMillisDo(dateLastReadMillis);
    }

    /**
     * Copies the millisecond values and drops the target's cached Date objects, so that
     * getDateSaved and getDateLastRead rebuild them from the copied millis.
     */
    public void copyTo(Article article) {
        super.copyTo(article);

        article._folderId = _folderId;
        article._customId = _customId;
        article._dateSavedMillis = _dateSavedMillis;
        article._content = _content;
        article._isRead = _isRead;
        article._isMarkedForArchival = _isMarkedForArchival;
        article._isMarkedForDeletion = _isMarkedForDeletion;
        article._isMarkedForStarring = _isMarkedForStarring;
        article._isMarkedForUnstarring = _isMarkedForUnstarring;
        article._isDeleted = _isDeleted;
        article._isStarred = _isStarred;
        article._viewScrollY = _viewScrollY;
        article._viewPageIndex = _viewPageIndex;
        article._status = _status;
        article._title = _title;
        article._url = _url;
        article._dateLastReadMillis = _dateLastReadMillis;
        article._dateSaved = null;
        article._dateLastRead = null;
        article._detectedLanguage = _detectedLanguage;
        article._folderArticleIsMarkedForMovingTo = _folderArticleIsMarkedForMovingTo;
    }

    // ================================================
    // Public
    // ================================================

    /**
     * Checks if is archived.
     *
     * @return true, if is archived
     */
    public boolean isArchived() {
        return _folderId == Folder.FOLDER_ID_ARCHIVE;
    }

    // ================================================
    // Entity
    // ================================================

    @Override
    protected PropertyAccessor getPropertyResolver() {
        return PropertyAccessorCache.forClass(Article.class);
    }

    // ================================================
    // Object
    // ================================================

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        if (super.equals(o) == false) {
            return false;
        }

        final Article entity = (Article)o;

        if (_folderId != entity._folderId) {
            return false;
        }

        if (_dateSavedMillis != entity._dateSavedMillis) {
            return false;
        }

        if (_customId == null ? entity._customId != null : !_customId.equals(entity._customId)) {
            return false;
        }

        if (_url == null ? entity._url != null : !_url.equals(entity._url)) {
            return false;
        }

        if (_title == null ? entity._title != null : !_title.equals(entity._title)) {
            return false;
        }

        if (_content == null ? entity._content != null : !_content.equals(entity._content)) {
            return false;
        }

        if (_isRead != entity._isRead) {
            return false;
        }

        if (_isMarkedForArchival != entity._isMarkedForArchival) {
            return false;
        }

        if (_isMarkedForDeletion != entity._isMarkedForDeletion) {
            return false;
        }

        if (_isMarkedForStarring != entity._isMarkedForStarring) {
            return false;
        }

        if (_isMarkedForUnstarring != entity._isMarkedForUnstarring) {
            return false;
        }

        if (_folderArticleIsMarkedForMovingTo != entity._folderArticleIsMarkedForMovingTo) {
            return false;
        }

        if (_isDeleted != entity._isDeleted) {
            return false;
        }

        if (_isStarred != entity._isStarred) {
            return false;
        }

        // A tolerant float comparison is used, so tiny differences in scroll position still count
        // as equal.
        if (FloatUtils.isEqual(_viewScrollY, entity._viewScrollY) == false) {
            return false;
        }

        if (_viewPageIndex != entity._viewPageIndex) {
            return false;
        }

        // Reference equality first, which also covers both statuses being null.
        if (_status != entity._status && (_status == null || !_status.equals(entity._status))) {
            return false;
        }

        if (_dateLastReadMillis != entity._dateLastReadMillis) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The hash comes from Entity only. This stays consistent because equals also requires
        // super.equals.
        return super.hashCode();
    }

    // ================================================
    // Accessors
    // ================================================

    /**
     * Gets the folder unique identifier.
     *
     * @return the folderId
     */
    public long getFolderId() {
        return this._folderId;
    }

    /**
     * Sets the folder unique identifier.
     *
     * @param folderId the folderId to set
     */
    public void setFolderId(long folderId) {
        this._folderId = folderId;
    }

    /**
     * Gets the date saved millis.
     *
     * @return the dateSavedMillis
     */
    public long getDateSavedMillis() {
        return this._dateSavedMillis;
    }

    /**
     * Sets the date saved millis.
     *
     * @param dateSavedMillis the dateSavedMillis to set
     */
    public void setDateSavedMillis(long dateSavedMillis) {
        // Any negative value means unset and is stored as -1, and it also clears the cached Date.
        if (dateSavedMillis < 0) {
            this._dateSavedMillis = -1;
            this._dateSaved = null;
        }
        else {
            this._dateSavedMillis = dateSavedMillis;
            // The cached Date is updated in place, so a Date a caller got from getDateSaved
            // changes with it.
            if (this._dateSaved != null) {
                this._dateSaved.setTime(this._dateSavedMillis);
            }
        }
    }

    /**
     * Gets the custom unique identifier.
     *
     * @return the customId
     */
    public String getCustomId() {
        return this._customId;
    }

    /**
     * Sets the custom unique identifier.
     *
     * @param customId the customId to set
     */
    public void setCustomId(String customId) {
        this._customId = customId;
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
     * Sets the url.
     *
     * @param url the url to set
     */
    public void setUrl(String url) {
        // Unlike the constructor, this accepts null and empty values. Only non-null values are
        // unescaped and trimmed.
        if (url != null) {
            url = HtmlUtils.unescapeHtml(url);
            url = url.trim();
        }

        this._url = url;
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
     * Sets the title.
     *
     * @param title the title to set
     */
    public void setTitle(String title) {
        // Same as setUrl. Null or empty titles are stored without validation.
        if (title != null) {
            title = HtmlUtils.unescapeHtml(title);
            title = title.trim();
        }

        this._title = title;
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

    /**
     * Gets the detected language.
     *
     * @return the _detectedLanguage
     */
    public String getDetectedLanguage() {
        return this._detectedLanguage;
    }

    /**
     * Sets the detected language.
     *
     * @param detectedLanguage the _detectedLanguage to set
     */
    public void setDetectedLanguage(String detectedLanguage) {
        this._detectedLanguage = detectedLanguage;
    }

    /**
     * Gets the is read.
     *
     * @return the isRead
     */
    public boolean getIsRead() {
        return this._isRead;
    }

    /**
     * Sets the is read.
     *
     * @param isRead the isRead to set
     */
    public void setIsRead(boolean isRead) {
        this._isRead = isRead;
    }

    /**
     * Gets the is marked for archival.
     *
     * @return the isMarkedForArchival
     */
    public boolean getIsMarkedForArchival() {
        return this._isMarkedForArchival;
    }

    /**
     * Sets the is marked for archival.
     *
     * @param isMarkedForArchival the isMarkedForArchival to set
     */
    public void setIsMarkedForArchival(boolean isMarkedForArchival) {
        this._isMarkedForArchival = isMarkedForArchival;
    }

    /**
     * Gets the is marked for deletion.
     *
     * @return the isMarkedForDeletion
     */
    public boolean getIsMarkedForDeletion() {
        return this._isMarkedForDeletion;
    }

    /**
     * Sets the is marked for deletion.
     *
     * @param isMarkedForDeletion the isMarkedForDeletion to set
     */
    public void setIsMarkedForDeletion(boolean isMarkedForDeletion) {
        this._isMarkedForDeletion = isMarkedForDeletion;
    }

    /**
     * Gets the is marked for starring.
     *
     * @return the isMarkedForStarring
     */
    public boolean getIsMarkedForStarring() {
        return this._isMarkedForStarring;
    }

    /**
     * Sets the is marked for starring.
     *
     * @param isMarkedForStarring the isMarkedForStarring to set
     */
    public void setIsMarkedForStarring(boolean isMarkedForStarring) {
        this._isMarkedForStarring = isMarkedForStarring;
    }

    /**
     * Gets the is marked for unstarring.
     *
     * @return the isMarkedForUnstarring
     */
    public boolean getIsMarkedForUnstarring() {
        return this._isMarkedForUnstarring;
    }

    /**
     * Sets the is marked for unstarring.
     *
     * @param isMarkedForUnstarring the isMarkedForUnstarring to set
     */
    public void setIsMarkedForUnstarring(boolean isMarkedForUnstarring) {
        this._isMarkedForUnstarring = isMarkedForUnstarring;
    }

    /**
     * Gets the folder article is marked for moving to.
     *
     * @return the folderArticleIsMarkedForMovingTo
     */
    public long getFolderArticleIsMarkedForMovingTo() {
        return this._folderArticleIsMarkedForMovingTo;
    }

    /**
     * Sets the folder article is marked for moving to.
     *
     * @param folderArticleIsMarkedForMovingTo the folderArticleIsMarkedForMovingTo to set
     */
    public void setFolderArticleIsMarkedForMovingTo(long folderArticleIsMarkedForMovingTo) {
        this._folderArticleIsMarkedForMovingTo = folderArticleIsMarkedForMovingTo;
    }

    /**
     * Gets the is deleted.
     *
     * @return the isDeleted
     */
    public boolean getIsDeleted() {
        return this._isDeleted;
    }

    /**
     * Sets the is deleted.
     *
     * @param isDeleted the isDeleted to set
     */
    public void setIsDeleted(boolean isDeleted) {
        this._isDeleted = isDeleted;
    }

    /**
     * Gets the is starred.
     *
     * @return the isStarred
     */
    public boolean getIsStarred() {
        return this._isStarred;
    }

    /**
     * Sets the is starred.
     *
     * @param isStarred the isStarred to set
     */
    public void setIsStarred(boolean isStarred) {
        this._isStarred = isStarred;
    }

    /**
     * Gets the view scroll y.
     *
     * @return the viewScrollY
     */
    public float getViewScrollY() {
        return this._viewScrollY;
    }

    /**
     * Sets the view scroll y.
     *
     * @param viewScrollY the viewScrollY to set
     */
    public void setViewScrollY(float viewScrollY) {
        this._viewScrollY = viewScrollY;
    }

    /**
     * Gets the view page index.
     *
     * @return the viewPageIndex
     */
    public int getViewPageIndex() {
        return this._viewPageIndex;
    }

    /**
     * Sets the view page index.
     *
     * @param viewPageIndex the viewPageIndex to set
     */
    public void setViewPageIndex(int viewPageIndex) {
        this._viewPageIndex = viewPageIndex;
    }

    /**
     * Gets the date saved.
     *
     * @return the _dateSaved
     */
    public Date getDateSaved() {
        // The Date is built lazily from the millis. When the millis are -1, this returns null.
        if (this._dateSaved == null && this._dateSavedMillis != -1) {
            _dateSaved = new Date(this._dateSavedMillis);
        }
        return this._dateSaved;
    }

    /**
     * Sets the date saved.
     *
     * @param dateSaved the dateSaved to set
     */
    public void setDateSaved(Date dateSaved) {
        // The caller's Date object is stored, not copied. Changing it later changes the cached
        // value but not _dateSavedMillis.
        this._dateSaved = dateSaved;
        if (this._dateSaved != null) {
            this._dateSavedMillis = dateSaved.getTime();
        }
        else {
            this._dateSavedMillis = -1;
        }
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public ArticleStatus getStatus() {
        return this._status;
    }

    /**
     * Sets the status.
     *
     * @param status the status to set
     */
    public void setStatus(ArticleStatus status) {
        this._status = status;
    }

    /**
     * Gets the domain.
     *
     * @return the domain
     */
    public String getDomain() {

        // A null or empty URL, which only setUrl can produce, gives "?" instead of a host.
        if (_url == null || _url.length() == 0) {
            return "?"; //$NON-NLS-1$
        }

        return UrlUtils.getHost(_url);
    }

    /**
     * Gets the date last read millis.
     *
     * @return the date last read millis
     */
    public long getDateLastReadMillis() {
        return this._dateLastReadMillis;
    }

    /**
     * Sets the date last read millis.
     *
     * @param dateLastReadMillis the new date last read millis
     */
    public void setDateLastReadMillis(long dateLastReadMillis) {
        setDateLastReadMillisDo(dateLastReadMillis);
    }

    /**
     * Gets the date last read.
     *
     * @return the date last read
     */
    public Date getDateLastRead() {
        if (_dateLastRead == null && _dateLastReadMillis != -1) {
            _dateLastRead = new Date(_dateLastReadMillis);
        }

        return _dateLastRead;
    }

    /**
     * Sets the date last read.
     *
     * @param dateLastRead the new date last read
     */
    public void setDateLastRead(Date dateLastRead) {
        // Stores the caller's Date as is. A null Date resets the millis to -1.
        this._dateLastRead = dateLastRead;
        if (_dateLastRead != null) {
            _dateLastReadMillis = dateLastRead.getTime();
        }
        else {
            _dateLastReadMillis = -1;
        }
    }

    /**
     * Sets the date last read millis do.
     *
     * @param dateLastReadMillis the new date last read millis do
     */
    private void setDateLastReadMillisDo(long dateLastReadMillis) {
        // Any negative value means never read. Both representations are reset together.
        if (dateLastReadMillis < 0) {
            _dateLastReadMillis = -1;
            _dateLastRead = null;
        }
        else {
            _dateLastReadMillis = dateLastReadMillis;
            // The cached Date is updated in place so that it stays in sync with the millis.
            if (_dateLastRead != null) {
                _dateLastRead.setTime(_dateLastReadMillis);
            }
        }
    }
}
