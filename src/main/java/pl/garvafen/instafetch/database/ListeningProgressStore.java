package pl.garvafen.instafetch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.garvafen.errors.AppException;

/**
 * Allows storing and reading the listening progress of articles.
 */
public final class ListeningProgressStore extends DatabaseAccessBase implements ListeningProgressRepository {

    public ListeningProgressStore(Context context) {
        super(context);
    }

    /**
     * Saves listening progress for an article.
     *
     * @param articleId     ID of the article whose progress should be set.
     * @param sentenceIndex Current sentence index.
     * @throws DatabaseException if the operation was unsuccessful.
     */
    @Override
    public void setListeningProgress(long articleId, int sentenceIndex)
            throws DatabaseException {
        if (articleId < 0)
            throw new IllegalArgumentException("Argument articleId must be non-negative.");

        SQLiteDatabase db = null;

        try {
            db = getDatabase();

            ContentValues values = new ContentValues();
            values.put("articleId", articleId);
            values.put("sentenceIndex", sentenceIndex);

            db.replace("ListeningProgress", null, values);
        } catch (Exception ex) {
            throw toException(ex, "Error while setting listening progress.");
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Finds the saved listening progress for an article.
     *
     * @param articleId ID of the article whose progress should be read.
     * @return The saved sentence index, or null if there is none.
     * @throws DatabaseException if the operation was unsuccessful.
     */
    @Override
    public Integer getListeningProgress(long articleId)
            throws DatabaseException {
        if (articleId < 0)
            throw new IllegalArgumentException("Argument articleId must be non-negative.");

        SQLiteDatabase db = null;
        Cursor cursor = null;
        Integer sentenceIndex = null;

        try {
            db = getDatabase();

            cursor = db.rawQuery("select sentenceIndex from ListeningProgress where articleId = ?",
                    new String[]{Long.toString(articleId)});

            if (cursor == null)
                throw new AppException("Cursor returned from query was null.");

            if (cursor.moveToFirst()) {
                int sentenceIndexColumn = cursor.getColumnIndex("sentenceIndex");
                sentenceIndex = cursor.getInt(sentenceIndexColumn);
            }
        } catch (Exception ex) {
            throw toException(ex, "Error while getting listening progress.");
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }

        return sentenceIndex;
    }

}
