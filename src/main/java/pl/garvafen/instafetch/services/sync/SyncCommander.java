/*
 * Holds the shared dependencies of a sync run: the Android context, the Instapaper and Metareads
 * services, and the folder and article repositories. The constructor rejects any null argument, so
 * each getter returns a non-null value, and the fields are set once with no setters. SyncCommand
 * reads them through its protected getters, so all commands built on one commander share the same
 * service and repository objects.
 */
package pl.garvafen.instafetch.services.sync;

import android.content.Context;

import pl.garvafen.instafetch.service.InstapaperService;
import pl.garvafen.instafetch.service.MetareadsService;
import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.FolderRepository;

public abstract class SyncCommander {

	private Context context;
	private InstapaperService instapaperService;
	private MetareadsService metareadsService;
	private FolderRepository foldersRepository;
	private ArticleRepository articlesRepository;
	public SyncCommander(Context context, InstapaperService instapaperService, MetareadsService metareadsService, FolderRepository foldersRepository, ArticleRepository articlesRepository) {
		if(context == null) {
			throw new IllegalArgumentException("Argument context can't be null.");
		}
		if(instapaperService == null) {
			throw new IllegalArgumentException("Argument instapaperService can't be null.");
		}
		if(metareadsService == null) {
			throw new IllegalArgumentException("Argument metareadsService can't be null.");
		}
		if(foldersRepository == null) {
			throw new IllegalArgumentException("Argument foldersRepository can't be null.");
		}
		if(articlesRepository == null) {
			throw new IllegalArgumentException("Argument articlesRepository can't be null.");
		}

		this.context = context;
		this.instapaperService = instapaperService;
		this.metareadsService = metareadsService;
		this.foldersRepository = foldersRepository;
		this.articlesRepository = articlesRepository;
	}

	public final Context getContext() {
		return context;
	}

	public final InstapaperService getInstapaperService() {
		return instapaperService;
	}

	public final MetareadsService getMetareadsService() {
		return metareadsService;
	}

	public final FolderRepository getFoldersRepository() {
		return foldersRepository;
	}

	public final ArticleRepository getArticlesRepository() {
		return articlesRepository;
	}
}
