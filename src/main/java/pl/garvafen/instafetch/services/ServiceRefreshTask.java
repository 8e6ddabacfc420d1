package pl.garvafen.instafetch.services;

/**
 * The stored service is not used; run() reads the static instance instead.
 */
final class ServiceRefreshTask implements Runnable {
	final InstaFetchService service;

	ServiceRefreshTask(InstaFetchService service) {
		this.service = service;
	}

	@Override
	public void run() {
		InstaFetchService.syncAllFolders(InstaFetchService.instance);
	}

}
