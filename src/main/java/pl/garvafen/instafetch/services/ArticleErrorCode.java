package pl.garvafen.instafetch.services;

/**
 * Failure kinds reported through ArticleContentLoaderListener.
 */
public enum ArticleErrorCode {
	InternalError, NetworkError
}
