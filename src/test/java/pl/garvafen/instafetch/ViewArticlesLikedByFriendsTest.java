/*
 * Tests ViewArticlesLikedByFriends against the InstapaperSite: bob follows alice, whose starred
 * article becomes the list's single row. Tapping the row opens ViewArticle, which shows the
 * transcoded text, and context item 2 starts SaveToInstaFetch, which adds the article to bob's
 * account. holdTasks runs after the server setup, so each runTasks marks where loading or saving
 * has finished. A wrong password instead leaves the list without an adapter and shows the sign-in
 * toast.
 */
package pl.garvafen.instafetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import pl.garvafen.instafetch.preferences.UserPreferences;

public class ViewArticlesLikedByFriendsTest extends StandInTestCase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsFriendsLikesReadsOneAndSavesItWithItsTitle() throws Exception {
        String url = "https://www.articles.example/owls";
        server.services.addPage(url, "Night Owls", "en", "Owls hunt at night.");
        addUser("bob", "pw");
        server.instapaper.addAccount("alice", "");
        server.instapaper.follow("bob", "alice");
        // The starred title differs from the page title "Night Owls", so the final assertion shows
        // which one the save sends.
        server.instapaper.addArticle("alice", url, "Owls at Night").starred = true;
        UserPreferences.setDefaultArticleTouchAction(context, 1);
        holdTasks();

        ViewArticlesLikedByFriends activity = Robolectric.buildActivity(ViewArticlesLikedByFriends.class).setup().get();
        runTasks();
        assertEquals(1, activity.listView.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row to read the texts from.
        View row = activity.listView.getAdapter().getView(0, null, activity.listView);
        assertEquals("Owls at Night www.articles.example alice", text(row, R.id.list_item_article_title) + " "
                + text(row, R.id.list_item_article_domain) + " " + text(row, R.id.list_item_article_liked_by));

        shadowOf(activity.listView).performItemClick(0);
        ActivityController<ViewArticle> reader = Robolectric.buildActivity(ViewArticle.class, shadowOf(activity).getNextStartedActivity()).setup();
        runTasks();
        String shown = shadowOf(reader.get().webView).getLastLoadDataWithBaseURL().data;
        reader.pause().stop().destroy();
        assertTrue(shown, shown.contains("Owls hunt at night."));

        // RoboMenuItem carries no menu info, so this one names the first row as the long-pressed
        // item.
        activity.onContextItemSelected(new RoboMenuItem(2) {
            @Override
            public ContextMenuInfo getMenuInfo() {
                return new AdapterContextMenuInfo(row, 0, 0);
            }
        });
        // Building SaveToInstaFetch from the started intent and running its tasks posts the
        // article to bob's account.
        Robolectric.buildActivity(SaveToInstaFetch.class, shadowOf(activity).getNextStartedActivity()).setup();
        runTasks();
        assertEquals("Owls at Night", server.instapaper.articles("bob").get(0).title);
    }

    @Test
    public void tellsOfAFailedSignIn() throws Exception {
        addUser("bob", "pw");
        // Overwritten after the server account is added, so the sign-in is refused.
        UserPreferences.setPassword(context, "wrong");
        holdTasks();

        ViewArticlesLikedByFriends activity = Robolectric.buildActivity(ViewArticlesLikedByFriends.class).setup().get();
        runTasks();
        assertEquals(context.getString(R.string.msg_couldnt_login_invalid_username_or_password), ShadowToast.getTextOfLatestToast());
        // The failed sign-in leaves the list without an adapter.
        assertNull(activity.listView.getAdapter());
    }
}
