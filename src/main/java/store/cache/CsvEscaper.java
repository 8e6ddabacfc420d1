package store.cache;

import java.io.IOException;
import java.io.StringWriter;

public final class CsvEscaper
{
	private static final String QUOTE = String.valueOf('"');
	private static final char[] SPECIAL_CHARS = new char[] {',', '"', '\r', '\n'};

	/**
	 * Returns escaped string.
	 * @param  value string to escape
	 * @return       string with escape characters where applicable,
	 *               or null if method called with (String) null param
	 */
	public static String escape(String value)
	{
		String out = null;

		// Return (String) null if (String) null given.
		if (value != null)
		{
			try
			{
				final StringWriter w = new StringWriter((int) (value.length() * 1.5));
				if (value != null) {
					org.apache.commons.lang.StringEscapeUtils.escapeCsv(w, value); 
				}
				out = w.toString();
			}
			catch (IOException ignore)
			{
				ignore.printStackTrace();
			}
		}

		return out;
	}
}
