package pl.garvafen.instafetch.services;

/**
 * Outcome codes sent with onLoadError.
 */
public enum ArticleLoadError {
	InternalError, LoginFailed, NoNetwork
}
