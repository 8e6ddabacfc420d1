/*
 * Checks that terms shorter than two characters are dropped and the rest, split at apostrophes,
 * hyphens, spaces and plus signs, become quoted prefix terms joined by AND, or an empty query when
 * none is left.
 */
package pl.garvafen.instafetch.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchQueryBuilderTest {
    @Test
    public void buildsPrefixTermsOfTwoOrMoreCharacters() {
        assertEquals("\"don*\" AND \"stop*\"", SearchQueryBuilder.buildSearchQuery("don't-stop a C++"));
        assertEquals("", SearchQueryBuilder.buildSearchQuery("a ?"));
    }
}
