package pl.garvafen.instafetch.services;

/**
 * Syncs all folders on the static instance; queued when the service is already running.
 */
final class SyncAllTask implements Runnable {
	@Override
	public void run() {
		InstaFetchService.syncAllFolders(InstaFetchService.instance);
	}
}
