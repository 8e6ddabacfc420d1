package pl.garvafen.instafetch.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Helper class for obtaining connections to SQLite databases.
 */
public abstract class DatabaseOpenHelper {

    private static final String TAG = DatabaseOpenHelper.class.getSimpleName();
    private final Context context;
    private final String databaseName;
    private final SQLiteDatabase.CursorFactory cursorFactory;
    private final int version;
    private String directoryName;

    private SQLiteDatabase database = null;
    private boolean isOpening = false;

    /**
     * Constructor for the database helper.
     *
     * @param context               The context to use.
     * @param databaseName          Name of the database. Null for an in-memory database.
     * @param databaseDirectoryName The name of the directory where the database should be located, if on
     *                              external storage.
     */
    public DatabaseOpenHelper(Context context, String databaseName, String databaseDirectoryName) {
        this.context = context;
        this.databaseName = databaseName;
        directoryName = databaseDirectoryName;
        cursorFactory = null;
        version = 7;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Create and/or open a database that will be used for reading and writing.
     *
     * @return The database.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;

        if (database != null && database.isOpen() && !database.isReadOnly())
            return database; // The database is already open for business.

        if (isOpening)
            throw new IllegalStateException("getWritableDatabase called recursively");

        try {
            isOpening = true;

            if (databaseName == null) {
                db = SQLiteDatabase.create(null); // Create an in-memory database.
            } else {
                File databaseFile = context.getDatabasePath(databaseName);
                File directory = new File(Environment.getExternalStorageDirectory(), directoryName);

                // External storage is used only where its directory can be created and written.
                if (!databaseFile.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                        && (directory.mkdirs() || directory.isDirectory()) && directory.canWrite()) {
                    databaseFile = new File(directory, databaseName);
                } else
                    new File(databaseFile.getParent()).mkdirs(); // Create parent directories if necessary.

                db = SQLiteDatabase.openOrCreateDatabase(databaseFile, cursorFactory);
            }

            int oldVersion = db.getVersion();
            if (oldVersion != version) {
                db.beginTransaction();
                try {
                    if (oldVersion == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, oldVersion, version);
                    }

                    db.setVersion(version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Throwable ex) {
            isOpening = false;
            if (db != null)
                db.close();
            throw ex;
        }

        isOpening = false;
        if (database != null) {
            try {
                database.close();
            } catch (Exception ex) {
                Log.e(TAG, "Couldn't close database.", ex);
            }
        }
        database = db;

        return db;
    }

    protected final Context getContext() {
        return context;
    }
}
