/*
 * Unchecked exception; each constructor delegates to the message-and-cause form, passing null for
 * omitted parts.
 */
package pl.garvafen.errors;

public final class AppException extends RuntimeException
{
	public AppException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

	public AppException(String msg)
	{
		this(msg, null);
	}

	public AppException()
	{
		this(null, null);
	}
}
