/*
 * Receives text shared from another app, extracts an http or https link from it, hides itself and
 * hands the link and a title to a background task on the shared task executor. Package-level
 * static helpers add the article to the repository, save it as an Instapaper bookmark and fetch
 * its content. The last two do nothing unless savingInBackground, taken from network connectivity
 * in onCreate, is true. Callbacks registered through addListener are told the id of each newly
 * added article.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.service.InstapaperService;
import pl.garvafen.instafetch.service.NotLoggedInException;
import pl.garvafen.instafetch.service.SavedArticleRef;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.services.ArticleContentStorer;
import pl.garvafen.instafetch.services.ArticleFetcher;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.NetworkChecker;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.handler.Transformer;
import pl.garvafen.net.WebClient;

/**
 * Enables user to directly save a shared page to InstaFetch.
 */
public class SaveToInstaFetch extends Activity
{
	//-- Private fields ------------------------------------------------
	
	private static final Pattern urlPattern = Pattern.compile("https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]", Pattern.CASE_INSENSITIVE);
	/**
	 * Static, so registrations outlive activity instances; every access is synchronized on the set
	 * itself, and being a HashSet it keeps a callback once even if it is added twice.
	 */
	private static final HashSet listeners = new HashSet();
	/**
	 * Set in onCreate from NetworkChecker.isConnected; the Instapaper and content-fetch helpers
	 * return without any work when it is false.
	 */
	boolean savingInBackground;
	
	//-- Methods -------------------------------------------------------

	/**
	 * Returns the article with given URL, adding it to the repository first if it doesn't exist yet.
	 */
	static Article addArticleToRepository(final ArticleRepository repository, final String url, final String title) throws DatabaseException
	{
		// An existing article is returned unchanged and no listener is called; only a new article
		// is stored and announced.
		Article article = repository.getArticleByUrl(url);
		final String message = "Adding article to repository or exists? " + (article != null ? "exists" : "adding");
		AppLog.reset();
		if (article == null)
		{
			article = new Article(Folder.FOLDER_ID_READ_LATER, null, url, title, ArticleStatus.HeaderOnly);
			repository.addArticle(article, Folder.FOLDER_ID_READ_LATER);
			notifyListeners(article.getId());
		}
		return article;
	}

	/**
	 * Saves the article to Instapaper, if a user name is set, and stores the returned id and title.
	 */
	static void saveToInstapaper(final SaveToInstaFetch activity, final Context context, final ArticleRepository repository, final String url, final String title, final Article article) throws IOException, DatabaseException, NotLoggedInException
	{
		if (activity.savingInBackground)
		{
			final InstapaperService client = ServiceLocator.createInstapaperService(context, ServiceLocator.getWebClient(context));
			final String userName = UserPreferences.getUserName(context);
			final String password = UserPreferences.getPassword(context);
			// With no user name stored, nothing is sent to Instapaper; when one is stored, the
			// password is passed exactly as read.
			if (userName != null && userName.length() != 0)
			{
				AppLog.reset();
				final SavedArticleRef idAndTitle = client.saveArticleWithCredentials(userName, password, url, title, activity.getString(R.string.article_title_untitled));
				final String message = "Saved to instapaper. IdAndTitle is null? " + (idAndTitle == null ? "yes" : "no");
				AppLog.reset();
				// A null result leaves the article's Instapaper id and title untouched; otherwise
				// both are overwritten with what Instapaper returned.
				if (idAndTitle != null)
				{
					repository.setArticleCustomId(article, idAndTitle.getCustomId());
					repository.setArticleTitle(article, idAndTitle.getTitle());
				}
			}
		}
	}

	/**
	 * Fetches the article content from the web and stores it.
	 */
	static void fetchArticleContent(final SaveToInstaFetch activity, final Context context, final ArticleRepository repository, final Article article) throws IOException, DatabaseException
	{
		if (activity.savingInBackground)
		{
			final String message = "Fetching article content from web. Url: " + article.getUrl();
			AppLog.reset();
			final WebClient webClient = ServiceLocator.getWebClient(context);
			final Transformer processor = ServiceLocator.getTransformer(context);
			// The fetched content is saved under the article's own id and folder id, using the
			// same repository.
			ArticleContentStorer.storeArticle(new ArticleFetcher(context, webClient, processor).fetchArticle(article.getUrl()), article.getId(), article.getFolderId(), repository, article);
		}
	}
	
