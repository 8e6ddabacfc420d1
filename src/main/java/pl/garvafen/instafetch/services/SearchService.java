/*
 * Searches stored articles by user text, returning the matches as an ArticleList.
 */
package pl.garvafen.instafetch.services;

import pl.garvafen.instafetch.domain.ArticleList;

public interface SearchService {

	ArticleList search(String query) throws SearchException;
}
