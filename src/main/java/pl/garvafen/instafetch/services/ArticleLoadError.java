package pl.garvafen.instafetch.services;

/**
 * Outcome codes sent with ArticleLoaderListener.onArticlesLoadError.
 */
public enum ArticleLoadError {
	InternalError, LoginFailed, NoNetwork
}
