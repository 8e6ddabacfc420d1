package pl.garvafen.instafetch.services.sync;

/**
 * Failure of a sync planner to build its list of sync commands.
 */
public final class SyncException extends Exception {

	public SyncException(String message, Throwable cause) {
		super(message, cause);
	}

	public SyncException() {
		this(null, null);
	}
}
