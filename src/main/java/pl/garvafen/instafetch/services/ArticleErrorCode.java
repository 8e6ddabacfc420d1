package pl.garvafen.instafetch.services;

/**
 * Failure kinds reported through ArticleCallback.
 */
public enum ArticleErrorCode {
	InternalError, NetworkError
}
