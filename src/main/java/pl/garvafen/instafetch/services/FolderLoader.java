/*
 * Stores the Instapaper service, the credentials and the listeners for a folder-list load, and
 * starts each load on a TaskExecutor. load() submits a DummyFolderLoadTask, which reads context
 * and listeners directly from the package-visible fields and calls back on the pool thread.
 */
package pl.garvafen.instafetch.services;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pl.garvafen.instafetch.service.InstapaperService;
import pl.garvafen.instafetch.util.TaskExecutor;

final class FolderLoader {

	Context context;
	private InstapaperService instapaperService;
	private TaskExecutor threadPool;
	private String instapaperUserName;
	private String instapaperPassword;
	/**
	 * A plain ArrayList that the pool thread iterates without locking, so listeners are meant to
	 * be added before load() is called.
	 */
	List listeners;

	public FolderLoader(Context context, InstapaperService instapaperService, TaskExecutor threadPool, String instapaperUserName, String instapaperPassword) {
		if (context == null) {
			throw new IllegalArgumentException("Argument context can't be null.");
		}
		if (instapaperService == null){
			throw new IllegalArgumentException("Argument instapaperService can't be null.");
		}
		if (threadPool == null) {
			throw new IllegalArgumentException("Argument threadPool can't be null.");
		}
		// The password is not checked, so it may be null or empty.
		if(instapaperUserName == null || instapaperUserName.length() == 0) {
			throw new IllegalArgumentException("Argument instapaperUserName can't be null nor empty.");
		}
		this.context = context;
		this.instapaperService = instapaperService;
		this.threadPool = threadPool;
		this.instapaperUserName = instapaperUserName;
		this.instapaperPassword = instapaperPassword;
		listeners = new ArrayList();
	}

	public final void addListener(FolderLoaderListener foldersLoaderListener) {
		if (foldersLoaderListener == null) {
			throw new IllegalArgumentException("Argument foldersLoaderListener can't be null.");
		}
		listeners.add(foldersLoaderListener);
	}

	public final void load() {
		// Returns at once; each call queues a new task, and every task notifies all listeners in
		// the list.
		threadPool.execute(new DummyFolderLoadTask(this, this));
	}

	private void notifyLoaded(List folders) {
		for (Object o : listeners) {
			FolderLoaderListener loaderListener = (FolderLoaderListener) o;
			loaderListener.onFoldersLoaded(folders);
		}
	}

	private void notifyError(FolderLoadError error) {
		for (Object o : listeners) {
			FolderLoaderListener loaderListener = (FolderLoaderListener) o;
			loaderListener.onFoldersLoadError(error);
		}
	}
}
