package pl.garvafen.instafetch.services;

/**
 * Outcome codes sent with FolderLoaderListener.onFoldersLoadError.
 */
public enum FolderLoadError {
	InternalError, LoginFailed, NoNetwork
}
