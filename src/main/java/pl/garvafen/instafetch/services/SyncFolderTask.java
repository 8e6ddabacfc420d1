/*
 * Carries one folder's id, custom id and name to a pool thread, where run() syncs that folder's
 * articles through the static InstaFetchService.instance.
 */
package pl.garvafen.instafetch.services;

final class SyncFolderTask implements Runnable {
	final long folderId;
	final String folderCustomId;
	final String folderName;

	SyncFolderTask(long folderId, String folderCustomId, String folderName) {
		this.folderId = folderId;
		this.folderCustomId = folderCustomId;
		this.folderName = folderName;
	}

	@Override
	public void run() {
		InstaFetchService.syncFolderArticles(InstaFetchService.instance, folderId, folderCustomId, folderName);
	}
}
