package pl.garvafen.errors;

/**
 * Represents an attempt to change a read-only object.
 */
public final class ReadOnlyException extends RuntimeException
{
	public ReadOnlyException()
	{
		super(null, null);
	}
}
