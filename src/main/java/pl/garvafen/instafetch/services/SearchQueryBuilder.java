/*
 * Turns free user text into quoted prefix terms joined by AND. For example, "Don't stop-me"
 * becomes "Don t stop me", the one-letter "t" is dropped, and the result is "Don*" AND "stop*" AND
 * "me*".
 */
package pl.garvafen.instafetch.services;

import java.util.regex.Pattern;

public final class SearchQueryBuilder {

	/**
	 * Everything outside letters, digits, underscore, apostrophe, space and hyphen is removed.
	 */
	private static final Pattern INVALID_CHARS_PATTERN = Pattern.compile("[^a-zA-Z0-9_' -]", Pattern.CASE_INSENSITIVE);
	private static final Pattern QUOTE_PATTERN = Pattern.compile("['-]", Pattern.CASE_INSENSITIVE);

	public static String buildSearchQuery(String query) {
		if (query == null || query.length() == 0) {
			throw new IllegalArgumentException("Argument query can't be null nor empty.");
		}

		// Letters outside a-z are removed too, e.g. "café" gives the term "caf*".
		query = INVALID_CHARS_PATTERN.matcher(query).replaceAll("");
		query = QUOTE_PATTERN.matcher(query).replaceAll(" ");

		// An all-space string splits into no parts and returns "" above. A leading space yields an
		// empty first part, which the length check drops.
		String[] parts = query.split("\\s+");

		if (parts == null || parts.length == 0) {
			return "";
		}

		StringBuilder queryBuilder = new StringBuilder();
		boolean first = true;
		for (String part : parts) {
			if (part != null) {
				part = part.trim();

				// parts shorter than two characters are skipped; the rest become prefix terms
				if (part.length() >= 2) {
					if (!first) {
						queryBuilder.append(" AND ");
					}

					queryBuilder.append("\"");
					queryBuilder.append(part);
					queryBuilder.append("*\"");

					first = false;
				}
			}
		}

		return queryBuilder.toString();
	}
}
