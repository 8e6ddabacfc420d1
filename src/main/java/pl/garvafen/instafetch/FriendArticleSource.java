/*
 * Adapts a friend-liked article record to the ArticleProvider contract. Metadata getters read
 * straight from the record, while loadContent fetches the page over the web through an
 * ArticleFetcher built in the constructor and caches the text for getContent until clearContent.
 * The source never reports fetched content or a stored Article, so callers must check hasArticle
 * before getArticle, which always throws.
 */
package pl.garvafen.instafetch;

import android.content.Context;

import java.io.IOException;
import java.util.Date;

import pl.garvafen.net.WebClient;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleLikedByFriend;
import pl.garvafen.instafetch.services.ArticleFetcher;
import pl.garvafen.instafetch.services.FetchContentResult;
import pl.garvafen.handler.Transformer;

/**
 * An implementation of ArticleProvider that represents a single article liked by a friend.
 */
final class FriendArticleSource implements ArticleProvider {
	
	private final ArticleFetcher fetcher;
	private final ArticleLikedByFriend articleLikedByFriend;
	/**
	 * Null until loadContent runs, and reset to null by clearContent or by a fetch that returns no
	 * result.
	 */
	private String cachedContent;
	
	/**
	 * Initializes an instance of FriendArticleSource wrapping the specified article liked by a friend.
	 * @param article The article to wrap.
	 */
	public FriendArticleSource(
			ArticleLikedByFriend article,
			Context context,
			WebClient webClient, Transformer webTranscoder) {
		
		if (article == null) {
			throw new IllegalArgumentException("Argument articleLikedByFriend can't be null.");
		}
		
		if (context == null) {
			throw new IllegalArgumentException("Argument context can't be null.");
		}
		
		if (webClient == null) {
			throw new IllegalArgumentException("Argument webClient can't be null.");
		}
		
		if (webTranscoder == null) {
			throw new IllegalArgumentException("Argument webTranscoder can't be null.");
		}

		this.articleLikedByFriend = article;
		this.fetcher = new ArticleFetcher(context, webClient, webTranscoder);
	}
	
	@Override
	public String getUrl() {
		return articleLikedByFriend.getUrl();
	}

	@Override
	public String getTitle() {
		return articleLikedByFriend.getTitle();
	}

	@Override
	public String getDomain() {
		return articleLikedByFriend.getDomain();
	}

	@Override
	public Date getPublishedDate() {
		// Each call returns a fresh Date set to the current time, not a date taken from the
		// record.
		return new Date();
	}

	@Override
	public String getLanguage() {
		return articleLikedByFriend.getDetectedLanguage();			
	}

	@Override
	public boolean isContentFetched() {
		return false;
	}

	@Override
	public String loadContent() throws IOException {
		
		// The fetch result also yields the detected language, which is written back into the
		// record so a later getLanguage reflects this fetch; a null result clears both the cached
		// text and the language.
		FetchContentResult result = fetcher.fetchArticle(articleLikedByFriend.getUrl());
		
		if (result != null) {
			cachedContent = result.getContent();
			articleLikedByFriend.setDetectedLanguage(result.getDetectedLanguage());
		} else {
			cachedContent = null;
			articleLikedByFriend.setDetectedLanguage(null);
		}
		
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
		return false;
	}

	@Override
	public Article getArticle() {
		throw new UnsupportedOperationException();
	}	
}
