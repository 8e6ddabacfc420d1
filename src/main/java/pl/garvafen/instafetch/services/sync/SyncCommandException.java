/*
 * Checked failure of a sync step; SyncCommand.execute throws it either as raised or wrapping
 * another exception.
 */
package pl.garvafen.instafetch.services.sync;

public final class SyncCommandException extends Exception {

	public SyncCommandException(String message, Throwable cause) {
		super(message, cause);
	}

	public SyncCommandException(String message) {
		this(message, null);
	}

	public SyncCommandException() {
		this(null, null);
	}
}
