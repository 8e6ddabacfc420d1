package pl.garvafen.instafetch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleList;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.domain.Folder;

/**
 * Repository of Article objects.
 */
public final class SqliteArticleRepository extends DatabaseAccessBase
    implements ArticleRepository
{
    public SqliteArticleRepository(Context context) {
        super(context);
    }
    
    /**
     * Adds an article to a specified folder.
     */
    @Override
    @SuppressWarnings("deprecation")
    public synchronized long addArticle(Article article, long folderId)
        throws DatabaseException
    {
        // Preconditions.
        if (article.getId() != -1)
            throw new IllegalArgumentException("Only articles with id = -1 can be added.");
        if (folderId < 0)
            throw new IllegalArgumentException("Argument folderId must be non-negative.");
        
        // Add the article.
        long articleId = 0;
        SQLiteDatabase db = null;
        try {
            Date addTime = new Date();
            // Get the database.
            db = getDatabase();
            db.beginTransaction();
            try {
                // Save the article data.
                ContentValues dataValues = ArticleDatabase.articleDataValues(
                    article.getTitle(), article.getContent());
                long dataId = db.insertOrThrow("ArticleData", null, dataValues);
                // Save the article metadata.
                ContentValues articleValues = ArticleDatabase.articleValues(
                    article, folderId, addTime, dataId);
                articleId = db.insertOrThrow("Articles", null, articleValues);
                article.setId(articleId);
                article.setFolderId(folderId);
                article.setDateSaved(addTime);
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
        catch (Exception exc) {
            throw toException(exc, "Error while adding article.");
        }
        finally {
            closeDatabase(db);
        }
        
        // Return the newly assigned article id.
        return articleId;
    }
    
    /**
     * Gets an article by its id.
     * If the flag is true, only the header and a flag telling whether content exists are loaded; otherwise the content is loaded as well.
     */
    @Override
    public synchronized Article getArticle(long articleId, boolean headerOnly) throws DatabaseException {
        // Preconditions.
        if (articleId < 0)
            throw new IllegalArgumentException("Argument id must be non-negative.");

        // Get an existing article.
        Article article = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Get the database.
            db = getDatabase();
            String sql;
            if (headerOnly) {
                // Load header data and a flag telling whether content exists.
                sql = "select "
                    + "_id, folderId, dateSaved, customId, url, title, isRead, detectedLanguage, isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, isDeleted, isStarred, viewScrollY, viewPageIndex, folderArticleIsMarkedForMovingTo, dateLastRead, "
                    + "case when content is null then 0 else 1 end as hasContent "
                    + "from Articles a join ArticleData ad on ad.rowid = a.dataId "
                    + ("where _id = ?");
                cursor = db.rawQuery(sql, new String[]{ Long.toString(articleId) });
            } else {
                // Load header data and content.
                sql = "select "
                    + "_id, folderId, dateSaved, customId, url, title, isRead, detectedLanguage, isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, isDeleted, isStarred, viewScrollY, viewPageIndex, folderArticleIsMarkedForMovingTo, dateLastRead, content "
                    + "from Articles a join ArticleData ad on ad.rowid = a.dataId "
                    + ("where _id = ?");
                cursor = db.rawQuery(sql, new String[]{ Long.toString(articleId) });
            }
            // Check if the cursor is not null.
            if (cursor == null)
                throw new AppException("Cursor returned from query was null.");
            if (cursor.moveToFirst()) {
                article = readArticle(cursor);
            }
        }
        catch (Exception exc) {
            throw toException(exc, "Error while getting article.");
        }
        finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        
        // Return the found article or null.
        return article;
    }

    @Override
    public synchronized Article getArticle(long articleId) throws DatabaseException {
        return getArticle(articleId, false); // Load the article content as well.
    }

    /**
     * Gets an article id from an article custom id.
     * If no article exists in the repository for the specified custom id, -1 is returned.
     */
    @Override
    public synchronized long getArticleIdByCustomId(String customId) throws DatabaseException {
        // Preconditions.
        if (customId == null || customId.length() == 0)
            throw new IllegalArgumentException("Argument customId can't be null nor empty.");
        
        // Get an existing article id.
        long articleId = -1;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Get the database.
            db = getDatabase();
            // Load article id.
            String sql = "select _id from Articles where customId = ?";
            cursor = db.rawQuery( sql, new String[]{ customId });
            // Check if the cursor is not null.
            if (cursor == null)
                throw new AppException("Cursor returned from query was null.");
            if (cursor.moveToFirst()) {
                articleId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        }
        catch (Exception exc) {
            throw toException(exc, "Error while getting article id.");
        }
        finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        
        // Return the found article id (-1, in case no article matched the custom id).
        return articleId;
    }

    /**
     * Gets the most recently read article which isn't deleted nor marked for deletion.
     */
    @SuppressWarnings("deprecation")
    @Override
    public synchronized Article getLastReadArticle() throws DatabaseException {
        // Get an existing article.
        Article article = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Get the database.
            db = getDatabase();
            // Load header.
            String sql = "select "
                + "_id, folderId, dateSaved, customId, url, title, isRead, detectedLanguage, isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, isDeleted, isStarred, viewScrollY, viewPageIndex, folderArticleIsMarkedForMovingTo, dateLastRead, "
                + "case when content is null then 0 else 1 end as hasContent "
                + "from Articles a join ArticleData ad on ad.rowid = a.dataId "
                + "where dateLastRead <> -1"
                + "   and isDeleted = 0"
                + "   and isMarkedForDeletion = 0"
                + " order by dateLastRead desc"
                + " limit 1";
            cursor = db.rawQuery( sql, null);
            // Check if the cursor is not null.
            if (cursor == null)
                throw new AppException("Cursor returned from query was null.");
            if (cursor.moveToFirst()) {
                article = readArticle(cursor);
            }
        }
        catch (Exception exc) {
            throw toException(exc, "Error while getting last read article.");
        }
        finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        
        // Return the found article or null.
        return article;
    }

    /**
     * Gets an article header by its url.
     */
    @Override
    public synchronized Article getArticleByUrl(String url) throws DatabaseException {
        // Preconditions.
        if (url == null || url.length() == 0)
            throw new IllegalArgumentException("Argument url can't be null nor empty.");
        
        // Get an existing article.
        Article article = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Get the database.
            db = getDatabase();
            // Load header.
            String sql = "select "
                + "_id, folderId, dateSaved, customId, url, title, isRead, detectedLanguage, isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, isDeleted, isStarred, viewScrollY, viewPageIndex, folderArticleIsMarkedForMovingTo, dateLastRead, "
                + "case when content is null then 0 else 1 end as hasContent "
                + "from Articles a join ArticleData ad on ad.rowid = a.dataId "
                + ("where url = ?");
            cursor = db.rawQuery( sql, new String[]{ url });
            // Check if the cursor is not null.
            if (cursor == null)
                throw new AppException("Cursor returned from query was null.");
            if (cursor.moveToFirst()) {
                article = readArticle(cursor);
            }
        }
        catch (Exception exc) {
            throw toException(exc, "Error while getting article header by url.");
        }
        finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        
        // Return the found article or null.
        return article;
    }

    /**
     * Gets article content only by its id.
     */
    @Override
    public synchronized String getArticleContent(long articleId) throws DatabaseException {
        // Preconditions.
        if (articleId < 0)
            throw new IllegalArgumentException("Argument id must be non-negative.");
        
        // Get article content.
        String content = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Get the database.
            db = getDatabase();
            // Load article content only.
            String sql = "select content from Articles a join ArticleData ad on ad.rowid = a.dataId "
                + ("where _id = ?");
            cursor = db.rawQuery( sql, new String[]{ Long.toString(articleId) });
            // Check if the cursor is not null.
            if (cursor == null)
                throw new AppException("Cursor returned from query was null.");
            if (cursor.moveToFirst()) {
                content = cursor.getString(cursor.getColumnIndex("content"));
            }
        }
        catch (Exception exc) {
            throw toException(exc, "Error while getting article content.");
        }
        finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        
        // Return the found content or null.
        return content;
    }

    /**
     * Sets the content of an article specified by its id.
     */
    @Override
    public synchronized void setArticleContent(long articleId, long folderId, String content) throws DatabaseException {
        this.setArticleDataField(articleId, folderId, "content", content);
    }

    /**
     * Sets the content of an article.
     */
    @Override
    public synchronized void setArticleContent(Article article, String content) throws DatabaseException {
        setArticleDataField(article, "content", content);
        article.setContent(content);
    }

    /**
     * Sets the date when an article has been saved to the repository.
     */
    @Override
    public synchronized void setArticleDateSaved(Article article, Date dateSaved) throws DatabaseException {
        setArticleField(article, "dateSaved", dateSaved != null ? dateSaved.getTime() : -1);
        article.setDateSaved(dateSaved);
    }

    /**
     * Sets the date when an article was last read.
     */
    @Override
    public synchronized void setArticleDateLastRead(Article article, Date dateLastRead) throws DatabaseException {
        setArticleField(article, "dateLastRead", dateLastRead != null ? dateLastRead.getTime() : -1);
        article.setDateLastRead(dateLastRead);
    }

    /**
     * Sets the custom id of an article.
     */
    @Override
    public synchronized void setArticleCustomId(Article article, String customId) throws DatabaseException {
        setArticleField(article, "customId", customId);
        article.setCustomId(customId);
    }

    /**
     * Sets the title of an article specified by its id.
     */
    @Override
    public synchronized void setArticleTitle(long articleId, long folderId, String title) throws DatabaseException {
        this.setArticleDataField(articleId, folderId, "title", title);
    }

    /**
     * Sets article's title.
     */
    @Override
    public synchronized void setArticleTitle(Article article, String title) throws DatabaseException {
        setArticleDataField(article, "title", title);
        article.setTitle(title);
    }

    /**
     * Sets the scroll position of an article.
     */
    @Override
    public synchronized void setArticleScrollY(Article article, float scrollY) throws DatabaseException {
        setArticleField(article, "viewScrollY", scrollY);
        article.setViewScrollY(scrollY);
    }

    /**
     * Sets the view page index of an article.
     */
    @Override
    public synchronized void setArticlePageIndex(Article article, int position) throws DatabaseException {
        setArticleField(article, "viewPageIndex", position);
        article.setViewPageIndex(position);
    }
    
    private synchronized void setFolderId(Article article, long folderId) throws DatabaseException {
        final long oldFolderId = article.getFolderId();

        // Update the article.
        setArticleField(article, "folderId", folderId);
        article.setFolderId(folderId);
        
        // Fire off modification event.
        if ((folderId != oldFolderId) && !batchActive) {
            ModelObserverRegistry.getInstance().notifyObservers("setFolderId", article.getId(), folderId);
        }
    }
    
    private synchronized ArticleList queryArticlesInFolder(long folderId) throws DatabaseException {
        // Preconditions.
        if (folderId < 0)
            throw new IllegalArgumentException("Argument folderId must be non-negative.");

        // Get the articles.
        ArticleList articles = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Get the database.
            db = getDatabase();
            String sql = "select "
                + "_id, folderId, dateSaved, customId, url, title, isRead, detectedLanguage, isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, isDeleted, isStarred, viewScrollY, viewPageIndex, folderArticleIsMarkedForMovingTo, dateLastRead, "
                + "case when content is null then 0 else 1 end as hasContent "
                + "from Articles a join ArticleData ad on ad.rowid = a.dataId";
            sql += buildFolderFilter(folderId);
            sql += " order by dateSaved desc, _id desc";
            cursor = db.rawQuery( sql, null);
            // Check if the cursor is not null.
            if (cursor == null)
                throw new AppException("Cursor returned from query was null.");
            if (cursor.moveToFirst()) {
                // Move articles from cursor to a collection.
                articles = readArticles(cursor);
            }
            else {
                articles = new ArticleList();
            }
        }
        catch (Exception exc) {
            throw toException(exc, "Error while getting articles from folder with id " + folderId + ".");
        }
        finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        
        // Return the found articles.
        return articles;
    }
    
    /**
     * Gets all articles from a specified folder.
     */
    @Override
    public synchronized ArticleList getArticlesInFolder(long folderId)
        throws DatabaseException
    {
        return queryArticlesInFolder(folderId);
    }

    /**
     * Gets all articles; unless the flag is set, articles marked for deletion or deleted are skipped.
     */
    @Override
    public synchronized ArticleList getArticles(boolean includeDeleted) throws DatabaseException {
        // Get the articles.
        ArticleList articles = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Get the database.
            db = getDatabase();
            String condition;
            if (!includeDeleted) {
                condition = " where isMarkedForDeletion = 0" +
                            "   and isDeleted = 0";
            } else {
                condition = null;
            }
            String sql = "select "
                + "_id, folderId, dateSaved, customId, url, title, isRead, detectedLanguage, isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, isDeleted, isStarred, viewScrollY, viewPageIndex, folderArticleIsMarkedForMovingTo, dateLastRead, "
                + "case when content is null then 0 else 1 end as hasContent "
                + "from Articles a join ArticleData ad on ad.rowid = a.dataId"
                + (condition == null ? "" : condition)
                + " order by dateSaved desc, _id desc";
            cursor = db.rawQuery( sql, null);
            // Check if the cursor is not null.
            if (cursor == null)
                throw new AppException("Cursor returned from query was null.");
            if (cursor.moveToFirst()) {
                // Move articles from cursor to a collection.
                articles = readArticles(cursor);
            }
            else {
                articles = new ArticleList();
            }
        }
        catch (Exception exc) {
            throw toException(exc, "Error while getting all articles from the repository.");
        }
        finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        
        // Return the found articles.
        return articles;
    }
    
    /**
     * Gets the identities of a folder's articles whose content isn't cached, skipping deleted ones.
     */
    @Override
    public synchronized List getUncachedArticleIdentities(long folderId) throws DatabaseException {
        // Preconditions.
        if (folderId < 0)
            throw new IllegalArgumentException("Argument folderId must be non-negative.");
        if (folderId == Folder.FOLDER_ID_STARRED) /*Virtual folder*/
            throw new IllegalArgumentException("Starred folder is a virtual folder and can't be used to get uncached articles identities.");

        // Get the article identities.
        List articles = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Get the database.
            db = getDatabase();
            String sql = "select "
                + "_id, folderId, customId, url from Articles a join ArticleData ad on ad.rowid = a.dataId "
                + "where folderId = " + folderId
                + "   and content is null"
                + "   and isMarkedForDeletion = 0"
                + "   and isDeleted = 0"
                + " order by dateSaved desc, _id desc";
            cursor = db.rawQuery( sql, null);
            // Check if the cursor is not null.
            if (cursor == null)
                throw new AppException("Cursor returned from query was null.");
            if (cursor.moveToFirst()) {
                // Move articles from cursor to a collection.
                articles = readArticleIdentities(cursor);
            }
            else {
                articles = new ArrayList();
            }
        }
        catch (Exception exc) {
            throw toException(exc, "Error while getting uncached articles identities.");
        }
        finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        
        // Return the found article identities.
        return articles;
    }
    
    /**
     * Gets articles which are starred, marked for starring or marked for unstarring.
     */
    @Override
    public synchronized ArticleList getArticlesStarredOrMarkedForStarring() throws DatabaseException {
        // Get the articles.
        ArticleList articles = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Get the database.
            db = getDatabase();
            String sql = "select "
                + "_id, folderId, dateSaved, customId, url, title, isRead, detectedLanguage, isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, isDeleted, isStarred, viewScrollY, viewPageIndex, folderArticleIsMarkedForMovingTo, dateLastRead, "
                + "case when content is null then 0 else 1 end as hasContent "
                + "from Articles a join ArticleData ad on ad.rowid = a.dataId";
            // Filter starred articles and those marked for starring or unstarring.
            sql += new StringBuilder()
                .append(" where (isStarred = 1" + 
                        "    or isMarkedForStarring = 1" + 
                        "    or isMarkedForUnstarring = 1)")
                .append("   and isMarkedForDeletion = 0")
                .append("   and isDeleted = 0").toString();
            sql += " order by dateSaved desc, _id desc";
            cursor = db.rawQuery( sql, null);
            // Check if the cursor is not null.
            if (cursor == null)
                throw new AppException("Cursor returned from query was null.");
            if (cursor.moveToFirst()) {
                // Move articles from cursor to a collection.
                articles = readArticles(cursor);
            }
            else {
                articles = new ArticleList();
            }
        }
        catch (Exception exc) {
            throw toException(exc, "Error while getting articles starred or marked for starring or marked for unstarring.");
        }
        finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        
        // Return the found articles.
        return articles;
    }
    
    /**
     * Set the is-read flag (mark as read/unread).
     */
    @SuppressWarnings("deprecation")
    @Override
    public synchronized void setArticleRead(Article article, boolean markAsRead) throws DatabaseException {
        setArticleFlag(article, "isRead", markAsRead);
        article.setIsRead(markAsRead);
    }

    /**
     * Mark or unmark an article for archival.
     */
    @Override
    public synchronized void setArticleMarkedForArchival(Article article, boolean markForArchival) throws DatabaseException {
        // Preconditions.
        if (article == null)
            throw new IllegalArgumentException("Argument article can't be null.");
        final long articleId = article.getId();
        final long folderId = article.getFolderId();
        if (articleId < 0)
            throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
        if (folderId < 0)
            throw new IllegalArgumentException("Folder id of the article must be non-negative.");

        boolean operationExecuted = false;
        long oldFolderId = article.getFolderArticleIsMarkedForMovingTo();
        try {
            // Suppress event notifications while the article gets updated.
            enterOrLeaveBatch(false);
            // Set the archival mark.
            setArticleFlag(article, "isMarkedForArchival", markForArchival);
            article.setIsMarkedForArchival(markForArchival);
            operationExecuted = true; // Fired off only after a database operation.
            // Marking for archival also marks the article as read.
            if (markForArchival) {
                setArticleRead(article, true);
            }
            // Marking for archival also clears the deletion mark.
            if (markForArchival) {
                setArticleMarkedForDeletion(article, false);
                // Clear the move-to mark.
                clearFolderMove(article);
            }
        }
        finally {
            enterOrLeaveBatch(true);
            if (operationExecuted && !batchActive) {
                // Fire off a database modification event.
                ModelObserverRegistry.getInstance().
                    notifyObservers("setIsMarkedForArchival", articleId, folderId);
                // Also notify the folder the article is marked for moving to.
                if (oldFolderId > 0) {
                    ModelObserverRegistry.getInstance().
                        notifyObservers("setIsMarkedForArchival", articleId, oldFolderId);
                }
                // Also inform archive folder about the change.
                if (folderId != Folder.FOLDER_ID_ARCHIVE) {
                    ModelObserverRegistry.getInstance().
                        notifyObservers("setIsMarkedForArchival", articleId, Folder.FOLDER_ID_ARCHIVE);
                }
            }
        }
    }

    /**
     * Moves an article to the archive folder, clearing its content and marking it as read.
     */
    @Override
    public synchronized void archiveArticle(Article article) throws DatabaseException {
        // Preconditions.
        if (article == null)
            throw new IllegalArgumentException("Argument article can't be null.");
        final long articleId = article.getId();
        final long folderId = article.getFolderId();
        if (articleId < 0)
            throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
        if (folderId < 0)
            throw new IllegalArgumentException("Folder id of the article must be non-negative.");

        boolean operationExecuted = false;
        try {
            // Suppress event notifications while the article gets updated.
            enterOrLeaveBatch(false);
            // Clear the archival mark.
            setArticleMarkedForArchival(article, false);
            operationExecuted = true; // Fired off only after a database operation.
            // Move article to the 'Archive' folder.
            final long archiveFolderId = Folder.FOLDER_ID_ARCHIVE;
            setArticleField(article, "folderId", archiveFolderId);
            article.setFolderId(archiveFolderId);
            // Clear the content of the article.
            setArticleContent(article, null);
            // Mark as read.
            setArticleRead(article, true); // markAsRead
            // Clear the deletion marks.
            setArticleMarkedForDeletion(article, false);
            setDeleted(article, false);
            // Clear the move-to mark.
            clearFolderMove(article);
        }
        finally {
            enterOrLeaveBatch(true);
            if (operationExecuted && !batchActive) {
                // Fire off a database modification event.
                ModelObserverRegistry.getInstance().
                    notifyObservers("performArchival", articleId, folderId);
            }
        }
    }

    /**
     * Moves an article out of the archive to a specified folder.
     * @param article Article to be moved to a new folder.
     * @param dstFolderId Target folder.
     */
    @SuppressWarnings("deprecation")
    @Override
    public synchronized void unarchiveArticle(Article article, long dstFolderId) throws DatabaseException {
        // Preconditions.
        if (article == null)
            throw new IllegalArgumentException("Argument article can't be null.");
        if (dstFolderId < 0)
            throw new IllegalArgumentException("Target folder id must be non-negative.");
        final long articleId = article.getId();
        final long folderId = article.getFolderId();
        if (articleId < 0)
            throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
        if (folderId < 0)
            throw new IllegalArgumentException("Folder id of the article must be non-negative.");

        boolean operationExecuted = false;
        try {
            // Suppress event notifications while the article gets updated.
            enterOrLeaveBatch(false);
            // Clear the archival mark.
            setArticleMarkedForArchival(article, false);
            operationExecuted = true; // Fired off only after a database operation.
            // Move article to the target folder.
            setArticleField(article, "folderId", dstFolderId);
            article.setFolderId(dstFolderId);
            // Clear the deletion marks.
            setArticleMarkedForDeletion(article, false);
            setDeleted(article, false);
            // Clear the move-to mark.
            clearFolderMove(article);
            setArticleDateSaved(article, new Date());
        }
        finally {
            enterOrLeaveBatch(true);
            if (operationExecuted && !batchActive) {
                // Fire off a database modification event.
                ModelObserverRegistry.getInstance().
                    notifyObservers("performUnarchival", articleId, folderId);
            }
        }
    }

    /**
     * Mark or unmark an article for deletion.
     */
    @Override
    public synchronized void setArticleMarkedForDeletion(Article article, boolean markForDeletion) throws DatabaseException {
        // Preconditions.
        if (article == null)
            throw new IllegalArgumentException("Argument article can't be null.");
        final long articleId = article.getId();
        final long folderId = article.getFolderId();
        if (articleId < 0)
            throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
        if (folderId < 0)
            throw new IllegalArgumentException("Folder id of the article must be non-negative.");
        
        // Mark or unmark the article.
        boolean operationExecuted = false;
        try {
            // Suppress event notifications while the article gets updated.
            enterOrLeaveBatch(false);
            setArticleFlag(article, "isMarkedForDeletion", markForDeletion);
            article.setIsMarkedForDeletion(markForDeletion);
            operationExecuted = markForDeletion; // On failure, fired off only when marking for deletion.
            if (markForDeletion) {
                // Clear the archival mark.
                setArticleMarkedForArchival(article, false);
                // Clear the move-to mark.
                clearFolderMove(article);
            }
            operationExecuted = true; // Always fired off after a successful update.
        }
        finally {
            enterOrLeaveBatch(true);
            if (operationExecuted && !batchActive) {
                // Fire off a database modification event.
                ModelObserverRegistry.getInstance().
                    notifyObservers("setIsMarkedForDeletion", articleId, folderId);
            }
        }
    }
    
    private synchronized void setDeleted(Article article, boolean deleted) throws DatabaseException {
        setArticleFlag(article, "isDeleted", deleted);
        article.setIsDeleted(deleted);
    }
    
    /**
     * Marks an article as deleted, clearing its content.
     */
    @Override
    public synchronized void deleteArticle(Article article) throws DatabaseException {
        // Preconditions.
        if (article == null)
            throw new IllegalArgumentException("Argument article can't be null.");
        final long articleId = article.getId();
        final long folderId = article.getFolderId();
        if (articleId < 0)
            throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
        if (folderId < 0)
            throw new IllegalArgumentException("Folder id of the article must be non-negative.");

        boolean operationExecuted = false;
        try {
            // Suppress event notifications while the article gets updated.
            enterOrLeaveBatch(false);
            // Clear the mark for deletion.
            setArticleMarkedForDeletion(article, false);
            operationExecuted = true; // Fired off only after a database operation.
            // Mark as deleted.
            setDeleted(article, true);
            // Clear the content of the article.
            setArticleContent(article, null);

            // Clear the archival mark.
            setArticleMarkedForArchival(article, false);
            // Clear the move-to mark.
            clearFolderMove(article);
        }
        finally {
            enterOrLeaveBatch(true);
            if (operationExecuted && !batchActive) {
                // Fire off a database modification event.
                ModelObserverRegistry.getInstance().
                    notifyObservers("performDeletion", articleId, folderId);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public synchronized void undeleteArticle(Article article, long dstFolderId) throws DatabaseException {
        // Preconditions.
        if (article == null)
            throw new IllegalArgumentException("Argument article can't be null.");
        if (dstFolderId < 0)
            throw new IllegalArgumentException("Target folder id must be non-negative.");
        final long articleId = article.getId();
        final long folderId = article.getFolderId();
        if (articleId < 0)
            throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
        if (folderId < 0)
            throw new IllegalArgumentException("Folder id of the article must be non-negative.");
        
        // Restore the article.
        boolean operationExecuted = false;
        try {
            // Suppress event notifications while the article gets updated.
            enterOrLeaveBatch(false);
            // Clear the mark for deletion.
            setArticleMarkedForDeletion(article, false);
            operationExecuted = true; // Fired off only after a database operation.
            // Clear the deleted flag.
            setDeleted(article, false);
            // Clear the archival mark.
            setArticleMarkedForArchival(article, false);
            // Clear the move-to mark.
            clearFolderMove(article);
            setArticleDateSaved(article, new Date());
            // Mark the article as unread and move it to the target folder.
            setArticleRead(article, false);
            setFolderId(article, dstFolderId);
        }
        finally {
            enterOrLeaveBatch(true);
            if (operationExecuted && !batchActive) {
                // Fire off a database modification event.
                ModelObserverRegistry.getInstance().
                    notifyObservers("performUndeletion", articleId, folderId);
            }
        }
    }
    
    private synchronized void clearStarringMark(Article article) throws DatabaseException {
        // Preconditions.
        if (article == null)
            throw new IllegalArgumentException("Argument article can't be null.");
        final long articleId = article.getId();
        final long folderId = article.getFolderId();
        if (articleId < 0)
            throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
        if (folderId < 0)
            throw new IllegalArgumentException("Folder id of the article must be non-negative.");

        boolean operationExecuted = false;
        try {
            // Suppress event notifications while the article gets updated.
            enterOrLeaveBatch(false);
            // Clear the 'starring' mark.
            setArticleFlag(article, "isMarkedForStarring", false);
            article.setIsMarkedForStarring(false);
            operationExecuted = true; // Fired off only after a database operation.
        }
        finally {
            enterOrLeaveBatch(true);
            if (operationExecuted && !batchActive) {
                // Fire off a database modification event.
                ModelObserverRegistry.getInstance().
                    notifyObservers("setIsMarkedForStarring", articleId, folderId);
                // Also notify of article move operation, if necessary.
                long oldFolderId = article.getFolderArticleIsMarkedForMovingTo();
                if (oldFolderId > 0 && oldFolderId != folderId) {
                    ModelObserverRegistry.getInstance().
                        notifyObservers("setIsMarkedForStarring", articleId, oldFolderId);
                }
            }
        }
    }
    
    /**
     * Stars an article, clearing its starring and unstarring marks.
     */
    @Override
    public synchronized void starArticle(Article article) throws DatabaseException {
        // Preconditions.
        if (article == null)
            throw new IllegalArgumentException("Argument article can't be null.");
        final long articleId = article.getId();
        final long folderId = article.getFolderId();
        if (articleId < 0)
            throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
        if (folderId < 0)
            throw new IllegalArgumentException("Folder id of the article must be non-negative.");

        boolean operationExecuted = false;
        try {
            // Suppress event notifications while the article gets updated.
            enterOrLeaveBatch(false);
            // Clear the 'starring' mark.
            clearStarringMark(article);
            operationExecuted = true; // Fired off only after a database operation.
            // Clear the 'unstarring' mark.
            clearUnstarringMark(article);
            // Set the starred flag.
            setStarred(article, true);
        }
        finally {
            enterOrLeaveBatch(true);
            if (operationExecuted && !batchActive) {
                // Fire off a database modification event.
                ModelObserverRegistry.getInstance().
                    notifyObservers("performStarring", articleId, folderId);
            }
        }
    }
    
    private synchronized void clearUnstarringMark(Article article) throws DatabaseException {
        // Preconditions.
        if (article == null)
            throw new IllegalArgumentException("Argument article can't be null.");
        final long articleId = article.getId();
        final long folderId = article.getFolderId();
        if (articleId < 0)
            throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
        if (folderId < 0)
            throw new IllegalArgumentException("Folder id of the article must be non-negative.");

        boolean operationExecuted = false;
        try {
            // Suppress event notifications while the article gets updated.
            enterOrLeaveBatch(false);
            // Clear the 'unstarring' mark.
            setArticleFlag(article, "isMarkedForUnstarring", false);
            article.setIsMarkedForUnstarring(false);
            operationExecuted = true; // Fired off only after a database operation.
        }
        finally {
            enterOrLeaveBatch(true);
            if (operationExecuted && !batchActive) {
                // Fire off a database modification event.
                ModelObserverRegistry.getInstance().
                    notifyObservers("setIsMarkedForUnstarring", articleId, folderId);
                // Also notify of article move operation, if necessary.
                long oldFolderId = article.getFolderArticleIsMarkedForMovingTo();
                if (oldFolderId > 0 && oldFolderId != folderId) {
                    ModelObserverRegistry.getInstance().
                        notifyObservers("setIsMarkedForUnstarring", articleId, oldFolderId);
                }
            }
        }
    }
    
    /**
     * Unstars an article, clearing its starring and unstarring marks.
     */
    @Override
    public synchronized void unstarArticle(Article article) throws DatabaseException {
        // Preconditions.
        if (article == null)
            throw new IllegalArgumentException("Argument article can't be null.");
        final long articleId = article.getId();
        final long folderId = article.getFolderId();
        if (articleId < 0)
            throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
        if (folderId < 0)
            throw new IllegalArgumentException("Folder id of the article must be non-negative.");

        boolean operationExecuted = false;
        try {
            // Suppress event notifications while the article gets updated.
            enterOrLeaveBatch(false);
            // Clear the 'starring' mark.
            clearStarringMark(article);
            operationExecuted = true; // Fired off only after a database operation.
            // Clear the 'unstarring' mark.
            clearUnstarringMark(article);
            // Clear the starred flag.
            setStarred(article, false);
        }
        finally {
            enterOrLeaveBatch(true);
            if (operationExecuted && !batchActive) {
                // Fire off a database modification event.
                ModelObserverRegistry.getInstance().
                    notifyObservers("performUnstarring", articleId, folderId);
            }
        }
    }
    
    /**
     * Sets the starred flag of an article.
     */
    private synchronized void setStarred(Article article, boolean starred) throws DatabaseException {
        setArticleFlag(article, "isStarred", starred);
        article.setIsStarred(starred);
    }
    
    /**
     * Clears the move-to mark of an article.
     */
    private synchronized void clearFolderMove(Article article) throws DatabaseException {
        // Clearing the mark sets the target folder to 0.
        final long targetFolderId = 0;

        // Preconditions.
        if (article == null)
            throw new IllegalArgumentException("Argument article can't be null.");
        if (targetFolderId < 0)
            throw new IllegalArgumentException("Target folder id must be non-negative.");
        final long articleId = article.getId();
        final long folderId = article.getFolderId();
        if (articleId < 0)
            throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
        if (folderId < 0)
            throw new IllegalArgumentException("Folder id of the article must be non-negative.");
        final boolean isMarkedForArchival = article.getIsMarkedForArchival();
        final long oldTargetFolderId = article.getFolderArticleIsMarkedForMovingTo();

        boolean operationExecuted = false;
        try {
            // Suppress event notifications while the article gets updated.
            enterOrLeaveBatch(false);
            setArticleField(article, "folderArticleIsMarkedForMovingTo", targetFolderId);
            article.setFolderArticleIsMarkedForMovingTo(targetFolderId);
            operationExecuted = true; // Fired off only after a database operation.
            if (targetFolderId > 0) {
                setArticleMarkedForArchival(article, false);
                setArticleMarkedForDeletion(article, false);
            }
        }
        finally {
            enterOrLeaveBatch(true);
            if (operationExecuted && !batchActive) {
                // Fire off a database modification event.
                ModelObserverRegistry.getInstance().
                    notifyObservers("setFolderArticleIsMarkedForMovingTo", articleId, folderId);
                // Also notify the folder the article was marked for moving to.
                if (oldTargetFolderId > 0 && oldTargetFolderId != folderId
                        && oldTargetFolderId != targetFolderId) {
                    ModelObserverRegistry.getInstance().
                        notifyObservers("setFolderArticleIsMarkedForMovingTo", articleId, oldTargetFolderId);
                }
                // Also inform archive folder about the change.
                if (isMarkedForArchival && folderId != Folder.FOLDER_ID_ARCHIVE) {
                    ModelObserverRegistry.getInstance().
                        notifyObservers("setFolderArticleIsMarkedForMovingTo", articleId, Folder.FOLDER_ID_ARCHIVE);
                }
            }
        }
    }
    
    /**
     * Sets new folder for an article.
     */
    @Override
    public synchronized void moveArticle(Article article, long folderId) throws DatabaseException {
        // Preconditions.
        if (article == null)
            throw new IllegalArgumentException("Argument article can't be null.");
        if (folderId < 0)
            throw new IllegalArgumentException("Target folder id of the article must be non-negative.");
        final long articleId = article.getId();
        final long oldFolderId = article.getFolderId();
        if (articleId < 0)
            throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
        if (oldFolderId < 0)
            throw new IllegalArgumentException("Folder id of the article must be non-negative.");

        boolean operationExecuted = false;
        try {
            // Suppress event notifications while the article gets updated.
            enterOrLeaveBatch(false);
            // Clear 'move-to' mark.
            clearFolderMove(article);
            operationExecuted = true; // Fired off only after a database operation.

            // Set article's folder to the target folder.
            setFolderId(article, folderId);
            
            // Clear the archival and deletion marks.
            setArticleMarkedForArchival(article, false);
            setArticleMarkedForDeletion(article, false);
            setDeleted(article, false);
        }
        finally {
            enterOrLeaveBatch(true);
            if (operationExecuted && !batchActive) {
                // Fire off a database modification event.
                ModelObserverRegistry.getInstance().
                    notifyObservers("performMovingToFolder", articleId, oldFolderId);
            }
        }
    }
    
    /**
     * Gets the number of unread articles in the repository.
     */
    @Override
    public synchronized int getUnreadArticleCount() throws DatabaseException {
        return countUnreadArticles(null);
    }
    
    private synchronized int countUnreadInFolder(long folderId) throws DatabaseException {
        // Preconditions.
        if (folderId < 0)
            throw new IllegalArgumentException("Folder id of the article must be non-negative.");

        return countUnreadArticles(folderId);
    }
    
    @Override
    public synchronized int getUnreadArticleCount(long folderId) throws DatabaseException {
        return countUnreadInFolder(folderId);
    }

    /**
     * Moves all articles from a specified folder to the Read Later folder.
     * @param srcFolderId Source folder id.
     */
    @Override
    public synchronized void moveArticlesToReadLater(long srcFolderId) throws DatabaseException {
        // Preconditions.
        if (srcFolderId < 0)
            throw new IllegalArgumentException("Argument srcFolderId must be non-negative.");
        final long dstFolderId = Folder.FOLDER_ID_READ_LATER;
        if (dstFolderId < 0)
            throw new IllegalArgumentException("Argument dstFolderId must be non-negative.");

        // Open a database connection.
        SQLiteDatabase db = null;
        try {
            // Get the database.
            db = getDatabase();
            
            // Build update query.
            String articleUpdateQuery = "update Articles set folderId = ?" +
                 " where folderId = ?";
            Object[] params = new Object[]{
                dstFolderId,
                srcFolderId
            };
            
            // Execute the query.
            db.execSQL(articleUpdateQuery, params);
        }
        catch (Exception exc) {
            throw toException(exc, "Error while moving articles from folder '" + srcFolderId + "' to '" + dstFolderId + "'.");
        }
        finally {
            closeDatabase(db);
        }
    }

    /**
     * Full-text searches article titles and then contents, returning at most 25 matching articles.
     */
    @Override
    public synchronized ArticleList searchArticles(String fullTextQuery) throws DatabaseException {
        // Preconditions.
        if (fullTextQuery == null || fullTextQuery.length() == 0)
            throw new IllegalArgumentException("Argument fullTextQuery can't be null nor empty.");
        
        // Search title and content separately.
        String titleColumnName = "title";
        ArticleList articlesByTitle = searchByColumn(fullTextQuery, titleColumnName);
        ArticleList articles;
        // Don't even try to fetch results from content if the desired number of articles has been reached.
        if (articlesByTitle.size() < 25) {
            String contentColumnName = "content";
            ArticleList articlesByContent = searchByColumn(fullTextQuery, contentColumnName);
            articles = new ArticleList();
            // Merge articles from both sub-lists.
            for (Article article : articlesByTitle) {
                articles.addEntity(article);
            }
            for (Article article : articlesByContent) {
                // Avoid duplicates.
                if (!articles.containsId(article.getId())) {
                    articles.addEntity(article);
                    if (articles.size() >= 25)
                        break;
                }
            }
        } else {
            articles = articlesByTitle;
        }
        
        // Return matching articles.
        return articles;
    }

    /**
     * Sets the detected language of an article.
     */
    @Override
    public synchronized void setArticleLanguage(long articleId, long folderId, String language) throws DatabaseException {
        this.setArticleField(articleId, folderId, "detectedLanguage", language);
    }
    
    /**
     * Returns an Article read from the cursor passed in.
     */
    private static Article readArticle(Cursor cursor) {
        // Preconditions.
        if (cursor == null)
            throw new IllegalArgumentException("Argument cursor can't be null.");
        
        // Create an article header.
        Article article = new Article(
            cursor.getLong(cursor.getColumnIndex("folderId")),
            cursor.getString(cursor.getColumnIndex("customId")),
            cursor.getString(cursor.getColumnIndex("url")),
            cursor.getString(cursor.getColumnIndex("title")),
            null, // No content.
            cursor.getString(cursor.getColumnIndex("detectedLanguage")),
            cursor.getInt(cursor.getColumnIndex("isRead"))
                != 0,
            cursor.getInt(cursor.getColumnIndex("isMarkedForArchival"))
                != 0,
            cursor.getInt(cursor.getColumnIndex("isMarkedForDeletion"))
                != 0,
            cursor.getInt(cursor.getColumnIndex("isMarkedForStarring"))
                != 0,
            cursor.getInt(cursor.getColumnIndex("isMarkedForUnstarring"))
                != 0,
            cursor.getInt(cursor.getColumnIndex("folderArticleIsMarkedForMovingTo")),
            cursor.getInt(cursor.getColumnIndex("isDeleted"))
                != 0,
            cursor.getInt(cursor.getColumnIndex("isStarred"))
                != 0,
            cursor.getFloat(cursor.getColumnIndex("viewScrollY")),
            cursor.getInt(cursor.getColumnIndex("viewPageIndex")),
            ArticleStatus.HeaderOnly,
            cursor.getLong(cursor.getColumnIndex("dateLastRead"))
        );
        article.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        article.setDateSavedMillis(cursor.getLong(cursor.getColumnIndex("dateSaved")));
        // Load article content if it has been downloaded.
        // If the content is null, article's status stays 'header only', which means that no content is available.
        boolean hasContent = false;
        int contentIx = cursor.getColumnIndex("content");
        if (contentIx != -1) {
            // Load full content.
            String content = cursor.getString(contentIx);
            article.setContent(content);
            if (content != null) {
                article.setStatus(ArticleStatus.ContentFetched);
            }
        } else {
            // Load a flag informing that content is saved.
            hasContent = (cursor.getInt(cursor.getColumnIndex("hasContent")) != 0);
            if (hasContent) {
                article.setStatus(ArticleStatus.ContentFetched);
            }
        }
        // Return the newly created article.
        return article;
    }
    
    /**
     * Returns a newly created collection of Article objects read from the cursor passed in.
     */
    private static ArticleList readArticles(Cursor cursor) {
        // Preconditions.
        if (cursor == null)
            throw new IllegalArgumentException("Argument cursor can't be null.");
        
        // Create an empty collection.
        ArticleList articles = new ArticleList();
        
        // Read all articles from the cursor.
        do {
            // Create an article and add it to the collection.
            Article article = readArticle(cursor);
            articles.addEntity(article);
        } while (cursor.moveToNext());
        
        // Return created articles.
        return articles;
    }
    
    /**
     * Returns standard filter clause string based on a given folder id.
     */
    private static String buildFolderFilter(long folderId) {
        StringBuilder filter = new StringBuilder();
        if (folderId == Folder.FOLDER_ID_STARRED) {
            // Starred folder is a virtual folder, so it needs a custom filter clause.
            // It also ignores 'move-to' status of its articles.
            filter.append(" where (isStarred = 1" + 
                           "     or isMarkedForStarring = 1)"
                           + "   and isMarkedForUnstarring = 0");
        }
        else if (folderId == Folder.FOLDER_ID_ARCHIVE) {
            // Archive folder also shows articles marked for archival.
            filter.append(" where (folderId = " + folderId + 
                           "     or isMarkedForArchival = 1)"
                           + "   and folderArticleIsMarkedForMovingTo = 0");
        }
        else {
            // Regular folder.
            filter.append(" where ((folderId = " + folderId + 
                           "    and folderArticleIsMarkedForMovingTo = 0)" +
                           "    or folderArticleIsMarkedForMovingTo = " + folderId + ")");
        }
        filter.append("   and isMarkedForDeletion = 0")
              .append("   and isDeleted = 0");
        // Filter marked-for-archival articles, unless Archive or Starred folder is being displayed.
        if (folderId != Folder.FOLDER_ID_ARCHIVE && folderId != Folder.FOLDER_ID_STARRED) { /*not Archive and not Starred folders*/
            filter.append("   and isMarkedForArchival = 0");
        }
        return filter.toString();
    }
    
    /**
     * Reads a list of ArticleIdentity objects out of a cursor.
     */
    private static List readArticleIdentities(Cursor cursor) {
        // Preconditions.
        if (cursor == null)
            throw new IllegalArgumentException("Argument cursor can't be null.");
        
        // Create an empty collection.
        List articles = new ArrayList();
        
        // Read all articles from the cursor.
        do {
            // Create an article wrapper and add it to the collection.
            ArticleIdentity article = new ArticleIdentity(cursor.getLong(cursor.getColumnIndex("_id"))
                , cursor.getLong(cursor.getColumnIndex("folderId"))
                , cursor.getString(cursor.getColumnIndex("customId"))
                , cursor.getString(cursor.getColumnIndex("url"))
                );
            articles.add(article);
        } while (cursor.moveToNext());
        
        // Return created articles.
        return articles;
    }
    
    /**
     * Set the boolean flag (is-read etc.)
     */
    @SuppressWarnings("deprecation")
    private void setArticleFlag(Article article, String columnName, boolean value) throws DatabaseException {
        // Preconditions.
        if (article == null)
            throw new IllegalArgumentException("Argument article can't be null.");
        final long articleId = article.getId();
        final long folderId = article.getFolderId();
        final long oldFolderId = article.getFolderArticleIsMarkedForMovingTo();
        if (articleId < 0)
            throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
        if (folderId < 0)
            throw new IllegalArgumentException("Argument folderId must be non-negative.");
        if (columnName == null || columnName.length() == 0)
             throw new IllegalArgumentException("Argument columnName can't be null nor empty.");
        
        // Open a database connection.
        SQLiteDatabase db = null;
        try {
            // Get the database.
            db = getDatabase();
            // Set article field.
            String sql = "update Articles set " + columnName + " = ? where _id = ?";
            db.execSQL(sql, new Object[]{ value ? 1 : 0, articleId });
        }
        catch (Exception exc) {
            throw toException(exc, "Error while toggling '" + columnName + "' flag for the article.");
        }
        finally {
            closeDatabase(db);
        }
        
        if (!batchActive) {
            // Fire off modification event.
            ModelObserverRegistry.getInstance().notifyObservers("setArticleFlag, columnName: " + columnName, articleId, folderId);
            // Also notify of article move operation, if necessary.
            if (oldFolderId > 0 && oldFolderId != folderId) {
                ModelObserverRegistry.getInstance().notifyObservers("setArticleFlag, columnName: " + columnName, articleId, oldFolderId);
            }
        }
    }
    
    /**
     * Sets an article field.
     */
    private void setArticleField(long articleId, long folderId, String columnName, Object value)
        throws DatabaseException
    {
        // Preconditions.
        if (articleId < 0)
            throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
        if (folderId < 0)
            throw new IllegalArgumentException("Argument folderId must be non-negative.");
        if (columnName == null || columnName.length() == 0)
             throw new IllegalArgumentException("Argument columnName can't be null nor empty.");
        
        // Open a database connection.
        SQLiteDatabase db = null;
        try {
            // Get the database.
            db = getDatabase();
            // Set article field.
            String sql = "update Articles set " + columnName + " = ? where _id = ?";
            db.execSQL(sql, new Object[]{ value, articleId });
        }
        catch (Exception exc) {
            throw toException(exc, "Error while setting article's field '" + columnName + "'.");
        }
        finally {
            closeDatabase(db);
        }

        if (!batchActive) {
            // Fire off modification event.
            ModelObserverRegistry.getInstance().notifyObservers("setArticleField, columnName: " + columnName, articleId, folderId);
        }
    }
    
    /**
     * Sets an article field of a given article.
     */
    private void setArticleField(Article article, String columnName, Object value) throws DatabaseException {
        // Preconditions.
        if (article == null)
            throw new IllegalArgumentException("Argument article can't be null.");
        
        // Set the corresponding field on the underlying article record.
        final long articleId = article.getId();
        final long folderId = article.getFolderId();
        setArticleField(articleId, folderId, columnName, value);
    }
    
    /**
     * Sets an article data field (using a subquery).
     */
    private void setArticleDataField(long articleId, long folderId, String columnName, Object value) throws DatabaseException {
        // Preconditions.
        if (articleId < 0)
            throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
        if (folderId < 0)
            throw new IllegalArgumentException("Article's folder id must be non-negative.");
        if (columnName == null || columnName.length() == 0)
             throw new IllegalArgumentException("Argument columnName can't be null nor empty.");
        
        // Open a database connection.
        SQLiteDatabase db = null;
        try {
            // Get the database.
            db = getDatabase();
            // Set article data field.
            String sql = (new StringBuilder(" update ArticleData")
            .append(" set " + columnName + " = ?")
            .append(" where rowid = (")
            .append("               select dataId")
            .append("               from Articles")
            .append("               where _id = ?")
            .append("             )")).toString();
            db.execSQL(sql, new Object[]{ value, articleId });
        }
        catch (Exception exc) {
            throw toException(exc, "Error while setting article data field '" + columnName + "'.");
        }
        finally {
            closeDatabase(db);
        }

        if (!batchActive) {
            // Fire off modification event.
            ModelObserverRegistry.getInstance().notifyObservers("setArticleDataField, columnName: " + columnName, articleId, folderId);
        }
    }
    
    /**
     * Sets an article data field of a given article (using a subquery).
     */
    private void setArticleDataField(Article article, String columnName, Object value) throws DatabaseException {
        // Preconditions.
        if (article == null)
            throw new IllegalArgumentException("Argument article can't be null.");
        
        // Set the corresponding field on the underlying article record.
        final long articleId = article.getId();
        final long folderId = article.getFolderId();
        setArticleDataField(articleId, folderId, columnName, value);
    }
    
    /**
     * Begins (false) or ends (true) a nested batch during which modification events aren't fired.
     */
    private void enterOrLeaveBatch(boolean leave) {
        if (leave) {
            batchDepth--;
            // End the batch once the outermost level has been left.
            if (batchDepth <= 0) {
                batchDepth = 0;
                batchActive = false;
            }
        }
        else {
            batchDepth++;
            batchActive = true;
        }
    }
    
    /**
     * Gets the unread article count, in the whole repository if folderId is null, in the specified folder otherwise.
     */
    private int countUnreadArticles(Long folderId) throws DatabaseException {
        // Open a database connection.
        SQLiteDatabase db = null;
        try {
            // Get the database.
            db = getDatabase();
            // Count unread articles.
            Cursor cursor = null;
            String sql = "select count(*) from Articles";
            if (folderId != null) {
                sql += buildFolderFilter(folderId.longValue());
                sql += "   and isRead = 0";
            }
            else {
                sql += " where isRead = 0";
                sql += "   and isMarkedForDeletion = 0"
                    +  "   and isDeleted = 0";
            }
            try {
                cursor = db.rawQuery( sql, null);
                // Check if the cursor is not null.
                if (cursor == null)
                    throw new AppException("Cursor returned from query was null.");
                if (cursor.moveToFirst()) {
                    // Return article count if a single result has been returned.
                    return cursor.getInt(0);
                }
            }
            finally {
                closeCursor(cursor);
            }
            throw new DatabaseException("Couldn't obtain unread articles count.");
        }
        catch (Exception exc) {
            throw toException(exc, "Error while getting unread articles count.");
        }
        finally {
            closeDatabase(db);
        }
    }
    
    /**
     * Full-text searches a specified column for articles matching a query, returning at most 25 articles.
     */
    private ArticleList searchByColumn(String fullTextQuery, String fullTextSearchColumnName) throws DatabaseException {
        // Preconditions.
        if (fullTextQuery == null || fullTextQuery.length() == 0)
            throw new IllegalArgumentException("Argument fullTextQuery can't be null nor empty.");
        if (fullTextSearchColumnName == null || fullTextSearchColumnName.length() == 0)
             throw new IllegalArgumentException("Argument columnName can't be null nor empty.");
        
        // Search for matching articles.
        ArticleList articles = null;
        Cursor cursor = null;
        String sql;
        SQLiteDatabase db = null;
        try {
            // Get the database.
            db = getDatabase();
            String condition = " where isMarkedForDeletion = 0" +
                               "   and isDeleted = 0" +
                               "   and " + fullTextSearchColumnName + " match ?";
            sql = (new StringBuilder(" select ")
                            .append("_id, folderId, dateSaved, customId, url, title, isRead, detectedLanguage, isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, isDeleted, isStarred, viewScrollY, viewPageIndex, folderArticleIsMarkedForMovingTo, dateLastRead, ")
                            .append("case when content is null then 0 else 1 end as hasContent"))
                  .append(" from Articles a join ArticleData ad on ad.rowid = a.dataId")
                  .append(condition == null ? "" : condition)
                  .append(" order by dateSaved desc, _id desc")
                  .append(" limit 25").toString();
            cursor = db.rawQuery( sql, new String[]{ fullTextQuery });
            // Check if the cursor is not null.
            if (cursor == null)
                throw new AppException("Cursor returned from query was null.");
            if (cursor.moveToFirst()) {
                // Move articles from cursor to a collection.
                articles = readArticles(cursor);
            }
            else {
                articles = new ArticleList();
            }
        }
        catch (Exception exc) {
            String message = "Error while getting matching articles from the repository."
                            + " Full text query: '" + fullTextQuery + "'."
                            + " Column name: '" + fullTextSearchColumnName + "'.";
            throw toException(exc, message);
        }
        finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        
        // Return the matching articles.
        return articles;
    }
    
    private boolean batchActive;
    private int batchDepth;
}
