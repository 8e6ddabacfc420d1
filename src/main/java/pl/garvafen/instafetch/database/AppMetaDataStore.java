/*
 * Every getter and setter maps onto one key and goes through getNumber or setNumber, the only two
 * methods that open the database; the typed helpers convert between Long and Date, Integer or
 * boolean. Both of those methods are synchronized on the store and take and give back a database
 * reference on each call, so each read or write is one statement on its own.
 */
package pl.garvafen.instafetch.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import pl.garvafen.errors.AppException;

/**
 * App metadata kept in the AppMetaData table, one row per key, with the value in valueNumber:
 * dates as milliseconds, version codes as numbers and one-time flags as 1. A missing row or a null
 * value reads as null (or false for the flags).
 */
public final class AppMetaDataStore extends DatabaseAccessBase implements FetchState {

    /**
     * These strings are the stored row keys; renaming one leaves existing rows under the old key,
     * and the value then reads as missing.
     */
    private static final String KEY_DATE_INSTALLED = "DateInstalled";
    private static final String KEY_DATE_LAST_UPDATE_CHECK = "DateOfLastUpdateCheck";
    private static final String KEY_DATE_INSTALL_PING_SENT = "DateInstallPingSent";
    private static final String KEY_PENDING_IMPORTANT_UPDATE = "PendingImportantUpdateVersionCode";
    private static final String KEY_READ_RELEASE_NOTES = "LatestVersionCodeOfReadReleaseNotes";
    private static final String KEY_FEATURE_HIGHLIGHTS_SHOWN = "FeatureHighlightsShown";
    private static final String KEY_ARTICLES_UPGRADED = "ArticlesUpgraded";
    private static final String KEY_LIKES_SENT = "LikedArticlesSent";

    public AppMetaDataStore(final Context context) {
        super(context);
    }

    @Override
    public Date getLastUpdated() throws DatabaseException {
        // getLastUpdated and setLastUpdated use the DateInstalled key, so they share one stored
        // date.
        return getDate(KEY_DATE_INSTALLED);
    }

    @Override
    public void setLastUpdated(final Date date) throws DatabaseException {
        setDate(KEY_DATE_INSTALLED, date);
    }

    @Override
    public Date getDateOfLastUpdateCheck() throws DatabaseException {
        return getDate(KEY_DATE_LAST_UPDATE_CHECK);
    }

    @Override
    public void setDateOfLastUpdateCheck(final Date date) throws DatabaseException {
        setDate(KEY_DATE_LAST_UPDATE_CHECK, date);
    }

    @Override
    public Date getDateInstallPingSent() throws DatabaseException {
        return getDate(KEY_DATE_INSTALL_PING_SENT);
    }

    @Override
    public void setDateInstallPingSent(final Date date) throws DatabaseException {
        setDate(KEY_DATE_INSTALL_PING_SENT, date);
    }

    @Override
    public Integer getPendingImportantUpdateVersionCode() throws DatabaseException {
        return getInteger(KEY_PENDING_IMPORTANT_UPDATE);
    }

    @Override
    public void setPendingImportantUpdateVersionCode(final int versionCode) throws DatabaseException {
        // Delegates to the boxed setter, so both forms write the same row.
        setPendingImportantUpdateVersionCodeValue(Integer.valueOf(versionCode));
    }

    @Override
    public void setPendingImportantUpdateVersionCodeValue(final Integer versionCode) throws DatabaseException {
        // A null version code stores a null value, which getPendingImportantUpdateVersionCode
        // reads back as null.
        setNumber(KEY_PENDING_IMPORTANT_UPDATE, versionCode == null ? null : Long.valueOf(versionCode.longValue()));
    }

    @Override
    public Integer getLatestVersionCodeOfReadReleaseNotes() throws DatabaseException {
        return getInteger(KEY_READ_RELEASE_NOTES);
    }

