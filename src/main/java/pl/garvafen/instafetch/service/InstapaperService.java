package pl.garvafen.instafetch.service;

import java.io.IOException;
import java.util.List;

public interface InstapaperService {

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established.
      * @throws AppException if terrible error occurs. */
    List getUnreadArticles() throws IOException, NotLoggedInException;

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established. */
    List getFolderArticles(String folderCustomId, String folderName) throws IOException, NotLoggedInException;

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established.
      * @throws AppException if terrible error occurs. */
    List getStarredArticles() throws IOException, NotLoggedInException;

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established.
      * @throws AppException if terrible error occurs. */
    List getArchivedArticles() throws IOException, NotLoggedInException;

    /** @throws IOException on web communication error. */
    List getFriendsLikedArticles() throws IOException, NotLoggedInException;

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established. */
    SavedArticleRef saveArticleWithCredentials(String username, String password, String articleUrl, String articleTitle, String httpTitle) throws IOException, NotLoggedInException;

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established. */
    SavedArticleRef saveArticle(String articleUrl, String articleTitle, String httpTitle) throws IOException, NotLoggedInException;

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established. */
    boolean skipArticle(String articleId) throws IOException, NotLoggedInException;

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established. */
    boolean deleteArticle(String articleId) throws IOException, NotLoggedInException;

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established. */
    void moveArticle(String articleId, String folderId) throws IOException, NotLoggedInException;
    
    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established. */
    boolean toggleStar(String articleId) throws IOException, NotLoggedInException;

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established. */
    boolean toggleStarAlt(String articleId) throws IOException, NotLoggedInException;
    
    boolean logIn(String username, String password) throws IOException;

    boolean isLoggedIn();

    /** @throws IOException on web communication error. */
    boolean logOut() throws IOException;

    SaveResult register(String username, String password) throws IOException;
    
}
