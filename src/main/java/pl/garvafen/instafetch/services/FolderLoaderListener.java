package pl.garvafen.instafetch.services;

import java.util.List;

/**
 * Receives folder load progress; onLoadStarted comes first.
 */
interface FolderLoaderListener {

	void onFoldersLoaded(List folders);

	void onError(FolderLoadError errorCode);

	void onLoadStarted();
}
