package pl.garvafen.instafetch;

/**
 * Brings the folder screen up to date with the folder and articles it holds: the title and the
 * list rows.
 */
final class FolderViewUpdateTask implements Runnable {
    final ViewFolder viewFolder;

    FolderViewUpdateTask(ViewFolder viewFolder) {
        this.viewFolder = viewFolder;
    }

    @Override
    public final void run() {
        if (viewFolder.folder != null) {
            viewFolder.updateTitle();
        }

        viewFolder.refreshListView();
    }
}
