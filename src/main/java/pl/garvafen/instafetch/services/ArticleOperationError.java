package pl.garvafen.instafetch.services;

/**
 * Failure kinds given through InstaFetchServiceListener.onSyncArticleContentFailed.
 */
public enum ArticleOperationError {
	InternalError, NetworkError
}
