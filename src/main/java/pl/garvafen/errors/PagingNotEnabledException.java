package pl.garvafen.errors;

/**
 * Represents a paging call made while paging is not enabled.
 */
public final class PagingNotEnabledException extends RuntimeException
{
	private PagingNotEnabledException(String msg)
	{
		super(msg, null);
	}

	public PagingNotEnabledException(String msg, byte flag)
	{
		this(msg);
	}
}
