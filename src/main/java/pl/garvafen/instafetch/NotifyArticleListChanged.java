package pl.garvafen.instafetch;

/**
 * Tells the folder screen's article list to redraw after its data changes.
 */
final class NotifyArticleListChanged implements Runnable {
    final ViewFolder viewFolder;

    NotifyArticleListChanged(ViewFolder viewFolder) {
        this.viewFolder = viewFolder;
    }

    @Override
    public final void run() {
        ArticleListAdapter adapter = viewFolder.getArticleAdapter();

        if (adapter != null) {
            // As on the dashboard: an empty adapter is invalidated instead of changed.
            if (adapter.getCount() > 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetInvalidated();
            }
        }
    }
}
