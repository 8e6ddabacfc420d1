/*
 * Drives the readability transformer through the app web client against a page hosted by the test
 * server. It checks the returned HTML and the headers the transformer writes into the caller's
 * map. It also checks the request context sent to the transcoding service, including the encrypted
 * user name. A second call on an unknown page checks the no-store header.
 */
package pl.garvafen.instafetch.readability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import pl.garvafen.crypto.AesCipher;
import pl.garvafen.instafetch.StandInTestCase;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.HtmlUtils;
import pl.garvafen.instafetch.util.ServiceLocator;

public class ReadabilityTranscoderTest extends StandInTestCase {

    @Test
    public void transcodesAnArticlePageIntoReadableHtml() throws Exception {
        String url = "http://www.articles.example/2024/story?id=7&lang=pl";
        server.services.addPage(url, "Zażółć gęślą jaźń", "pl", "Pierwszy akapit.", "Drugi akapit.");
        UserPreferences.setUserName(context, "bob");

        // The transformer reports page metadata by writing into this caller-supplied map, not in
        // its return value.
        Map<String, String> headers = new HashMap<>();
        String html = ServiceLocator.getTransformer(context).transform(ServiceLocator.getWebClient(context), url, headers);

        assertTrue(html, html.indexOf("<head>") < html.indexOf("</head>"));
        String text = HtmlUtils.extractBodyText(html);
        // The extracted body text keeps both paragraphs and must not include the "Comments are
        // closed" text.
        assertTrue(text, text.contains("Pierwszy akapit.") && text.contains("Drugi akapit.") && !text.contains("Comments are closed"));
        assertEquals("Zażółć gęślą jaźń", headers.get("X-InstaFetch-Title"));
        assertEquals("pl", headers.get("X-InstaFetch-DetectedLanguage"));
        assertNull(headers.get("X-InstaFetch-NoStore"));
        Map<String, String> sent = server.services.transcodeContexts().get(0);
        // The user name goes out as upper-case hex, and decrypting it with the class's static
        // cipher yields the plain name again; no password field is sent.
        assertTrue(sent.get("instapaperUserName").matches("[0-9A-F]+"));
        Field cipher = InstapaperRequestParams.class.getDeclaredField("cipher");
        cipher.setAccessible(true);
        assertEquals("bob", ((AesCipher) cipher.get(null)).decrypt(sent.get("instapaperUserName")));
        assertFalse(sent.containsKey("instapaperPassword"));
        assertEquals("Android 20", sent.get("platform") + " " + sent.get("version"));

        headers.clear();
        // No page was registered for this URL, so the transformer marks the result with
        // X-InstaFetch-NoStore set to 1.
        ServiceLocator.getTransformer(context).transform(ServiceLocator.getWebClient(context), "http://www.articles.example/gone", headers);
        assertEquals("1", headers.get("X-InstaFetch-NoStore"));
    }
}
