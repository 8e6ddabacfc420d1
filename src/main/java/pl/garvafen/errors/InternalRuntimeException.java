/*
 * Unchecked exception that other classes can create only without a message, since the message
 * constructor is private.
 */
package pl.garvafen.errors;

/**
 * Represents an internal runtime error.
 */
public final class InternalRuntimeException extends RuntimeException
{
	private InternalRuntimeException(String msg)
	{
		super(msg, null);
	}

	public InternalRuntimeException()
	{
		this(null);
	}
}
