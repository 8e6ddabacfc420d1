/*
 * Keeps audio entries in the order they were added and also indexes them by title. Iteration and
 * size follow the list, while lookups go through the map. Titles must be unique, so a second entry
 * with an equal title is refused.
 */
package pl.garvafen.instafetch.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import pl.garvafen.errors.DuplicateEntryException;

public final class AudioContentList implements Iterable<AudioContentInfo> {
    private ArrayList<AudioContentInfo> items =
        new ArrayList<AudioContentInfo>();

    private HashMap<String,AudioContentInfo> itemsByTitle =
        new HashMap<String,AudioContentInfo>();

    public AudioContentList() { }

    public void addAudioContent(final AudioContentInfo audioContentInfo)
        throws DuplicateEntryException
    {
        if (audioContentInfo == null)
            throw new IllegalArgumentException(
                "Argument audioContentInfo can't be null."
            );

        final String title = audioContentInfo.getTitle();

        if (title == null || title.length() == 0)
            throw new IllegalArgumentException(
                "Audio content info's title can't be null nor empty."
            );

        // The map is checked before either collection changes, so a rejected or invalid entry
        // leaves both untouched and the list and map stay in step.
        if (itemsByTitle.containsKey(title))
            throw new DuplicateEntryException(title);

        itemsByTitle.put(title, audioContentInfo);

        items.add(audioContentInfo);
    }

    public AudioContentInfo findByTitle(final String title) {
        if (title == null || title.length() == 0)
            throw new IllegalArgumentException(
                "Argument title can't be null nor empty."
            );

        // Returns null when no entry has this exact, case-sensitive title.
        return itemsByTitle.get(title);
    }

    public int size() { return items.size(); }

    public Iterator<AudioContentInfo> iterator() {
        // Iteration uses the list, so entries come back in the order they were added.
        return items.iterator();
    }
}
