/*
 * Declares accessors for stored app state, where each getter has a matching setter or a one-way
 * mark method. Dates and version codes are read back as Date or Integer objects, while each
 * boolean flag has only a mark method and no way to clear it.
 */
package pl.garvafen.instafetch.database;

import java.util.Date;

/**
 * Stored app metadata: dates, version codes and one-time flags. Every accessor may throw
 * DatabaseException.
 */
public interface FetchState {
    Date getLastUpdated() throws DatabaseException;

    void setPendingImportantUpdateVersionCode(int versionCode) throws DatabaseException;

    /**
     * Boxed form of setPendingImportantUpdateVersionCode, which allows passing null.
     */
    void setPendingImportantUpdateVersionCodeValue(Integer versionCode) throws DatabaseException;

    void setLastUpdated(Date date) throws DatabaseException;

    Date getDateOfLastUpdateCheck() throws DatabaseException;

    void setDateOfLastUpdateCheck(Date date) throws DatabaseException;

    Date getDateInstallPingSent() throws DatabaseException;

    void setDateInstallPingSent(Date date) throws DatabaseException;

    /**
     * Returns a boxed Integer, which matches the nullable setter
     * setPendingImportantUpdateVersionCodeValue.
     */
    Integer getPendingImportantUpdateVersionCode() throws DatabaseException;

    Integer getLatestVersionCodeOfReadReleaseNotes() throws DatabaseException;

    /**
     * Stores the value that getLatestVersionCodeOfReadReleaseNotes returns.
     */
    void setLatestVersionCodeOfReadReleaseNotes(int versionCode) throws DatabaseException;

    boolean areFeatureHighlightsShown() throws DatabaseException;

    /**
     * Takes no parameter, so this interface can set the flag but never clear it.
     */
    void markFeatureHighlightsShown() throws DatabaseException;

    boolean areArticlesUpgraded() throws DatabaseException;

    void markArticlesUpgraded() throws DatabaseException;

    boolean areLikedArticlesSent() throws DatabaseException;

    void markLikedArticlesSent() throws DatabaseException;
}
