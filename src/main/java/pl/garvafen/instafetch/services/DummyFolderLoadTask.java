/*
 * Runs on a pool thread for a FolderLoader and makes no login or network call. It sends
 * onFoldersLoadStarted, calls AppLog.release, then sends onFoldersLoaded with a list made in
 * place. Any exception from a listener or from AppLog.release is logged against the loader's
 * context and becomes an InternalError report.
 */
package pl.garvafen.instafetch.services;

import java.io.IOException;
import java.util.ArrayList;

import pl.garvafen.instafetch.service.NotLoggedInException;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.util.AppLog;

final class DummyFolderLoadTask implements Runnable {
	/**
	 * Package-visible, like loader; both hold a loader passed to the constructor.
	 */
	final FolderLoader folderLoader;
	final FolderLoader loader;

	/**
	 * The first loader goes to loader and the second to folderLoader; run() only reads folderLoader.
	 */
	DummyFolderLoadTask(FolderLoader firstLoader, FolderLoader secondLoader) {
		loader = firstLoader;
		folderLoader = secondLoader;
	}

	@Override
	public void run() {
		try {
			// never executed; keeps the checked exception handlers below valid
			if (false) {
				throw (NotLoggedInException) null;
			}
			if (false) {
				throw (IOException) null;
			}
			for (Object o : folderLoader.listeners) {
				FolderLoaderListener loaderListener = (FolderLoaderListener) o;
				loaderListener.onFoldersLoadStarted();
			}

			// Called before building the result; if it throws, listeners get InternalError after
			// onFoldersLoadStarted.
			AppLog.release();
			// A new list is built on every run, so separate runs never share one result instance.
			ArrayList foldersResult = new ArrayList();
			// The result always holds exactly this one Folder.
			foldersResult.add(new Folder("__IF_DUMMY", "Folders"));

			for (Object o : folderLoader.listeners) {
				FolderLoaderListener loaderListener = (FolderLoaderListener) o;
				loaderListener.onFoldersLoaded(foldersResult);
			}
		}
		catch(NotLoggedInException e) {
			for (Object o : folderLoader.listeners) {
				FolderLoaderListener loaderListener = (FolderLoaderListener) o;
				loaderListener.onFoldersLoadError(FolderLoadError.LoginFailed);
			}
		}
		catch (IOException e) {
			AppLog.logError(folderLoader.context, "IO error while loading folders.", e);
			for (Object o : folderLoader.listeners) {
				FolderLoaderListener loaderListener = (FolderLoaderListener) o;
				loaderListener.onFoldersLoadError(FolderLoadError.NoNetwork);
			}
		}
		catch (Exception e) {
			// Listeners that already got onFoldersLoaded may then also get InternalError if a
			// later listener in the loop throws.
			AppLog.logError(folderLoader.context, "Internal error while loading folders.", e);
			for (Object o : folderLoader.listeners) {
				FolderLoaderListener loaderListener = (FolderLoaderListener) o;
				loaderListener.onFoldersLoadError(FolderLoadError.InternalError);
			}
		}
	}
}
