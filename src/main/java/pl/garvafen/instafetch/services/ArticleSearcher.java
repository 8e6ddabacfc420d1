/*
 * Runs a full-text search of stored articles: SearchQueryBuilder turns the user's text into a
 * prefix-term expression, which goes to the article repository. Repository failures and any other
 * exception are wrapped in SearchException.
 */
package pl.garvafen.instafetch.services;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.ArticleList;

public final class ArticleSearcher implements SearchService {

	private final ArticleRepository articlesRepository;

	public ArticleSearcher(ArticleRepository articlesRepository) {
		if (articlesRepository == null) {
			throw new IllegalArgumentException("Argument articlesRepository can't be null.");
		}

		this.articlesRepository = articlesRepository;
	}

	@Override
	public final ArticleList search(String query) throws SearchException {
		// This check sits outside the try, so a null or empty query propagates as
		// IllegalArgumentException, not SearchException.
		if (query == null || query.length() == 0) {
			throw new IllegalArgumentException("Argument query can't be null nor empty.");
		}

		try {
			String searchQuery = SearchQueryBuilder.buildSearchQuery(query);
			// When every word is dropped, e.g. the query "a !", no repository call is made and an
			// empty ArticleList is returned.
			if (searchQuery == null || searchQuery.length() == 0) {
				return new ArticleList();
			}

			return articlesRepository.searchArticles(searchQuery);
		}
		catch(DatabaseException e) {
			throw new SearchException("Repository error while searching for articles. Query: " + query + ". Max count: " + "25" + ".", e);
		}
		catch(Exception e) {
			throw new SearchException("Internal error while searching for articles. Query: " + query + ". Max count: " + "25" + ".", e);
		}
	}
}
