package pl.garvafen.instafetch.services;

/**
 * Failure kinds for move and similar operations.
 */
public enum ArticleOperationError {
	InternalError, NetworkError
}
