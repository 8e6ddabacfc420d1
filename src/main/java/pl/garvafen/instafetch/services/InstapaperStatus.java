package pl.garvafen.instafetch.services;

/**
 * Status values given through setStatusListener.
 */
public enum InstapaperStatus {
	InternalError,InstapaperCredentialsNotSet, InstapaperLoginFailed, NoNetwork
}
