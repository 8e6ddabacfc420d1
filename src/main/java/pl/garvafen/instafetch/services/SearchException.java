/*
 * Checked failure of SearchService.search; the no-argument form carries no message and no cause.
 */
package pl.garvafen.instafetch.services;

public final class SearchException extends Exception {

	public SearchException(String message, Throwable cause) {
		super(message, cause);
	}

	public SearchException() {
		this(null, null);
	}
}
