package pl.garvafen.errors;

/**
 * Represents a paging call made while paging is not enabled.
 */
public final class PagingNotEnabledException extends RuntimeException
{
	public PagingNotEnabledException(String msg)
	{
		super(msg, null);
	}
}
