package pl.garvafen.instafetch;

import android.view.View;

/**
 * Follows a change of the checked articles: with any article checked the screen is in selection
 * mode, which shows the bar for checked articles and the selection items of the options menu.
 */
final class UpdateSelectionModeTask implements Runnable {
    final ViewFolder viewFolder;

    UpdateSelectionModeTask(ViewFolder viewFolder) {
        this.viewFolder = viewFolder;
    }

    @Override
    public final void run() {
        ArticleListAdapter adapter = viewFolder.getArticleAdapter();
        boolean selecting = adapter != null && adapter.getSelectedCount() > 0;

        if (selecting != viewFolder.inSelectionMode) {
            viewFolder.inSelectionMode = selecting;
            viewFolder.invalidateOptionsMenu();
        }

        if (viewFolder.checkedArticlesMenu != null) {
            viewFolder.checkedArticlesMenu.setVisibility(selecting ? View.VISIBLE : View.GONE);
        }
    }
}
