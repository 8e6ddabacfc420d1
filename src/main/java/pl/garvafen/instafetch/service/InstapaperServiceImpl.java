/*
 * Drives an Instapaper account by fetching its web pages and posting its forms through the shared
 * web client, then pulling data out of the HTML with regular expressions. A successful logIn
 * stores the credentials and sets a logged-in flag on the instance. Most article operations check
 * that flag first and throw NotLoggedInException without it, so logIn has to succeed before they
 * are called. Listing requests numbered pages from a base URL and parses each one until no link to
 * the next page is found. Saving posts to the add API, then finds the new article's id among the
 * unread articles, logging in and out for that lookup when no session is open. Some POSTs and GETs
 * are retried once when the IOException message mentions an SSL broken pipe.
 */
package pl.garvafen.instafetch.service;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.garvafen.util.GzipUtils;
import pl.garvafen.util.StringTrimmer;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleLikedByFriend;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.util.HtmlUtils;
import pl.garvafen.instafetch.util.AppLog;

public final class InstapaperServiceImpl implements InstapaperService {

    private final pl.garvafen.net.WebClient webClient;
    /**
     * Used only to log an error when the add API answers with an unexpected status.
     */
    private final Context context;

    /**
     * Set to true only by a successful logIn and cleared only by a successful logOut; every
     * article operation except saveArticleWithCredentials checks it before making a request.
     */
    private boolean loggedIn;
    /**
     * Credentials from the last successful logIn, which saveArticle sends again to the add API;
     * logOut nulls them.
     */
    private String userName;
    private String password;

    public InstapaperServiceImpl(pl.garvafen.net.WebClient webClient, Context context) {
        if (webClient == null) throw new IllegalArgumentException("Argument webClient can't be null.");
        this.webClient = webClient;
        this.context = context;
    }

