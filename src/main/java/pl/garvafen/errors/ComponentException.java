package pl.garvafen.errors;

/**
 * Represents an internal component error.
 */
public final class ComponentException extends RuntimeException
{
	private ComponentException(String msg)
	{
		super(msg, null);
	}

	public ComponentException(String msg, byte flag)
	{
		this(msg);
	}

	public ComponentException()
	{
		this(null);
	}
}