	/**
	 * @param saveToInstaFetchListener
	 */
	static void addListener(final ArticleSavedListener saveToInstaFetchListener)
	{
		if (saveToInstaFetchListener == null)
		{
			// Null is rejected up front, so the set never holds null and notifyListeners can call
			// every entry.
			throw new IllegalArgumentException("Argument saveToInstaFetchListener can't be null.");
		}
		synchronized(listeners)
		{
			listeners.add(saveToInstaFetchListener);
		}
	}

	/**
	 * @param saveToInstaFetchListener
	 */
	static void removeListener(final ArticleSavedListener saveToInstaFetchListener)
	{
		if (saveToInstaFetchListener == null)
		{
			throw new IllegalArgumentException("Argument saveToInstaFetchListener can't be null.");
		}
		synchronized(listeners)
		{
			listeners.remove(saveToInstaFetchListener);
		}
	}

	/**
	 * Called when the activity is starting.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppLog.release();
		AppLog.reset();
		
		//-- 1. Get parameters.
		String articleUrl = null;
		String articleTitle = null;
		final Intent intent = getIntent();
		// An intent without extras leaves both null, which ends in the unsupported-argument toast.
		if (intent != null && intent.getExtras() != null)
		{
			Bundle extras = intent.getExtras();

			articleUrl = extras.containsKey(Intent.EXTRA_TEXT) ? extras.getString(Intent.EXTRA_TEXT) : null;

			articleTitle = extras.containsKey("pl.garvafen.instafetch.SaveToInstaFetch.TITLE") ? extras.getString("pl.garvafen.instafetch.SaveToInstaFetch.TITLE") : null;
		}

		//-- 2. Extract link.
		if (articleUrl != null && articleUrl.length() != 0)
		{
			final String lowerCaseArticleUrl = articleUrl.toLowerCase();
			// Text that already starts with a scheme, in any letter case, is kept whole, including
			// anything that follows the link.
			if (lowerCaseArticleUrl.startsWith("http://") || lowerCaseArticleUrl.startsWith("https://"))
			{
				//-- The text is a plain URL.
			}
			else
			{
				//-- Take the first URL found in the text.
				final Matcher m = urlPattern.matcher(articleUrl);
				if (m.find())
				{
					articleUrl = m.group(0);
				}
				else
				{
					articleUrl = null;
				}
			}
		}

		//-- 3. Finish activity on invalid argument.
		if (articleUrl == null || articleUrl.length() <= 0)
		{
			Toaster.showResourceToastSafe(this, R.string.msg_couldnt_save_to_instafetch_unsupported_argument);
			finish();
		}
		else
		{
			//-- Hide this activity.
			moveTaskToBack(true);
			
			//-- Save!
			savingInBackground = NetworkChecker.isConnected(this);
			// The background-saving toast appears only when connected; the task is queued either
			// way.
			if (savingInBackground)
			{
				Toaster.showResourceToast(this, R.string.msg_saving_to_instafetch_in_the_background);
			}

			// A blank or whitespace-only title is replaced by the localized untitled string before
			// it reaches the task.
			if (articleTitle == null || articleTitle.trim().length() == 0)
			{
				articleTitle = getString(R.string.article_title_untitled);
			}

			ServiceLocator.getTaskExecutor().execute(new SaveToInstaFetchTask(this, this, articleUrl, articleTitle));
		}
	}

	/**
	 * onDestroy.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		AppLog.release();
	}
	
	/**
	 * @param itemId
	 */
	private static void notifyListeners(final long itemId)
	{
		// Callbacks run under the set's lock, so other threads' addListener and removeListener
		// calls wait until they all return; a callback must not change the set itself while its
		// iterator is open.
		synchronized(listeners)
		{
			for (final Iterator i = listeners.iterator(); i.hasNext(); )
			{
				final ArticleSavedListener c = (ArticleSavedListener)i.next();
				c.onArticleSaved(itemId);
			}
		}
	}
}
