package pl.garvafen.errors;

/**
 * Represents an internal component error.
 */
public final class ComponentException extends RuntimeException
{
	public ComponentException(String msg)
	{
		super(msg, null);
	}

	public ComponentException()
	{
		this(null);
	}
}