    @Override
    public void setLatestVersionCodeOfReadReleaseNotes(final int versionCode) throws DatabaseException {
        setNumber(KEY_READ_RELEASE_NOTES, Long.valueOf(versionCode));
    }

    @Override
    public boolean areFeatureHighlightsShown() throws DatabaseException {
        return getFlag(KEY_FEATURE_HIGHLIGHTS_SHOWN);
    }

    @Override
    public void markFeatureHighlightsShown() throws DatabaseException {
        // Flags are only ever written as 1; no method here clears them, and getFlag treats any
        // non-zero value as set.
        setNumber(KEY_FEATURE_HIGHLIGHTS_SHOWN, Long.valueOf(1));
    }

    @Override
    public boolean areArticlesUpgraded() throws DatabaseException {
        return getFlag(KEY_ARTICLES_UPGRADED);
    }

    @Override
    public void markArticlesUpgraded() throws DatabaseException {
        setNumber(KEY_ARTICLES_UPGRADED, Long.valueOf(1));
    }

    @Override
    public boolean areLikedArticlesSent() throws DatabaseException {
        return getFlag(KEY_LIKES_SENT);
    }

    @Override
    public void markLikedArticlesSent() throws DatabaseException {
        setNumber(KEY_LIKES_SENT, Long.valueOf(1));
    }

    private Date getDate(final String key) throws DatabaseException {
        final Long millis = getNumber(key);
        // Example: a stored 0 reads as the epoch date, not as null; only a missing row or a null
        // value gives null.
        return millis == null ? null : new Date(millis.longValue());
    }

    private void setDate(final String key, final Date date) throws DatabaseException {
        setNumber(key, date == null ? null : Long.valueOf(date.getTime()));
    }

    private boolean getFlag(final String key) throws DatabaseException {
        final Long value = getNumber(key);
        // Example: a row with valueNumber 0 reads false, like a missing row; 1 or any other
        // non-zero value reads true.
        return value != null && value.longValue() != 0;
    }

    private Integer getInteger(final String key) throws DatabaseException {
        final Long value = getNumber(key);
        // intValue keeps only the low 32 bits, so a value outside the int range would come back
        // changed; the version-code setters here store only int values.
        return value == null ? null : Integer.valueOf(value.intValue());
    }

    /**
     * Synchronized on this store instance, so its own reads and writes don't interleave; another
     * instance has its own lock.
     */
    private synchronized Long getNumber(final String key) throws DatabaseException {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Long value = null;

        try {
            db = getDatabase();

            cursor = db.rawQuery("select valueNumber from AppMetaData where key = ?", new String[]{key});

            // A null cursor becomes an AppException, which the catch below wraps in a
            // DatabaseException.
            if (cursor == null)
                throw new AppException("Cursor returned from query was null.");

            // moveToFirst is false when no row has the key; the isNull check keeps a row written
            // with a null value reading as null instead of as a number.
            if (cursor.moveToFirst() && !cursor.isNull(0))
                value = Long.valueOf(cursor.getLong(0));
        } catch (Exception ex) {
            // A DatabaseException passes through unchanged; any other exception is wrapped with
            // the key in the message.
            throw toException(ex, "Error while getting app meta data '" + key + "'.");
        } finally {
            // The cursor is closed before the database reference is given back, on every path
            // including a failure.
            closeCursor(cursor);
            closeDatabase(db);
        }

        return value;
    }

    private synchronized void setNumber(final String key, final Long value) throws DatabaseException {
        SQLiteDatabase db = null;

        try {
            db = getDatabase();

            // Writing null stores a row whose value is null rather than deleting the row;
            // getNumber reads both cases as null.
            db.execSQL("insert or replace into AppMetaData (key, valueNumber) values (?, ?)", new Object[]{key, value});
        } catch (Exception ex) {
            throw toException(ex, "Error while setting app meta data '" + key + "'.");
        } finally {
            // No cursor is opened here, so only the database reference is given back.
            closeDatabase(db);
        }
    }
}
