package pl.garvafen.instafetch.services;

/**
 * Starts the service work on the static instance.
 */
final class ServiceStartTask implements Runnable {
	@Override
	public void run() {
		InstaFetchService.syncAllFolders(InstaFetchService.instance);
	}
}
