/*
 * Runnable that syncs a single folder's articles, passing the folder id, custom id and name
 * captured at construction to InstaFetchService.syncFolderArticles.
 */
package pl.garvafen.instafetch.services;

final class SyncFolderOnStartTask implements Runnable {
	final long folderId;
	final String folderCustomId;
	final String folderName;
	final InstaFetchService service;

	/**
	 * Arguments are stored unchecked, so a null name or negative id reaches the sync call
	 * unchanged.
	 */
	SyncFolderOnStartTask(InstaFetchService service, long folderId, String folderCustomId, String folderName) {
		this.service = service;
		this.folderId = folderId;
		this.folderCustomId = folderCustomId;
		this.folderName = folderName;
	}

	@Override
	public final void run() {
		// Uses the static InstaFetchService.instance, not the service field passed to the
		// constructor.
		InstaFetchService.syncFolderArticles(InstaFetchService.instance, this.folderId, this.folderCustomId, this.folderName);
	}
}
