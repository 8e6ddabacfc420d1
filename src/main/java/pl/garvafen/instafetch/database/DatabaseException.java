/*
 * Checked exception thrown by database operations such as the listening progress store, carrying a
 * message and optional cause.
 */
package pl.garvafen.instafetch.database;

public final class DatabaseException extends Exception {

    public DatabaseException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

    public DatabaseException(String detailMessage) {
        this(detailMessage, null);
    }

    public DatabaseException() {
        this(null, null);
    }
}
