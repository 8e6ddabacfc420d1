/*
 * SimpleAdapter over the list of articles liked by friends, using a fixed row layout. The same
 * list object is handed to the base adapter and kept here, so replaceItems refills it in place and
 * the base adapter sees the new rows.
 */
package pl.garvafen.instafetch;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;

import pl.garvafen.instafetch.domain.DefaultEntityList;

final class LikedByFriendsAdapter extends SimpleAdapter {
    private final DefaultEntityList articlesLikedByFriends;

    public LikedByFriendsAdapter(final Context context, final DefaultEntityList articlesLikedByFriends,
                                 String[] from, int[] to) {
        super(context, articlesLikedByFriends, R.layout.articles_liked_by_friends_list_item, from, to);
        if (context == null)
            throw new IllegalArgumentException("Argument context can't be null.");

        if (articlesLikedByFriends == null)
            throw new IllegalArgumentException("Argument articlesLikedByFriends can't be null.");

        this.articlesLikedByFriends = articlesLikedByFriends;
    }

    public final void replaceItems(List list) {
        articlesLikedByFriends.clear();
        articlesLikedByFriends.addAll(list);
        // An empty list invalidates the data set rather than reporting a change.
        if (articlesLikedByFriends.size() > 0)
            notifyDataSetChanged();
        else
            notifyDataSetInvalidated();
    }
}
