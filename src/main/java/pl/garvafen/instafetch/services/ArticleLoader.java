/*
 * Holds one folder's identity, the Instapaper service, the credentials and a listener list, and
 * starts header loads on a TaskExecutor. Callers register listeners with addListener and then call
 * load, which hands a new ArticleLoadTask to the pool. That task reads the package-visible fields
 * directly and reports back through the listeners on the pool thread.
 */
package pl.garvafen.instafetch.services;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.garvafen.instafetch.service.InstapaperService;
import pl.garvafen.instafetch.util.TaskExecutor;

final class ArticleLoader {

	/**
	 * Selects which service call the task makes; the constructor keeps it zero or greater.
	 */
	final long folderId;
	final String folderCustomId;
	final String folderName;
	final Context context;
	final InstapaperService instapaperService;
	private final TaskExecutor threadPool;
	final String instapaperUserName;
	final String instapaperPassword;
	/**
	 * Raw list holding only ArticleLoaderListener objects, since the task casts each element;
	 * addListener is the only shown place that adds to it.
	 */
	final List listeners;

	public ArticleLoader(long folderId, String folderCustomId, String folderName, Context context, InstapaperService instapaperService,
						 TaskExecutor threadPool, String instapaperUserName, String instapaperPassword) {
		// Checks run before any field is set; instapaperPassword alone is not checked, so a null
		// or empty password is stored as given.
		if (folderId < 0) {
			throw new IllegalArgumentException("Argument folderId must be non-negative.");
		}
		if(folderCustomId == null || folderCustomId.length() == 0) {
			throw new IllegalArgumentException("Argument folderCustomId can't be null nor empty.");
		}
		if(folderName == null || folderName.length() == 0) {
			throw new IllegalArgumentException("Argument folderName can't be null nor empty.");
		}
		if (context == null) {
			throw new IllegalArgumentException("Argument context can't be null.");
		}
		if (instapaperService == null) {
			throw new IllegalArgumentException("Argument instapaperService can't be null.");
		}
		if (threadPool == null) {
			throw new IllegalArgumentException("Argument threadPool can't be null.");
		}
		if(instapaperUserName == null || instapaperUserName.length() == 0) {
			throw new IllegalArgumentException("Argument instapaperUserName can't be null nor empty.");
		}

		this.folderId = folderId;
		this.folderCustomId = folderCustomId;
		this.folderName = folderName;
		this.context = context;
		this.instapaperService = instapaperService;
		this.threadPool = threadPool;
		this.instapaperUserName = instapaperUserName;
		this.instapaperPassword = instapaperPassword;
		// CopyOnWriteArrayList lets the pool thread iterate while other threads add listeners.
		listeners = new CopyOnWriteArrayList<>();
	}

	/**
	 * May be called while a task on the pool thread iterates the listeners; that iteration keeps
	 * the list as it was when it began.
	 */
	public final void addListener(ArticleLoaderListener articleLoaderListener) {
		if (articleLoaderListener == null) {
			throw new IllegalArgumentException("Argument articleLoaderListener can't be null.");
		}

		listeners.add(articleLoaderListener);
	}

	public final void load() {
		// Returns at once and each call submits a separate task, so two calls give two independent
		// loads. A listener added after load() may miss onArticlesLoadStarted yet still get a
		// later callback, depending on timing.
		threadPool.execute(new ArticleLoadTask(this, this));
	}

	private void notifyError(ArticleLoadError error) {
		for (Object o : listeners) {
			ArticleLoaderListener articleLoaderListener = (ArticleLoaderListener) o;
			articleLoaderListener.onArticlesLoadError(folderId, error);
		}
	}
}
