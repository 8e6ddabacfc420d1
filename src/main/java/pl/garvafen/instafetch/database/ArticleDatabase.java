/*
 * Builds and migrates the SQLite schema for saved articles, and turns Article objects into row
 * values. A new database gets the current layout at once: article metadata in Articles, title and
 * content in the full-text ArticleData table linked through Articles.dataId, plus Folders,
 * AppMetaData, ListeningProgress and one starter article. Older databases go through onUpgrade,
 * whose version blocks run in ascending order, so each step sees the schema the previous one left.
 * The private field writers are shared by the public value builders and the version 7 migration,
 * so new and migrated rows get the same column set.
 */
package pl.garvafen.instafetch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.util.Date;

import pl.garvafen.instafetch.R;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.util.LocaleUtils;

/**
 * Database for storing articles.
 */
public final class ArticleDatabase extends DatabaseOpenHelper {

	/**
	 * The file name is resolved by DatabaseOpenHelper, which may place it in a directory of this
	 * name on external storage instead of the app's database path.
	 */
	public ArticleDatabase(Context context) {
		super(context, "InstaFetch.db", Constants.appName + "Lite");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AppLog.release();

		AppLog.release();

		// Same column list as the table rebuilt in migrateArticlesToFts, so fresh and migrated
		// databases end up with one layout.
		db.execSQL(" create table Articles (_id integer primary key autoincrement,folderId integer not null,dateSaved integer not null,customId text null,url text not null,dataId integer not null,detectedLanguage text null,isRead integer not null,isMarkedForArchival integer not null,isMarkedForDeletion integer not null,isMarkedForStarring integer not null,isMarkedForUnstarring integer not null,isDeleted integer not null,isStarred integer not null,viewScrollY real not null,viewPageIndex integer not null,folderArticleIsMarkedForMovingTo integer not null,dateLastRead integer not null )");
		// FTS3 table with no explicit key; each Articles row points at its rowid through dataId.
		db.execSQL(" create virtual table ArticleData using fts3 (title, content )");
		// Folders get fixed ids 1 to 3, which the folderId values used here and in onUpgrade rely
		// on.
		createFolders(db);
		db.execSQL("create table AppMetaData (" + "_id integer primary key autoincrement,"
				+ "key text not null unique," + "valueString text null," + "valueNumber integer null)");
		db.execSQL("create table ListeningProgress (" + "articleId integer primary key,"
				+ "sentenceIndex integer not null)");

		String languageTag = LocaleUtils.getCurrentLanguageTag();
		Article gettingStarted = new Article(Folder.FOLDER_ID_READ_LATER, null, "http://www.readingapp.example/getting_started"
				+ Constants.localeUrl.replace("${locale}", languageTag), getContext().getString(R.string.article_title_getting_started), ArticleStatus.HeaderOnly);
		Date now = new Date();
		// The starter article gets a real last-read time, while rows migrated in version 5 default
		// to -1.
		gettingStarted.setDateLastRead(now);

		// Both inserts share one transaction so an ArticleData row never exists without its
		// Articles row; it runs inside the version transaction opened by DatabaseOpenHelper.
		db.beginTransaction();
		try {
			// insertOrThrow returns the new FTS rowid, which becomes the article's dataId.
			long dataId = db.insertOrThrow("ArticleData", null,
					ArticleDatabase.articleDataValues(gettingStarted.getTitle(), gettingStarted.getContent()));

			db.insertOrThrow("Articles", null,
					ArticleDatabase.articleValues(gettingStarted, Folder.FOLDER_ID_READ_LATER, now, dataId));

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		AppLog.release();

		// Indexes are built after the starter row is inserted.
		createArticleIndexes(db);

		db.execSQL("create index if not exists IX_Folders_CustomId on Folders ( customId )");
		db.execSQL("create index if not exists IX_AppMetaData_Key on AppMetaData ( key )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The helper's target version is fixed, so this only fires if an existing file carries a
		// higher version.
		if (newVersion < oldVersion)
			throw new UnsupportedOperationException("Database downgrade is not supported.");

		// Each block runs when the range crosses its version; for example old 4 and new 7 runs the
		// blocks for 5, 6 and 7, in that order.
		if (oldVersion < 2 && newVersion >= 2) {
			AppLog.release();
			db.execSQL("alter table Articles rename to tmp_Articles");
			db.execSQL(" create table Articles (_id integer primary key autoincrement,content text null,customId text null,dateSaved integer not null,isRead integer not null,title text not null,url text not null,isArchived integer not null,isDeleted integer not null,isMarkedForArchival integer not null,isMarkedForDeletion integer not null,viewScale real not null,viewScrollY real not null )");
			db.execSQL("create index if not exists IX_Articles_IsMarkedForArchival on Articles ( isMarkedForArchival )");
			db.execSQL("create index if not exists IX_Articles_IsMarkedForDeletion on Articles ( isMarkedForDeletion )");
			db.execSQL("create index if not exists IX_Articles_IsDeleted on Articles ( isDeleted )");
			// Positional copy: the old table's columns must match the first seven new columns in
			// order, and the six literals fill the added ones (viewScale 1.0, viewScrollY 0.0).
			db.execSQL("insert into Articles select *, 0, 0, 0, 0, 1.0, 0.0 from tmp_Articles");
			db.execSQL("drop table tmp_Articles");
		}

		if (oldVersion < 3 && newVersion >= 3) {
			AppLog.release();
			createFolders(db);
			db.execSQL("create index if not exists IX_Folders_CustomId on Folders ( customId )");
			// Existing articles default to folder 1, Read Later.
			db.execSQL("alter table Articles add column folderId integer not null default(1)");
			db.execSQL("alter table Articles add column isStarred integer not null default(0)");
			db.execSQL("alter table Articles add column isMarkedForStarring integer not null default(0)");
			db.execSQL("alter table Articles add column isMarkedForUnstarring integer not null default(0)");
			// Archived rows move to folder 3, Archive, before the rebuild below drops the
			// isArchived column.
			db.execSQL("update Articles set folderId = 3 where isArchived = 1 or isMarkedForArchival = 1");
			db.execSQL("alter table Articles rename to tmp_Articles");
			db.execSQL(" create table Articles (_id integer primary key autoincrement,content text null,customId text null,dateSaved integer not null,folderId integer not null,isDeleted integer not null,isStarred integer not null,isMarkedForArchival integer not null,isMarkedForDeletion integer not null,isMarkedForStarring integer not null,isMarkedForUnstarring integer not null,isRead integer not null,title text not null,url text not null,viewScale real not null,viewScrollY real not null )");
			db.execSQL("create index if not exists IX_Articles_IsMarkedForStarring on Articles ( isMarkedForStarring )");
			db.execSQL("create index if not exists IX_Articles_IsMarkedForUnstarring on Articles ( isMarkedForUnstarring )");
			db.execSQL("create index if not exists IX_Articles_IsStarred on Articles ( isStarred )");
			db.execSQL("create index if not exists IX_Articles_FolderId on Articles ( folderId )");
			// The explicit column list is what leaves isArchived behind.
			db.execSQL("insert into Articles (_id, content, customId, dateSaved, folderId, isDeleted, isStarred, "
					+ "isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, "
					+ "isRead, title, url, viewScale, viewScrollY) select _id, content, customId, dateSaved, "
					+ "folderId, isDeleted, isStarred, isMarkedForArchival, isMarkedForDeletion, "
					+ "isMarkedForStarring, isMarkedForUnstarring, isRead, title, url, viewScale, viewScrollY "
					+ "from tmp_Articles");
			db.execSQL("drop table tmp_Articles");
		}

		if (oldVersion < 4 && newVersion >= 4) {
			AppLog.release();
			db.execSQL("alter table Articles add column viewPageIndex integer not null default(0)");
		}

		if (oldVersion < 5 && newVersion >= 5) {
			AppLog.release();
			db.execSQL("create index if not exists IX_Articles_DateSaved on Articles ( dateSaved desc )");
			db.execSQL("alter table Articles add column folderArticleIsMarkedForMovingTo integer not null "
					+ "default(0)");
			db.execSQL("create index if not exists IX_Articles_FolderArticleIsMarkedForMovingTo on Articles ( "
					+ "folderArticleIsMarkedForMovingTo )");
			// Existing rows get -1 for dateLastRead, meaning no read time was recorded.
			db.execSQL("alter table Articles add column dateLastRead integer not null default(-1)");
			db.execSQL("create index if not exists IX_Articles_DateLastRead on Articles ( dateLastRead desc )");
		}

		if (oldVersion < 6 && newVersion >= 6) {
			AppLog.release();
			db.execSQL("create table ListeningProgress (" + "articleId integer primary key,"
					+ "sentenceIndex integer not null)");
		}

		if (oldVersion < 7 && newVersion >= 7) {
			// Moves title and content out of Articles into the full-text table; this rebuild also
			// drops viewScale.
			migrateArticlesToFts(db);
		}
	}

	/**
	 * dateSaved is stored as epoch milliseconds, and folderId and dataId come from the caller, not
	 * from the article.
	 */
	public static ContentValues articleValues(final Article article, final long folderId, final Date dateSaved,
			final long dataId) {
		ContentValues result = new ContentValues();
		putArticleFields(result, folderId, dateSaved.getTime(), dataId, article.getDetectedLanguage(),
				article.getCustomId(), article.getUrl(), article.getIsRead(), article.getIsMarkedForArchival(),
				article.getIsMarkedForDeletion(), article.getIsMarkedForStarring(),
				article.getIsMarkedForUnstarring(), article.getIsDeleted(), article.getIsStarred(),
				article.getViewScrollY(), article.getViewPageIndex(),
				article.getFolderArticleIsMarkedForMovingTo(), article.getDateLastReadMillis());

		return result;
	}

	public static ContentValues articleDataValues(final String title, final String content) {
		ContentValues result = new ContentValues();
		putTitleAndContent(result, title, content);

		return result;
	}

	/**
	 * Opens the database only to read its path; if external storage is not mounted it returns
	 * false without opening anything.
	 */
	public boolean isDatabaseOnExternalStorage() {
		boolean result = false;
		SQLiteDatabase db = null;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				db = getWritableDatabase();
				result = db.getPath().startsWith(Environment.getExternalStorageDirectory().getPath());
			} finally {
				// This is the helper's cached connection, so closing it means the next
				// getWritableDatabase call reopens the file.
				if (db != null)
					db.close();
			}
		}

		return result;
	}

