/*
 * Tests the Instapaper client built by ServiceLocator over the app web client. It runs against a
 * test server whose accounts, folders and items the tests create and inspect directly. signedIn
 * creates an account and logs in through the client. describe turns returned articles into strings
 * of custom id, URL, title and local folder id, so whole lists compare in one assert. Tests cover
 * registration, sign-in, paged lists, saving URLs, article actions, friends' liked articles and
 * certificate host checking.
 */
package pl.garvafen.instafetch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.junit.Test;

import pl.garvafen.instafetch.StandInTestCase;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleLikedByFriend;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.stubs.InstapaperSite;
import pl.garvafen.stubs.InstapaperSite.Item;

public class InstapaperServiceImplTest extends StandInTestCase {

    /**
     * Each call builds a new client, so in the register test the second refusal comes from the
     * server's account state and not from client state.
     */
    private InstapaperService service() {
        return ServiceLocator.createInstapaperService(context, ServiceLocator.getWebClient(context));
    }

    private InstapaperService signedIn() throws Exception {
        server.instapaper.addAccount("bob", "pw");
        InstapaperService service = service();
        assertTrue(service.logIn("bob", "pw"));
        return service;
    }

    @Test
    public void registersWithPasswordAndRefusesATakenName() throws Exception {
        assertEquals(RegistrationResult.Success, service().register("newbie", "s3cret"));
        assertEquals("s3cret", server.instapaper.passwordOf("newbie"));
        // A second registration under the same name fails and leaves the first password in place.
        assertEquals(RegistrationResult.Failed_UsernameTaken, service().register("newbie", "other"));
        assertEquals("s3cret", server.instapaper.passwordOf("newbie"));
    }

    @Test
    public void signsInAndOutAndRefusesAWrongPassword() throws Exception {
        server.instapaper.addAccount("bob", "pw");
        InstapaperService service = service();
        // A failed login must leave both the client and the server signed out.
        assertFalse(service.logIn("bob", "wrong"));
        assertFalse(service.isLoggedIn() || server.instapaper.isSignedIn("bob"));

        assertTrue(service.logIn("bob", "pw"));
        assertTrue(server.instapaper.isSignedIn("bob"));
        assertTrue(service.logOut());
        assertFalse(service.isLoggedIn() || server.instapaper.isSignedIn("bob"));
    }

    @Test
    public void readsUnreadStarredArchivedAndFolderListsOverSeveralPages() throws Exception {
        InstapaperService service = signedIn();
        // A page size of 2 with up to five items per list forces several page requests, so the
        // client must follow the pages to collect every item.
        server.instapaper.setPageSize(2);
        long folder = server.instapaper.addFolder("bob", "Long reads & more");
        List<String> unread = new ArrayList<>(), starred = new ArrayList<>(), archived = new ArrayList<>(), inFolder = new ArrayList<>();
        // Items 1-5 are unread, 6-8 archived and 9-11 in the folder; items 1, 5 and 9 are starred
        // because i % 4 == 1. URLs and titles carry &, < and > to check they come back unchanged.
        for (int i = 1; i <= 11; i++) {
            Item item = server.instapaper.addArticle("bob", "http://www.articles.example/" + i + "?a=1&b=2", "Title <" + i + "> & co");
            item.location = i <= 5 ? InstapaperSite.UNREAD : i <= 8 ? InstapaperSite.ARCHIVE : folder;
            item.starred = i % 4 == 1;
            String described = item.id + " " + item.url + " " + item.title;
            (i <= 5 ? unread : i <= 8 ? archived : inFolder).add(0, described + " " + (i <= 5 ? 1 : i <= 8 ? 3 : 0));
            if (item.starred) starred.add(0, described + " 0");
        }

        assertEquals(unread, describe(service.getUnreadArticles()));
        assertEquals(starred, describe(service.getStarredArticles()));
        assertEquals(archived, describe(service.getArchivedArticles()));
        assertEquals(inFolder, describe(service.getFolderArticles(Long.toString(folder), "Long reads & more")));
    }

    private static List<String> describe(List articles) {
        List<String> described = new ArrayList<>();
        for (Object o : articles) {
            Article article = (Article) o;
            described.add(article.getCustomId() + " " + article.getUrl() + " " + article.getTitle() + " " + article.getFolderId());
        }
        return described;
    }

