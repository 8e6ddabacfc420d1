package pl.garvafen.instafetch.services;

import java.util.List;

/**
 * Receives folder load progress; onFoldersLoadStarted comes first.
 */
interface FolderLoaderListener {

	void onFoldersLoaded(List folders);

	void onFoldersLoadError(FolderLoadError errorCode);

	void onFoldersLoadStarted();
}