	private static void putTitleAndContent(final ContentValues values, final String title, final String content) {
		values.put("title", title);
		values.put("content", content);
	}

	private static void putArticleFields(final ContentValues values, final long folderId, final long dateSaved,
			final long dataId, final String detectedLanguage, final String customId, final String url,
			final boolean isRead, final boolean isMarkedForArchival, final boolean isMarkedForDeletion,
			final boolean isMarkedForStarring, final boolean isMarkedForUnstarring, final boolean isDeleted,
			final boolean isStarred, final float viewScrollY, final int viewPageIndex,
			final long folderArticleIsMarkedForMovingTo, final long dateLastRead) {
		values.put("folderId", folderId);
		values.put("customId", customId);
		values.put("dateSaved", dateSaved);
		values.put("url", url);
		values.put("dataId", dataId);
		values.put("detectedLanguage", detectedLanguage);
		// Booleans are stored as integers, which the migration reads back by comparing with zero.
		values.put("isRead", isRead);
		values.put("isMarkedForArchival", isMarkedForArchival);
		values.put("isMarkedForDeletion", isMarkedForDeletion);
		values.put("isMarkedForStarring", isMarkedForStarring);
		values.put("isMarkedForUnstarring", isMarkedForUnstarring);
		values.put("isDeleted", isDeleted);
		values.put("isStarred", isStarred);
		values.put("viewScrollY", viewScrollY);
		values.put("viewPageIndex", viewPageIndex);
		values.put("folderArticleIsMarkedForMovingTo", folderArticleIsMarkedForMovingTo);
		values.put("dateLastRead", dateLastRead);
	}

