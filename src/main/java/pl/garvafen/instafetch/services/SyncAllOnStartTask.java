/*
 * Pool task that syncs every folder through the static InstaFetchService.instance when run.
 */
package pl.garvafen.instafetch.services;

final class SyncAllOnStartTask implements Runnable {
	final InstaFetchService service;

	SyncAllOnStartTask(InstaFetchService service) {
		this.service = service;
	}

	@Override
	public void run() {
		InstaFetchService.syncAllFolders(InstaFetchService.instance);
	}

}
