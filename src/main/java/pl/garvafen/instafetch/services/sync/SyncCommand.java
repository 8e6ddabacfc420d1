/*
 * Base class for one sync step: a subclass puts its work in doExecute and reaches the context,
 * both services and both repositories through the SyncCommander given at construction. Callers use
 * execute, which passes SyncCommandException through unchanged and wraps any other exception in
 * one naming the concrete subclass.
 */
package pl.garvafen.instafetch.services.sync;

import android.content.Context;

import pl.garvafen.instafetch.service.InstapaperService;
import pl.garvafen.instafetch.service.MetareadsService;
import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.FolderRepository;

public abstract class SyncCommand {

	private SyncCommander syncCommander;

	/**
	 * A null commander is rejected here, so the getters below never call through null.
	 */
	public SyncCommand(SyncCommander syncCommander) {
		if(syncCommander == null) {
			throw new IllegalArgumentException("Argument syncCommander can't be null.");
		}

		this.syncCommander = syncCommander;
	}

	public final void execute() throws SyncCommandException {
		try {
			doExecute();
		}
		catch(SyncCommandException e) {
			throw e;
		}
		catch(Exception e) {
			// getClass is taken on the running instance, so the message names the subclass, not
			// SyncCommand.
			throw new SyncCommandException("Unhandled exception in " + this.getClass().getSimpleName() + ".", e);
		}
	}

	protected abstract void doExecute() throws SyncCommandException;

	protected final Context getContext() {
		return syncCommander.getContext();
	}

	protected final InstapaperService getInstapaperService() {
		return syncCommander.getInstapaperService();
	}

	protected final FolderRepository getFoldersRepository() {
		return syncCommander.getFoldersRepository();
	}

	protected final ArticleRepository getArticlesRepository() {
		return syncCommander.getArticlesRepository();
	}

	protected final MetareadsService getMetareadsService() {
		return syncCommander.getMetareadsService();
	}
}