    @Test
    public void savesAUrlKeepingItsTitle() throws Exception {
        server.instapaper.addAccount("bob", "pw");
        String pageUrl = "http://www.articles.example/story?id=7&p=1";
        server.services.addPage(pageUrl, "Page title", "en", "Text.");
        InstapaperService service = service();

        // With a title given, the save keeps it; with null, the title comes from the page the
        // server hosts at that URL.
        SavedArticleRef named = service.saveArticleWithCredentials("bob", "pw", "http://www.articles.example/given", "Mój tytuł", "Untitled");
        SavedArticleRef fromPage = service.saveArticleWithCredentials("bob", "pw", pageUrl, null, "Untitled");

        // The server lists the account's items newest first, so index 1 is the first save and
        // index 0 the second.
        List<Item> saved = server.instapaper.articles("bob");
        assertEquals(saved.get(1).id + " Mój tytuł", named.getCustomId() + " " + named.getTitle());
        assertEquals("Mój tytuł", saved.get(1).title);
        assertEquals(saved.get(0).id + " Page title", fromPage.getCustomId() + " " + fromPage.getTitle());
        // Saving with credentials leaves no session open on the server.
        assertFalse(server.instapaper.isSignedIn("bob"));
        // Wrong credentials make the save throw NotLoggedInException instead of returning a
        // result.
        try {
            service.saveArticleWithCredentials("bob", "wrong", pageUrl, null, "Untitled");
            fail();
        } catch (NotLoggedInException expected) {
        }
    }

    @Test
    public void archivesDeletesStarsUnstarsAndMovesArticles() throws Exception {
        InstapaperService service = signedIn();
        long a = server.instapaper.addArticle("bob", "http://www.articles.example/a", "A").id;
        long b = server.instapaper.addArticle("bob", "http://www.articles.example/b", "B").id;
        long folder = server.instapaper.addFolder("bob", "Later");

        // The client takes the server's numeric ids as strings.
        assertTrue(service.archiveArticle(Long.toString(a)));
        assertEquals(InstapaperSite.ARCHIVE, server.instapaper.article(a).location);
        assertTrue(service.starArticle(Long.toString(b)));
        assertTrue(server.instapaper.article(b).starred);
        assertTrue(service.unstarArticle(Long.toString(b)));
        assertFalse(server.instapaper.article(b).starred);
        service.moveArticle(Long.toString(b), Long.toString(folder));
        assertEquals(folder, server.instapaper.article(b).location);
        // After deletion the item is gone from the server, and archiving it again returns false
        // instead of throwing.
        assertTrue(service.deleteArticle(Long.toString(a)));
        assertNull(server.instapaper.article(a));
        assertFalse(service.archiveArticle(Long.toString(a)));
    }

    @Test
    public void listsArticlesLikedByFriends() throws Exception {
        InstapaperService service = signedIn();
        // Of the three extra accounts only two are followed, so the third account's starred item
        // and the unstarred item must not appear.
        for (String name : new String[] {"alice", "carol", "dave"}) server.instapaper.addAccount(name, "");
        server.instapaper.follow("bob", "alice");
        server.instapaper.follow("bob", "carol");
        server.instapaper.addArticle("alice", "http://www.articles.example/shared", "Shared & liked").starred = true;
        server.instapaper.addArticle("carol", "http://www.articles.example/shared", "Shared & liked").starred = true;
        server.instapaper.addArticle("carol", "http://www.articles.example/unliked", "Not starred");
        server.instapaper.addArticle("dave", "http://www.articles.example/stranger", "Not followed").starred = true;

        Map<String, String> liked = new HashMap<>();
        for (Object o : service.getFriendsLikedArticles()) {
            ArticleLikedByFriend article = (ArticleLikedByFriend) o;
            liked.put(article.getUrl(), article.getTitle() + " / " + article.getLikedBy());
        }
        // Both followed accounts starred the same URL, so it appears once with both likers joined
        // by ", ", carol before alice.
        assertEquals(Map.of("http://www.articles.example/shared", "Shared & liked / carol, alice"), liked);
    }

    @Test
    public void refusesAnHttpsServerWhoseCertificateNamesOtherHosts() throws Exception {
        // The stand-in's certificate names www.instapaper.com and the app's other https hosts, not this one.
        try {
            // Host-name checking must reject the connection with SSLException before any response
            // is read.
            ServiceLocator.getWebClient(context).get("https://www.articles.example/story");
            fail();
        } catch (SSLException expected) {
        }
    }
}
