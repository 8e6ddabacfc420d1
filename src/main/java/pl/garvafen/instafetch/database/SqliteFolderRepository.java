/*
 * Stores folders in the SQLite table Folders. Each call opens a database through the base class
 * and closes it, along with any cursor, in a finally block. Every public method is synchronized on
 * the repository and passes any exception to toException, so callers see a single failure path.
 * The three write methods notify ModelObserverRegistry only after the database is closed and only
 * when no exception was thrown. The read methods build Folder objects from folderColumns, which
 * adds unread and total article counts computed from the Articles table.
 */
package pl.garvafen.instafetch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.domain.FolderList;

public final class SqliteFolderRepository extends DatabaseAccessBase implements FolderRepository {

    public SqliteFolderRepository(final Context context) {
        super(context);
    }

    @Override
    public synchronized long addFolder(final Folder folder) throws DatabaseException {
        // An id of -1 marks a folder that is not yet saved; any other id means the row already
        // exists, so the call is refused before the database is opened.
        if (folder.getId() != -1L) {
            throw new IllegalArgumentException("Only folders with id = -1 can be added.");
        }

        long newFolderId;
        SQLiteDatabase database = null;

        try {
            database = getDatabase();
            final ContentValues contentValues = new ContentValues();
            contentValues.put("customId", folder.getCustomId());
            contentValues.put("name", folder.getName());
            // insertOrThrow returns the new row id and throws on failure rather than returning -1,
            // and the id is then written back into the caller's Folder.
            newFolderId = database.insertOrThrow("Folders", null, contentValues);
            folder.setId(newFolderId);
        } catch (final Exception ex) {
            throw toException(ex, "Error while adding folder.");
        } finally {
            closeDatabase(database);
        }

        // Reached only after a successful insert, because the catch block always throws; listeners
        // receive the event name and the new id.
        ModelObserverRegistry.getInstance().notifyObservers("addFolder", newFolderId);

        return newFolderId;
    }

    @Override
    public synchronized void deleteFolder(final long id) throws DatabaseException {
        // Only the unsaved marker -1 is rejected here.
        if (id == -1L) {
            throw new IllegalArgumentException("Argument folderId must be non-negative.");
        }

        SQLiteDatabase database = null;

        try {
            database = getDatabase();
            final String sql = " delete from Folders where _id = ?";
            // The number of deleted rows is not checked, so an id with no matching row still
            // completes and still notifies observers.
            database.execSQL(sql, new Object[]{Long.valueOf(id)});
        } catch (final Exception ex) {
            throw toException(ex, "Error while deleting folder.");
        } finally {
            closeDatabase(database);
        }

        ModelObserverRegistry.getInstance().notifyObservers("deleteFolder", id);
    }

    @Override
    public synchronized void setFolderName(final long id, final String name) throws DatabaseException {
        if (id < 0) {
            throw new IllegalArgumentException("Only folders already saved to the repository can be updated.");
        }

        // The column name feeds the SQL text, the error message and the observer event name, so
        // the event sent is "setFolderField, columnName: name".
        final String columnName = "name";
        SQLiteDatabase database = null;

        try {
            database = getDatabase();
            final String sql = new StringBuilder().append("update Folders set ").append(columnName).append(" = ? where _id = ?").toString();
            database.execSQL(sql, new Object[]{name, Long.valueOf(id)});
        } catch (final Exception ex) {
            throw toException(ex, new StringBuilder().append("Error while setting folder's field '").append(columnName).append("'.").toString());
        } finally {
            closeDatabase(database);
        }

        ModelObserverRegistry.getInstance().notifyObservers(new StringBuilder().append("setFolderField, columnName: ").append(columnName).toString(), id);
    }

