/*
 * Immutable pair of the id the site assigned to a saved article and its title. The constructor
 * rejects a null or empty value for either one, so any instance that exists carries both.
 */
package pl.garvafen.instafetch.service;

public final class SavedArticleRef {
    
    private final String customId;
    private final String title;

    public SavedArticleRef(String customId, String title) {
        if (customId == null || customId.length() == 0) throw new IllegalArgumentException("Argument assignedId can't be null nor empty.");
        if (title == null || title.length() == 0) throw new IllegalArgumentException("Argument assignedTitle can't be null nor empty.");
        this.customId = customId;
        this.title    = title;
    }

    public final String getCustomId() {
        return customId;
    }

    public final String getTitle() {
        return title;
    }
}
