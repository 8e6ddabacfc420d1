package pl.garvafen.errors;

/**
 * Represents a specific error type of duplicate key.
 */
public final class DuplicateEntryException extends Exception
{
	private Object key;

	public DuplicateEntryException(Object key)
	{
		super("Specified key (" + ((key != null)? key.toString() : "<null>") + ") already exists.", null);
		this.key = key;
	}
}
