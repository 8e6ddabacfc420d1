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
    SavedArticleRef saveArticleWithCredentials(String username, String password, String articleUrl, String articleTitle, String untitledTitle) throws IOException, NotLoggedInException;

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established. */
    SavedArticleRef saveArticle(String articleUrl, String articleTitle, String untitledTitle) throws IOException, NotLoggedInException;

    /** Archives the article through Instapaper's skip action.
      * @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established. */
    boolean archiveArticle(String articleId) throws IOException, NotLoggedInException;

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established. */
    boolean deleteArticle(String articleId) throws IOException, NotLoggedInException;

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established. */
    void moveArticle(String articleId, String folderId) throws IOException, NotLoggedInException;
    
    /** Calls Instapaper's star toggle, so the article must not be starred yet.
      * @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established. */
    boolean starArticle(String articleId) throws IOException, NotLoggedInException;

    /** Calls Instapaper's star toggle, so the article must be starred.
      * @throws IOException on web communication error.
      * @throws NotLoggedInException if logged in can't be established. */
    boolean unstarArticle(String articleId) throws IOException, NotLoggedInException;
    
    boolean logIn(String username, String password) throws IOException;

    boolean isLoggedIn();

    /** @throws IOException on web communication error. */
    boolean logOut() throws IOException;

    RegistrationResult register(String username, String password) throws IOException;
    
}
