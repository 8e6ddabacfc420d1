/*
 * Sends likes through the Metareads client built by ServiceLocator, first one URL at a time and
 * then a list of articles. It checks that the server received all three URLs, in order, under the
 * given user name. One URL holds quotes and a backslash, to check it reaches the server unaltered.
 */
package pl.garvafen.instafetch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pl.garvafen.instafetch.StandInTestCase;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.util.ServiceLocator;

public class MetareadsServiceImplTest extends StandInTestCase {

    @Test
    public void sendsLikesOneByOneAndInBulk() throws Exception {
        MetareadsService likes = ServiceLocator.createMetareadsService(context, ServiceLocator.getWebClient(context));
        String odd = "http://www.articles.example/q?s=\"quoted\"\\path";

        assertTrue(likes.likeArticle("http://www.articles.example/one", "bob"));
        // The bulk call takes Article objects; only their URLs are checked, so the folder and
        // custom ids play no part.
        assertTrue(likes.likeArticles(Arrays.asList(
            new Article(2, "11", odd, "Odd", ArticleStatus.HeaderOnly),
            new Article(2, "12", "http://www.articles.example/two", "Two", ArticleStatus.HeaderOnly)), "bob"));

        List<String> expected = Arrays.asList("http://www.articles.example/one", odd, "http://www.articles.example/two");
        assertEquals(expected, server.services.likes("bob"));
    }
}
