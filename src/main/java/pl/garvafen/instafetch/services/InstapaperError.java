package pl.garvafen.instafetch.services;

/**
 * Failure kinds for adding articles.
 */
public enum InstapaperError {
	InternalError, InstapaperCredentialsNotSet, InstapaperLoginFailed, NoNetwork
}
