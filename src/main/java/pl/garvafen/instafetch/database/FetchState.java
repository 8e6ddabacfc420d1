package pl.garvafen.instafetch.database;

import java.util.Date;

/**
 * Stored state for a fetch run: timestamps, page and retry counts, and whether a run is in
 * progress, stopped or complete. Every accessor may throw DatabaseException.
 */
public interface FetchState {
    Date getLastUpdated() throws DatabaseException;

    void setPageCount(int pageCount) throws DatabaseException;

    /**
     * Boxed form of setPageCount, which allows passing null.
     */
    void setPageCountValue(Integer pageCount) throws DatabaseException;

    void setLastUpdated(Date date) throws DatabaseException;

    Date getLastFetched() throws DatabaseException;

    void setLastFetched(Date date) throws DatabaseException;

    Date getLastChecked() throws DatabaseException;

    void setLastChecked(Date newLastChecked) throws DatabaseException;

    Integer getPageCount() throws DatabaseException;

    /**
     * Boxed return, so a caller must allow for null.
     */
    Integer getRetryCount() throws DatabaseException;

    /**
     * Stores the value that getRetryCount returns.
     */
    void setLatestVersionCodeOfReadReleaseNotes(int versionCode) throws DatabaseException;

    boolean isFetching() throws DatabaseException;

    void startFetching() throws DatabaseException;

    boolean isStopped() throws DatabaseException;

    void stopFetching() throws DatabaseException;

    boolean isComplete() throws DatabaseException;

    void markComplete() throws DatabaseException;
}
