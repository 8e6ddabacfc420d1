/*
 * Wraps a saved Article as an ArticleProvider. The public constructor takes the repository, web
 * client and transformer from ServiceLocator and hands them to a private constructor that rejects
 * nulls and builds one ArticleContentProvider. Metadata getters read from the Article, while
 * loadContent obtains the text through that provider and caches it for getContent until
 * clearContent.
 */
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
	private String cachedContent;
	
	/**
	 * Every dependency is checked before any field is set, so a null argument throws
	 * IllegalArgumentException and no instance is created.
	 */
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
		// The fetcher is built once and reused for every loadContent call.
		this.fetcher = new ArticleContentProvider(context, articlesRepository, webClient, webTranscoder);
	}
	
	/**
	 * Initializes an instance of LocalArticleSource wrapping the specified local Article.
	 * @param article The article to wrap.
	 */
	public LocalArticleSource(
			Article article,
			Context context) {
		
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
	public String getTitle() {
		return article.getTitle();
	}

	@Override
	public String getDomain() {
		return article.getDomain();
	}

	@Override
	public Date getPublishedDate() {
		// Reports the date the article was saved as its published date.
		return article.getDateSaved();
	}

	@Override
	public String getLanguage() {
		return article.getDetectedLanguage();
	}

	@Override
	public boolean isContentFetched() {
		// True only when the stored status is ContentFetched; any other status gives false.
		return article.getStatus() == ArticleStatus.ContentFetched;
	}

	@Override
	public String loadContent() throws IOException, DatabaseException {
		// Stores the fetched text so getContent returns it; until this runs, getContent returns null.
		cachedContent = fetcher.getOrFetchArticleContent(article);
		// If the provider throws, the assignment is skipped and cachedContent keeps whatever it
		// held before, so getContent may still return an earlier result.
		return cachedContent;
	}

	@Override
	public String getContent() {
		return cachedContent;
	}

	@Override
	public void clearContent() {
		cachedContent = null;
	}

	@Override
	public boolean hasArticle() {
		// Always true, which ListenArticleLoadTask relies on before it calls getArticle to record
		// the last-read date.
		return true;
	}

	@Override
	public Article getArticle() {
		return this.article;
	}	
}
