package pl.garvafen.instafetch.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the stores kept in the app database. All of them share one ArticleDatabase per process,
 * so they read and write the same SQLite file; each getDatabase call takes a reference on the open
 * connection that closeDatabase gives back, and the connection itself stays open between calls.
 */
public abstract class DatabaseAccessBase {

    private static ArticleDatabase articleDatabase;

    private final Context context;

    protected DatabaseAccessBase(final Context context) {
        if (context == null)
            throw new IllegalArgumentException("Argument context can't be null.");

        this.context = context;
    }

    protected final SQLiteDatabase getDatabase() {
        synchronized (DatabaseAccessBase.class) {
            if (articleDatabase == null) {
                final Context appContext = context.getApplicationContext();
                articleDatabase = new ArticleDatabase(appContext != null ? appContext : context);
            }

            final SQLiteDatabase db = articleDatabase.getWritableDatabase();
            db.acquireReference();
            return db;
        }
    }

    protected final void closeDatabase(final SQLiteDatabase db) {
        if (db != null)
            db.close();
    }

    protected final void closeCursor(final Cursor cursor) {
        if (cursor != null)
            cursor.close();
    }

    /**
     * A DatabaseException is passed through as it is; any other exception is wrapped in one.
     */
    protected final DatabaseException toException(final Exception ex, final String message) {
        if (ex instanceof DatabaseException)
            return (DatabaseException) ex;

        return new DatabaseException(message, ex);
    }
}
