package pl.garvafen.instafetch.services;

/**
 * Status values given through InstaFetchServiceListener.onSyncFoldersFailed.
 */
public enum InstapaperStatus {
	InternalError,InstapaperCredentialsNotSet, InstapaperLoginFailed, NoNetwork
}
