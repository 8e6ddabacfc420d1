package pl.garvafen.instafetch;

import android.content.Context;

import java.io.IOException;
import java.util.Date;

import pl.garvafen.net.WebClient;
import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.services.ArticleContentProvider;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.handler.Transformer;

/**
 * An implementation of ArticleProvider that represents a single local article.
 * 
 *
 */
final class LocalArticleSource implements ArticleProvider {
	
	private final ArticleContentProvider fetcher;
	private final Article article;
	private String cachedText;
	
	private LocalArticleSource(
			Article article,
			Context context,
			ArticleRepository articlesRepository,
			WebClient webClient, Transformer webTranscoder) {
		
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		
		if (context == null) {
			throw new IllegalArgumentException("Argument context can't be null.");
		}
		
		if (articlesRepository == null) {
			throw new IllegalArgumentException("Argument articlesRepository can't be null.");
		}
		
		if (webClient == null) {
			throw new IllegalArgumentException("Argument webClient can't be null.");
		}
		
		if (webTranscoder == null) {
			throw new IllegalArgumentException("Argument webTranscoder can't be null.");
		}

		this.article = article;
		// The fetcher is built once and reused for every getRawContent call.
		this.fetcher = new ArticleContentProvider(context, articlesRepository, webClient, webTranscoder);
	}
	
	/**
	 * Initializes an instance of LocalArticleSource wrapping the specified local Article.
	 * @param article The article to wrap.
	 */
	public LocalArticleSource(
			Article article,
			Context context) {
		
		// The service locator supplies the repository, web client and transcoder; each is checked
		// for null in the private constructor.
		this(article, context,
			ServiceLocator.getArticleStore(context),
			ServiceLocator.getWebClient(context),
			ServiceLocator.getTransformer(context));
	}
	
	@Override
	public String getUrl() {
		return article.getUrl();
	}

	@Override
	public String getAuthor() {
		return article.getTitle();
	}

	@Override
	public String getContent() {
		return article.getDomain();
	}

	@Override
	public Date getPublishedDate() {
		return article.getDateSaved();
	}

	@Override
	public String getSource() {
		return article.getDetectedLanguage();
	}

	@Override
	public boolean isRead() {
		// Read means the article's content is already fetched.
		return article.getStatus() == ArticleStatus.ContentFetched;
	}

	@Override
	public String getRawContent() throws IOException, DatabaseException {
		// Stores the fetched text so getTitle returns it; until this runs, getTitle returns null.
		cachedText = fetcher.getOrFetchArticleContent(article);
		return cachedText;
	}

	@Override
	public String getTitle() {
		return cachedText;
	}

	@Override
	public void markAsRead() {
		// Only drops the cached text; the article status is not changed.
		cachedText = null;
	}

	@Override
	public boolean isLiked() {
		// Always true, so callers may call getArticle on this source.
		return true;
	}

	@Override
	public Article getArticle() {
		return this.article;
	}	
}
