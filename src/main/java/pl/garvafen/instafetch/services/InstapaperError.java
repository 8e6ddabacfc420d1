package pl.garvafen.instafetch.services;

/**
 * Failure kinds given through InstaFetchServiceListener.onSyncArticlesHeadersFailed.
 */
public enum InstapaperError {
	InternalError, InstapaperCredentialsNotSet, InstapaperLoginFailed, NoNetwork
}
