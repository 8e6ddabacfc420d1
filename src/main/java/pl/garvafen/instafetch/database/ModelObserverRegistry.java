package pl.garvafen.instafetch.database;

import java.util.ArrayList;
import java.util.List;

import pl.garvafen.instafetch.domain.ModelObserver;

/**
 * Tells the registered observers (open screens) about changes made in the repositories: a folder
 * change carries the folder id, an article change the article id and its folder id. Observers are
 * called on the thread that made the change.
 */
public final class ModelObserverRegistry {

    private static final ModelObserverRegistry instance = new ModelObserverRegistry();

    private final List<ModelObserver> observers = new ArrayList<ModelObserver>();

    private ModelObserverRegistry() {
    }

    public static ModelObserverRegistry getInstance() {
        return instance;
    }

    public void addObserver(final ModelObserver observer) {
        if (observer == null)
            throw new IllegalArgumentException("Argument observer can't be null.");

        synchronized (observers) {
            if (!observers.contains(observer))
                observers.add(observer);
        }
    }

    public void removeObserver(final ModelObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    public void notifyObservers(final String source, final long folderId) {
        for (final ModelObserver observer : snapshot())
            observer.onFolderChanged(source, folderId);
    }

    public void notifyObservers(final String source, final long articleId, final long folderId) {
        for (final ModelObserver observer : snapshot())
            observer.onArticleChanged(source, articleId, folderId);
    }

    /**
     * Observers are called on a copy, so one may add or remove observers while being notified.
     */
    private List<ModelObserver> snapshot() {
        synchronized (observers) {
            return new ArrayList<ModelObserver>(observers);
        }
    }
}