    /** @throws IOException on web communication error. */
    @Override
    public final RegistrationResult register(String userName, String password) throws IOException {
        if (userName == null || userName.length() == 0) throw new IllegalArgumentException("Argument userName can't be null nor empty.");
        if (password == null) password = "";

        String registerUrl = "https://www.instapaper.com/user/register";

        // Only the username is posted here; the password is set afterwards through the separate
        // password form, so that second step can fail while the account still exists.
        Map data = new HashMap(1); // playing safe, put just the bare minimum of data
        data.put("reg_user[username]", userName);

        // Register and set password.
        
        String body = null;
        // A single retry, and only for the SSL broken pipe case; any other IOException, or a
        // second failure, reaches the caller.
        try {
            body = webClient.post(registerUrl, data);
        }
        catch (IOException e) {
            if (isSslBrokenPipe(e)) {
                try {
                	// On an SSL broken pipe retry once.
                    body = webClient.post(registerUrl, data);
                }
                catch (IOException e1) {
                    throw e1;
                }
            }
            else throw e;
        }

        // The outcome is read from the page text: "already taken" means the name is in use,
        // "Logging in" means the account was created, and any other page falls through to
        // Failed_UnknownServiceError.
        if (body.indexOf("already taken") != -1) {
            return RegistrationResult.Failed_UsernameTaken;
        }
        else if (body.indexOf("Logging in") != -1) {
            // With an empty password the account counts as registered without one, and no password
            // request is sent.
            if (password == null || password.length() == 0) return RegistrationResult.Success;

            // Get password request, read form key and auto-set password
            String passwordPage = null;
            try {
                passwordPage = webClient.get("https://www.instapaper.com/user/password");
            }
            catch (IOException e) {
                if (isSslBrokenPipe(e)) {
                    try {
                        passwordPage = webClient.get("https://www.instapaper.com/user/password");
                    }
                    catch (IOException e1) {
                        throw e1;
                    }
                }
                else throw e;
            }

            // The password form has to be posted back with the form_key scraped from the password
            // page; if no key is found, the account exists but has no password and the result is
            // PartialSuccess_CouldntSetPassword.
            Pattern pattern = Pattern.compile("name=\"form_key\"\\s*value=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(passwordPage);
            if (matcher.find()) {
                String formKey = matcher.group(1);

                // Setting password request
                Map passwordData = new HashMap();
                passwordData.put("form_key", formKey);
                passwordData.put("password", password);
                // The confirmation field carries the same value, so the two fields always match.
                passwordData.put("password2", password);
                String passwordSetBody = null;
                try {
                    passwordSetBody = webClient.post("https://www.instapaper.com/user/password", passwordData);
                }
                catch (IOException e) {
                    if (isSslBrokenPipe(e)) {
                        try {
                            passwordSetBody = webClient.post("https://www.instapaper.com/user/password", passwordData);
                        }
                        catch (IOException e1) {
                            throw e1;
                        }
                    }
                    else throw e;
                }
                
                // After a successful password change the page again contains "Logging in"; any
                // other response leaves a partial success.
                if (passwordSetBody.indexOf("Logging in") != -1) {
                	// Success
                    return RegistrationResult.Success;
                }
                else {
                    return RegistrationResult.PartialSuccess_CouldntSetPassword;
                }
            }
            else {
                return RegistrationResult.PartialSuccess_CouldntSetPassword;
            }
        }
        return RegistrationResult.Failed_UnknownServiceError;
    }

    /** @throws IOException on web communication error. */
    @Override
    public final boolean logIn(String userName, String password) throws IOException {
        // A null password is sent as an empty string; an empty username is rejected before any
        // request is made.
        if (userName == null || userName.length() == 0) throw new IllegalArgumentException("Argument userName can't be null nor empty.");
        if (password == null) password = "";

        String loginUrl = "https://www.instapaper.com/user/login";

        Map data = new HashMap(2);
        data.put("username", userName);
        data.put("password", password);

        String body = null;
        AppLog.isFileLogEnabled();
        try {
            body = webClient.post(loginUrl, data);
        }
        catch (IOException e) {
            if (isSslBrokenPipe(e)) {
                try {
                	// On an SSL broken pipe retry once.
                    body = webClient.post(loginUrl, data);
                }
                catch (IOException e1) {
                    throw e1;
                }
            }
            else throw e;
        }
        // The login counts as successful if any one of three page markers appears. On failure the
        // method returns false and leaves loggedIn and the stored credentials as they were.
        if (body.indexOf("Logging in") != -1 || body.indexOf("href=\"/user\"") != -1 || body.indexOf("id=\"user_row\"") != -1) {
            AppLog.reset();
            loggedIn = true;
            // These values are stored only after a confirmed login, so saveArticle never uses a
            // pair the site has refused.
            this.userName = userName;
            this.password = password;
            return true;
        }
        AppLog.reset();
        return false;
    }

    /** @throws IOException on web communication error.
      * @return true on success, false if log-outing failed. */
    @Override
    public final boolean logOut() throws IOException {
        boolean result = false;

        AppLog.reset();
        // The logged-in flag is not checked first; the state is cleared only if the response
        // contains "Logging out", and otherwise false is returned and nothing changes.
        String body = webClient.get("https://www.instapaper.com/user/logout");
        if (body.indexOf("Logging out") != -1) {
            loggedIn = false;
            userName = null; // forget user data after logging out
            password = null;
            result = true;
        }
        AppLog.reset();

        return result;
    }

    @Override
    public final boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public final List getUnreadArticles() throws IOException, NotLoggedInException {
        // Each list is fetched from its own base URL, and the folder id passed here is stamped on
        // every Article parsed from it.
        return fetchArticles("https://www.instapaper.com/u", Folder.FOLDER_ID_READ_LATER);
    }

    @Override
    public final List getStarredArticles() throws IOException, NotLoggedInException {
        return fetchArticles("https://www.instapaper.com/starred", Folder.FOLDER_ID_UNASSIGNED);
    }

    @Override
    public final List getArchivedArticles() throws IOException, NotLoggedInException {
        return fetchArticles("https://www.instapaper.com/archive", Folder.FOLDER_ID_ARCHIVE);
    }

    @Override
    public final List getFolderArticles(String folderCustomId, String folderName) throws IOException, NotLoggedInException {
        if (folderCustomId == null || folderCustomId.length() == 0) throw new IllegalArgumentException("Argument folderCustomId can't be null nor empty.");
        if (folderName == null || folderName.length() == 0) throw new IllegalArgumentException("Argument folderName can't be null nor empty.");

        // The folder name is turned into a slug before it goes into the path, so id "123" with
        // name "My Reads" gives ".../u/folder/123/my-reads", and fetchArticles then appends "/1",
        // "/2" and so on.
        String urlBase = "https://www.instapaper.com/u/folder/${folderCustomId}/${folderName}"
         .replace("${folderCustomId}", folderCustomId)
         .replace("${folderName}",     SlugUtils.toSlug(folderName));

        return fetchArticles(urlBase, Folder.FOLDER_ID_UNASSIGNED);
    }

    /**
      * Save article with provided credentials.
      * @throws IOException on web communication error.
      * @throws NotLoggedInException if will fail to login with provided credentials. */
    @Override
    public final SavedArticleRef saveArticleWithCredentials(String username, String password, String articleUrl, String articleTitle, String untitledTitle) throws IOException, NotLoggedInException {
        // Does not check the logged-in flag: the credentials given are sent straight to the add
        // API, and a refusal comes back as NotLoggedInException.
        return saveAndResolve(username, password, articleUrl, articleTitle, untitledTitle);
    }

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if currently not logged in. */
    @Override
    public final SavedArticleRef saveArticle(String articleUrl, String articleTitle, String untitledTitle) throws IOException, NotLoggedInException {
        if (articleUrl == null || articleUrl.length() == 0) throw new IllegalArgumentException("Argument url can't be null nor empty.");
        if (!loggedIn) throw new NotLoggedInException();
        // Reuses the credentials stored by logIn, so it sends the same pair that last logged in
        // successfully.
        return saveAndResolve(userName, password, articleUrl, articleTitle, untitledTitle);
    }

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if currently not logged in. */
    @Override
    public final boolean archiveArticle(String articleId) throws IOException, NotLoggedInException {
        if (articleId == null || articleId.length() == 0) throw new IllegalArgumentException("Argument articleId can't be null nor empty.");
        if (!loggedIn) throw new NotLoggedInException();

        // Archiving goes through the skip URL; any non-empty response counts as success, because
        // the body is not inspected any further.
        String url = "https://www.instapaper.com/skip/${articleId}?ajax=1".replace("${articleId}", articleId);
        String body = webClient.get(url);
        return body != null && body.length() > 0;
    }

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if currently not logged in. */
    @Override
    public final boolean deleteArticle(String articleId) throws IOException, NotLoggedInException {
        if (articleId == null || articleId.length() == 0) throw new IllegalArgumentException("Argument articleId can't be null nor empty.");
        if (!loggedIn) throw new NotLoggedInException();

        String url = "https://www.instapaper.com/delete/${articleId}".replace("${articleId}", articleId);

        Map data = new HashMap(1);
        data.put("ajax", "1");
        // The ajax flag is sent as a form field of the POST here, while the other actions send it
        // in the query string.
        String body = webClient.post(url, data);

        return body != null && body.length() > 0;
    }

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if currently not logged in. */
    @Override
    public final boolean starArticle(String articleId) throws IOException, NotLoggedInException {
        if (articleId == null || articleId.length() == 0) throw new IllegalArgumentException("Argument articleId can't be null nor empty.");
        if (!loggedIn) throw new NotLoggedInException();

        // Star and unstar request the same toggle URL, so the returned value only reports that the
        // response was non-empty, not which star state the article ends up in.
        String url = "https://www.instapaper.com/star_toggle/${articleId}?ajax=1".replace("${articleId}", articleId);

        String body = webClient.get(url);
        return body != null && body.length() != 0;
    }

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if currently not logged in. */
    @Override
    public final boolean unstarArticle(String articleId) throws IOException, NotLoggedInException {
        if (articleId == null || articleId.length() == 0) throw new IllegalArgumentException("Argument articleId can't be null nor empty.");
        if (!loggedIn) throw new NotLoggedInException();

        String url = "https://www.instapaper.com/star_toggle/${articleId}?ajax=1".replace("${articleId}", articleId);

        String body = webClient.get(url);
        return body != null && body.length() != 0;
    }

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if currently not logged in. */
    @Override
    public final void moveArticle(String articleId, String folderId) throws IOException, NotLoggedInException {
        if (articleId == null || articleId.length() == 0) throw new IllegalArgumentException("Argument articleId can't be null nor empty.");
        if (folderId  == null || folderId.length()  == 0) throw new IllegalArgumentException("Argument folderId can't be null nor empty.");
        if (!loggedIn) throw new NotLoggedInException();

        String url = "https://www.instapaper.com/move/${articleId}/to/${folderId}?ajax=1".replace("${articleId}", articleId).replace("${folderId}", folderId);
        // The response is discarded, so the only sign of failure is an IOException.
        webClient.get(url);
    }

    /** @throws IOException on web communication error.
      * @throws NotLoggedInException if currently not logged in. */
    @Override
    public final List getFriendsLikedArticles() throws IOException, NotLoggedInException {
        if (!loggedIn) throw new NotLoggedInException();
        AppLog.reset();

        List result = new ArrayList();

        String body = webClient.get("https://www.instapaper.com/browse");

        Matcher matcher = FRIEND_LIKE_PATTERN.matcher(body);
        // These ids are numbered locally from 1 in page order; they are not ids assigned by the
        // site and they change with every fetch.
        int idCounter = 1;
        while (matcher.find()) {
            String articleUrl = matcher.group(1);
            String articleTitle = matcher.group(2);
            // Whitespace is trimmed from the names of friends who liked the article, and then ':'
            // is passed to trimChars.
            String articleLikers = matcher.group(3).trim();
            articleLikers = StringTrimmer.trimChars(articleLikers, ":");

            ArticleLikedByFriend article = new ArticleLikedByFriend(articleUrl, articleTitle, articleLikers);
            article.setId(idCounter++);

            result.add(article);
        }

        AppLog.reset();
        return result;
    }

    // Article regex pattern. Tips:
    //   * Non capturing group syntax (?:expression)
    private static final Pattern ARTICLE_ITEM_PATTERN = Pattern.compile("<(?:article|div)[^>]+class=\"[^\"]*article_item[^\"]*\"[^>]+data-article-id=\"([0-9]+)\"[^>]*>",
     Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    // Matcher's search has to start just after article div, otherwise each
    // successive search will be matched against the whole article section.
    private static final Pattern TITLE_PATTERN   = Pattern.compile("<div[^>]+class=\"[^\"]*title_row[^\"]*\"[^>]*>.*?<a[^>]*>\\s*([^<]+)\\s*</a>",
     Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the href of the first link after a title_meta div; it is searched from the end of
     * the title match, so it belongs to the same article.
     */
    private static final Pattern TITLE_URL_PATTERN = Pattern.compile("<div[^>]+class=\"[^\"]*title_meta[^\"]*\"[^>]*>.*?<a[^>]+href=\"([^\"]+)\"[^>]*>",
     Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /**
     * Groups: numeric folder id [1], folder name [2] taken from the text after the link's span.
     */
    private static final Pattern FOLDER_PATTERN = Pattern.compile("<a[^>]+href=\"[^\"]*?/u/folder/([0-9]+)/[^\"]*\"[^>]*>\\s*<span[^>]*>.*?</span>\\s*([^<]+)\\s*</a>",
     Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    // Groups: article URL [1], article title [2], names of friends who liked it [3].
    private static final Pattern FRIEND_LIKE_PATTERN = Pattern.compile("<div[^>]+class=\"story\"[^>]*>.*?<h3[^>]*>\\s*<a[^>]+href=\"([^\"]+)\"[^>]*>\\s*([^<]+)\\s*.*?<div[^>]+class=\"[^\"]*likedBy[^\"]*\"[^>]*>\\s*<i[^>]*></i>\\s*([^<]+)<",
      Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /**
     * The title and URL matchers are moved forward in step with the item matcher, each search
     * starting where the previous match ended, so an item's title and URL are the first ones after
     * its opening tag. The AppException is not declared here, so it reaches callers of
     * fetchArticles unchecked and stops the whole listing.
     */
    private static List parseArticles(String text, long folderId) {
        List result = new ArrayList();

        Matcher matcher = ARTICLE_ITEM_PATTERN.matcher(text);
        Matcher titleMatcher = TITLE_PATTERN.matcher(text);
        Matcher urlMatcher = TITLE_URL_PATTERN.matcher(text);

        while (matcher.find()) {
            String assignedId = matcher.group(1);
            // An item with id "0" is skipped before its title is searched, so the title and URL
            // matchers do not move forward for it.
            if ("0".equals(assignedId)) continue; // skip items with id 0
            if (!titleMatcher.find(matcher.end())) {
                throw new pl.garvafen.errors.AppException("Underlying Instapaper's HTML has changed - couldn't find article title section!");
            }
            String title = titleMatcher.group(1);

            if (!urlMatcher.find(titleMatcher.end())) {
                throw new pl.garvafen.errors.AppException("Underlying Instapaper's HTML has changed - couldn't find article URL section!");
            }
            String urlString = urlMatcher.group(1);

            if (urlString.startsWith("/")) {
                urlString = "http://www.instapaper.com/" + urlString.substring(1);
            }

            result.add(new Article(folderId, assignedId, urlString, title, ArticleStatus.HeaderOnly));
        }

        return result;
    }
 
    /**
     * A case-insensitive substring test on the message: "SSL write error: Broken pipe" matches,
     * while an exception with a null message never does.
     */
    private static boolean isSslBrokenPipe(IOException e) {
        boolean result = false;

        if (e != null) {
            String message = e.getMessage();
            if (message != null) {
                message = message.toLowerCase();
                result = message.contains("ssl") && message.contains("broken pipe");
            }
        }
        return result;
    }

    /**
     * Pages are requested from 1 upward and their results are added in page order; there is no
     * upper limit, so the loop ends only when a page has no next-page link or a request throws.
     */
    private List fetchArticles(final String urlBase, long folderId) throws IOException, NotLoggedInException {
        if (urlBase == null || urlBase.length() == 0) throw new IllegalArgumentException("Argument url can't be null nor empty.");
        if (folderId < 0) throw new IllegalArgumentException("Argument folder id must be non-negative.");
        if (!loggedIn) throw new NotLoggedInException();

        List result = new ArrayList();

        int pageNumber        = 1;

        while (true) {

        	String url = urlBase + "/" + pageNumber;

        	AppLog.reset();

            String body = null;

            Map headers = new HashMap();
            // The headers map is read again after the call to find the response's
            // Content-Encoding.
            byte[] bodyBytes = webClient.getBytes(url, headers);
            String contentEncoding = (String)headers.get("Content-Encoding");
            // A gzip encoding is detected without regard to case; any other or missing encoding is
            // decoded as UTF-8.
            boolean isGzipContentEncoding = contentEncoding != null && contentEncoding.toLowerCase().contains("gzip");

            if(isGzipContentEncoding == true){
              body = GzipUtils.gunzip(bodyBytes);
            }else{
              body = org.apache.http.util.EncodingUtils.getString(bodyBytes, "utf-8");
            }

            result.addAll(parseArticles(body, folderId));

            // Continue while there is a link to the next page.
            Pattern paginatePattern = Pattern.compile("<a[^>]+class=\"[^\"]*paginate[^\"]*\"[^>]+href=\"[^\"]+/${pageNumber}\"".replace("${pageNumber}", "" + (pageNumber + 1)), Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
            // The pattern is rebuilt for every page so that it looks for a link ending in the next
            // number: on page 1 it searches for a paginate link whose href ends in "/2", and if
            // none is found the loop stops.
            Matcher paginateMatcher = paginatePattern.matcher(body);
            if (paginateMatcher.find()) {
                pageNumber++;
            }
            else {
        		break;
        	}
        }
        
        return result;
    }

    /**
      * Saves article through Instapaper's add API and looks up its assigned id among unread articles.
      * @param password may be null (will be treated as empty string).
      */
    private SavedArticleRef saveAndResolve(String userName, String password, String url, String title, String untitledTitle) throws IOException, NotLoggedInException {

        // The username must be present but may be empty; the URL and the placeholder title may not
        // be empty.
        if (userName == null) throw new IllegalArgumentException("Argument userName can't be null.");
        if (url == null || url.length() == 0) throw new IllegalArgumentException("Argument url can't be null nor empty.");
        if (untitledTitle == null || untitledTitle.length() == 0) throw new IllegalArgumentException("Argument untitledArticleTitle can't be null nor empty.");

        if (password == null) password = "";

        Map data = new HashMap(3);
        data.put("username", userName);
        data.put("password", password);
        data.put("url", url);
        // A title is sent only if it is non-empty and differs from the placeholder, so otherwise
        // the site chooses the title itself.
        if (title != null && title.length() > 0 && !title.equals(untitledTitle))
            data.put("title", title);

        // Filled with the add API's response headers; Content-Location and X-Instapaper-Title are
        // read from it further down.
        Map headers = new HashMap();

        String status = null;
        try {
            status = webClient.postForm("https://www.instapaper.com/api/add", data, headers);
        }
        catch (IOException e) {
            if (isSslBrokenPipe(e)) {
                try {
                	// On an SSL broken pipe retry once.
                    status = webClient.postForm("https://www.instapaper.com/api/add", data, headers);
                }
                catch (IOException e1) {
                    throw e1;
                }
            }
            else throw e;
        }

	    // 201: created; 403: wrong username or password.
	    SavedArticleRef result = null;
	    // Here the status is the add API's response body, trimmed below; a null status gives a
	    // null result.
	    if (status == null) {
            AppLog.reset();
	        result = null;
	    }
	    else {
            status = status.trim();

	        if (status.equals("201")) {
                String id = null;

                // Content-Location holds the saved URL and is compared with the HTML-unescaped URL
                // of each unread article; without this header no id can be resolved.
                String location = (String)headers.get("Content-Location");
                AppLog.reset();
                if (location != null) {
                    AppLog.reset();

                    // The earlier login state is recorded so that the finally block logs out only
                    // a session this call opened, even when the lookup throws.
                    boolean haveLoggedIn = loggedIn;
                    try {
                        // Log in temporarily to look the article up among unread ones.
                        if (!loggedIn && !logIn(userName, password)) {
                            // With no session open, the given credentials are used to log in; a
                            // refused login raises NotLoggedInException, but the article has
                            // already been saved.
                            throw new NotLoggedInException();
                        }

                        AppLog.reset();
                        // Every unread page is fetched for this lookup, and the search stops at
                        // the first article whose URL is equal.
                        List unread = getUnreadArticles();
                        Iterator i = unread.iterator();
                        while (i.hasNext()) {
                            Article article = (Article)i.next();
                            String unreadUrl = HtmlUtils.unescapeHtml(article.getUrl());
                            AppLog.reset();
                            if (location.equals(unreadUrl)) { id = article.getCustomId(); break; }
                        }
                    }
                    finally {
                        // Log out again if we weren't logged in before.
                        if (!haveLoggedIn && loggedIn) logOut();
                    }
                }
                // A null result here means the article was saved but its id could not be found.
                if (id == null) {
                    AppLog.reset();
                    result = null;
                }
                else {
                    String instapaperTitle = (String)headers.get("X-Instapaper-Title");
                    // Quote characters are passed to trimChars together with the title header; a
                    // missing or empty title falls back to untitledTitle.
                    String assignedTitle = instapaperTitle == null ? null : StringTrimmer.trimChars(instapaperTitle, "\"");
                    if (assignedTitle == null || assignedTitle.length() == 0) assignedTitle = untitledTitle;
                    result = new SavedArticleRef(id, assignedTitle);
                }
            }
            else if (status.equals("403")) {
                // A 403 means the add API refused the credentials.
                throw new NotLoggedInException();
            }
            else {
                // Any other status is logged with the context and gives a null result.
                AppLog.logError(context, "Couldn't obtain id and title when saving to Instapaper. Underlying service might have changed.", null);
                result = null;
            }
	    }
	    return result;
    }

}
