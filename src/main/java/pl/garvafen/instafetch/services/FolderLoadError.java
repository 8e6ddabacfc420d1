package pl.garvafen.instafetch.services;

/**
 * Outcome codes sent with FolderLoaderListener.onError.
 */
public enum FolderLoadError {
	InternalError, LoginFailed, NoNetwork
}