	/**
	 * Copies every old article into the new layout row by row inside its own transaction; any
	 * failure before setTransactionSuccessful rolls back the rename, the new tables and the copied
	 * rows.
	 */
	private void migrateArticlesToFts(final SQLiteDatabase db) {
		AppLog.release();

		db.beginTransaction();
		try {
			db.execSQL("alter table Articles rename to tmp_Articles");
			db.execSQL(" create table Articles (_id integer primary key autoincrement,folderId integer not null,dateSaved integer not null,customId text null,url text not null,dataId integer not null,detectedLanguage text null,isRead integer not null,isMarkedForArchival integer not null,isMarkedForDeletion integer not null,isMarkedForStarring integer not null,isMarkedForUnstarring integer not null,isDeleted integer not null,isStarred integer not null,viewScrollY real not null,viewPageIndex integer not null,folderArticleIsMarkedForMovingTo integer not null,dateLastRead integer not null )");
			db.execSQL(" create virtual table ArticleData using fts3 (title, content )");

			Cursor cursor = null;
			try {
				cursor = db.rawQuery(" select * from tmp_Articles", null);
				// An empty old table copies nothing, and the new tables are still created.
				if (cursor.moveToFirst()) {
					// The two value sets are reused for every row and cleared before each insert.
					ContentValues articleDataValues = new ContentValues();
					ContentValues articleValues = new ContentValues();

					// Column positions are looked up once by name, since the old table's column
					// order differs from the new one.
					int titleIndex = cursor.getColumnIndex("title");
					int contentIndex = cursor.getColumnIndex("content");
					int folderIdIndex = cursor.getColumnIndex("folderId");
					int dateSavedIndex = cursor.getColumnIndex("dateSaved");
					int customIdIndex = cursor.getColumnIndex("customId");
					int urlIndex = cursor.getColumnIndex("url");
					int isReadIndex = cursor.getColumnIndex("isRead");
					int isMarkedForArchivalIndex = cursor.getColumnIndex("isMarkedForArchival");
					int isMarkedForDeletionIndex = cursor.getColumnIndex("isMarkedForDeletion");
					int isMarkedForStarringIndex = cursor.getColumnIndex("isMarkedForStarring");
					int isMarkedForUnstarringIndex = cursor.getColumnIndex("isMarkedForUnstarring");
					int folderArticleIsMarkedForMovingToIndex = cursor.getColumnIndex("folderArticleIsMarkedForMovingTo");
					int isDeletedIndex = cursor.getColumnIndex("isDeleted");
					int isStarredIndex = cursor.getColumnIndex("isStarred");
					int viewScrollYIndex = cursor.getColumnIndex("viewScrollY");
					int viewPageIndexIndex = cursor.getColumnIndex("viewPageIndex");
					int dateLastReadIndex = cursor.getColumnIndex("dateLastRead");
					int idIndex = cursor.getColumnIndex("_id");

					long dataId;
					do {
						final String title = cursor.getString(titleIndex);
						final String content = cursor.getString(contentIndex);

						articleDataValues.clear();
						putTitleAndContent(articleDataValues, title, content);
						dataId = db.insertOrThrow("ArticleData", null, articleDataValues);

						articleValues.clear();
						// detectedLanguage is null for every migrated article because the old
						// schema had no such column.
						putArticleFields(articleValues, cursor.getLong(folderIdIndex),
								cursor.getLong(dateSavedIndex), dataId, null, cursor.getString(customIdIndex),
								cursor.getString(urlIndex), cursor.getInt(isReadIndex) != 0,
								cursor.getInt(isMarkedForArchivalIndex) != 0,
								cursor.getInt(isMarkedForDeletionIndex) != 0,
								cursor.getInt(isMarkedForStarringIndex) != 0,
								cursor.getInt(isMarkedForUnstarringIndex) != 0, cursor.getInt(isDeletedIndex) != 0,
								cursor.getInt(isStarredIndex) != 0, cursor.getFloat(viewScrollYIndex),
								cursor.getInt(viewPageIndexIndex),
								cursor.getInt(folderArticleIsMarkedForMovingToIndex), cursor.getLong(dateLastReadIndex));
						// The old _id is copied explicitly so article ids stay the same, keeping
						// any articleId already stored in ListeningProgress valid.
						articleValues.put("_id", cursor.getLong(idIndex));
						db.insertOrThrow("Articles", null, articleValues);
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}

			// The old table is dropped only after every row is copied, and indexes are built on
			// the new table last.
			db.execSQL("drop table tmp_Articles");
			createArticleIndexes(db);

			db.setTransactionSuccessful();
		} finally {
			AppLog.release();

			db.endTransaction();
		}
	}

	/**
	 * Ids are given explicitly so 1, 2 and 3 always mean Read Later, Starred and Archive.
	 */
	private static void createFolders(SQLiteDatabase db) {
		db.execSQL("create table Folders (_id integer primary key autoincrement,customId text null,name text not null)");
		db.execSQL("insert into Folders (_id, customId, name) values (1, '1', 'Read Later')");
		db.execSQL("insert into Folders (_id, customId, name) values (2, '2', 'Starred')");
		db.execSQL("insert into Folders (_id, customId, name) values (3, '3', 'Archive')");
	}

	/**
	 * "if not exists" lets this run after upgrades that already created some of these indexes.
	 */
	private static void createArticleIndexes(final SQLiteDatabase db) {
		db.execSQL("create index if not exists IX_Articles_DateSaved on Articles ( dateSaved desc )");
		db.execSQL("create index if not exists IX_Articles_CustomId on Articles ( customId )");
		db.execSQL("create index if not exists IX_Articles_IsRead on Articles ( isRead )");
		db.execSQL("create index if not exists IX_Articles_IsMarkedForArchival on Articles ( isMarkedForArchival )");
		db.execSQL("create index if not exists IX_Articles_IsMarkedForDeletion on Articles ( isMarkedForDeletion )");
		db.execSQL("create index if not exists IX_Articles_IsMarkedForStarring on Articles ( isMarkedForStarring )");
		db.execSQL("create index if not exists IX_Articles_IsMarkedForUnstarring on Articles ( isMarkedForUnstarring )");
		db.execSQL("create index if not exists IX_Articles_IsDeleted on Articles ( isDeleted )");
		db.execSQL("create index if not exists IX_Articles_IsStarred on Articles ( isStarred )");
		db.execSQL("create index if not exists IX_Articles_Url on Articles ( url )");
		db.execSQL("create index if not exists IX_Articles_FolderId on Articles ( folderId )");
		db.execSQL("create index if not exists IX_Articles_FolderArticleIsMarkedForMovingTo on Articles ( folderArticleIsMarkedForMovingTo )");
		db.execSQL("create index if not exists IX_Articles_DateLastRead on Articles ( dateLastRead desc )");
	}
}