    @Override
    public synchronized FolderList getAllFolders() throws DatabaseException {
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            // Retrieve folders.
            database = getDatabase();
            // Rows come back in ascending _id order, and each row carries the computed count
            // columns from folderColumns.
            final String sql = new StringBuilder().append("select ").append(folderColumns()).append(" from Folders f order by _id asc").toString();

            cursor = database.rawQuery(sql, null);
            // rawQuery is not expected to return null; this check turns that case into an
            // AppException, which the catch below passes to toException.
            if(cursor == null) {
                throw new AppException("Cursor returned from query was null.");
            }
            // moveToFirst must succeed before foldersFromCursor is called, because that method
            // reads the current row before advancing; an empty table yields an empty FolderList.
            if (cursor.moveToFirst()) {
                // Returning from inside try still runs the finally block, but only after the list
                // is fully built, so the cursor is closed only after it has been read.
                return foldersFromCursor(cursor);
            } else {
                return new FolderList();
            }
        } catch (final Exception ex) {
            throw toException(ex, "Error while getting all folders.");
        } finally {
            closeCursor(cursor);
            closeDatabase(database);
        }
    }

    @Override
    public synchronized Folder getFolder(final long id) throws DatabaseException {
        if(id < 0) {
            throw new IllegalArgumentException("Argument id must be non-negative.");
        }

        SQLiteDatabase database = null;
        Cursor cursor = null;
        // Stays null when no row has the given id, so a missing folder gives callers null rather
        // than an exception.
        Folder folder = null;

        try {
            database = getDatabase();
            final String sql = new StringBuilder()
                .append("select ")
                .append(folderColumns())
                .append(" from Folders f where _id = ?")
                .toString();

            cursor = database.rawQuery(sql, new String[]{ Long.toString(id) });
            if(cursor == null) {
                throw new AppException("Cursor returned from query was null.");
            }
            if (cursor.moveToFirst()) {
                folder = folderFromCursor(cursor);
            }
        }
        catch (final Exception e) {
            throw toException(e, "Error while getting folder by id.");
        }
        finally {
            closeCursor(cursor);
            closeDatabase(database);
        }

        return folder;
    }

    @Override
    public synchronized long findIdByCustomId(final String customId) throws DatabaseException {
        if (customId == null || customId.length() == 0) {
            throw new IllegalArgumentException("Argument customId can't be null nor empty.");
        }

        Cursor cursor = null;
        SQLiteDatabase database = null;
        // Returned unchanged when no folder has this custom id, which matches the -1 convention
        // for unsaved folders.
        long id = -1;

        try {
            database = getDatabase();
            final String sql = "select _id from Folders f where customId = ?";
            cursor = database.rawQuery(sql, new String[]{customId});
            if(cursor == null) {
                throw new AppException("Cursor returned from query was null.");
            }
            // If several rows share the custom id, only the first row the query returns is used.
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (final Exception ex) {
            throw toException(ex, "Error while getting folder by custom id.");
        } finally {
            closeCursor(cursor);
            closeDatabase(database);
        }

        return id;
    }

    @Override
    public synchronized String getCustomId(final long id) throws DatabaseException {
        if (id < 0L) {
            throw new IllegalArgumentException("Argument id must be non-negative.");
        }

        // Null is returned both when the row is missing and when its stored customId is null.
        String customId = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = getDatabase();
            final String sql = "select customId from Folders f where _id = ?";
            cursor = database.rawQuery(sql, new String[]{Long.toString(id)});
            if(cursor == null) {
                throw new AppException("Cursor returned from query was null.");
            }
            if (cursor.moveToFirst()) {
                customId = cursor.getString(cursor.getColumnIndex("customId"));
            }
        } catch (final Exception ex) {
            throw toException(ex, "Error while getting folder by custom id.");
        } finally {
            closeCursor(cursor);
            closeDatabase(database);
        }

        return customId;
    }

    @Override
    public synchronized String getFolderName(final long id) throws DatabaseException {
        if (id < 0L) {
            throw new IllegalArgumentException("Argument id must be non-negative.");
        }

        // As in getCustomId, null means either that no row exists or that the stored name is null.
        String name = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = getDatabase();
            final String sql = "select name from Folders where _id = ?";
            cursor = database.rawQuery(sql, new String[]{Long.toString(id)});
            if(cursor == null) {
                throw new AppException("Cursor returned from query was null.");
            }
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
        } catch (final Exception ex) {
            throw toException(ex, "Error while getting folder by custom id.");
        } finally {
            closeCursor(cursor);
            closeDatabase(database);
        }

        return name;
    }

    /**
     * Builds the select list shared by getAllFolders and getFolder: the folder's own columns plus
     * two correlated subqueries over Articles. Both subqueries use the same filter, and the first
     * also requires isRead = 0, so unreadArticlesCount never exceeds totalArticlesCount.
     */
    private static String folderColumns() {
        // Both counts skip articles that are deleted or marked for deletion. Folder 3 counts
        // articles that are in folder 3 or marked for archival and have no pending move. Folder 2
        // counts starred or marked-for-starring articles that are not marked for unstarring. Any
        // other folder counts articles not marked for archival that either sit in it with no
        // pending move or are pending a move into it; for example, an article with folderId 5 and
        // folderArticleIsMarkedForMovingTo 7 counts for folder 7, not folder 5.
        return new StringBuilder()
                .append("  f._id, f.customId, f.name, (")
                .append(" select count(*) from Articles a where a.isMarkedForDeletion = 0 ")
                .append("  and a.isDeleted = 0  ")
                .append(" and (")
                .append("            (f._id = 3 and (a.folderId = f._id or a.isMarkedForArchival = 1) and folderArticleIsMarkedForMovingTo = 0)")
                .append("         or (f._id = 2 and (a.isStarred = 1 or a.isMarkedForStarring = 1) and a.isMarkedForUnstarring = 0)")
                .append("         or (f._id <> 3 and f._id <> 2 and a.isMarkedForArchival = 0 and ((a.folderId = f._id and a.folderArticleIsMarkedForMovingTo = 0) or a.folderArticleIsMarkedForMovingTo = f._id))")
                .append("       )")
                .append(" and a.isRead = 0) as unreadArticlesCount, (")
                .append(" select count(*) from Articles a where a.isMarkedForDeletion = 0 ")
                .append("  and a.isDeleted = 0  ")
                .append(" and (")
                .append("            (f._id = 3 and (a.folderId = f._id or a.isMarkedForArchival = 1) and folderArticleIsMarkedForMovingTo = 0)")
                .append("         or (f._id = 2 and (a.isStarred = 1 or a.isMarkedForStarring = 1) and a.isMarkedForUnstarring = 0)")
                .append("         or (f._id <> 3 and f._id <> 2 and a.isMarkedForArchival = 0 and ((a.folderId = f._id and a.folderArticleIsMarkedForMovingTo = 0) or a.folderArticleIsMarkedForMovingTo = f._id))")
                .append("       )")
                .append(") as totalArticlesCount")
                .toString();
    }

    private static Folder folderFromCursor(final Cursor cursor) {
        if(cursor == null) {
            throw new IllegalArgumentException("Argument cursor can't be null.");
        }

        // Columns are looked up by name, so these reads must match the aliases unreadArticlesCount
        // and totalArticlesCount defined in folderColumns, which both getFolder and getAllFolders
        // select.
        final Folder folder = new Folder(
                cursor.getString(cursor.getColumnIndex("customId")),
                cursor.getString(cursor.getColumnIndex("name")));
        folder.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        folder.setUnreadArticlesCount(cursor.getInt(cursor.getColumnIndex("unreadArticlesCount")));
        folder.setTotalArticlesCount(cursor.getInt(cursor.getColumnIndex("totalArticlesCount")));

        return folder;
    }

    private static FolderList foldersFromCursor(final Cursor cursor) {
        if(cursor == null) {
            throw new IllegalArgumentException("Argument cursor can't be null.");
        }

        final FolderList folders = new FolderList();

        // The do-while reads the row the cursor is already on before moving, so the caller must
        // first position it with moveToFirst; the result holds one Folder per row, in cursor
        // order.
        do {
            folders.add(folderFromCursor(cursor));
        } while (cursor.moveToNext());

        return folders;
    }
}
