/*
 * Shows the articles of one folder in a list and keeps that list in step with background sync and
 * repository change notifications. onCreate looks up its stores through ServiceLocator and
 * registers the activity with InstaFetchService, ModelObserverRegistry and SaveToInstaFetch;
 * onDestroy undoes that registration. It then loads the folder named by the "FolderId" intent
 * extra and hands article loading to the task executor. Callbacks check that their folder id
 * matches the shown folder, then mostly post small Runnable tasks through runOnUiThread to change
 * the title, the progress state or the adapter. The options and context menus act on checked or
 * long-pressed articles through ArticleActions, and a selection mode decides which options items
 * are shown.
 */
package pl.garvafen.instafetch;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

import pl.garvafen.errors.ActivityLaunchException;
import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.database.FetchState;
import pl.garvafen.instafetch.database.FolderRepository;
import pl.garvafen.instafetch.database.ModelObserverRegistry;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleList;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.domain.FolderList;
import pl.garvafen.instafetch.domain.ModelObserver;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.services.ArticleOperationError;
import pl.garvafen.instafetch.services.InstaFetchServiceListener;
import pl.garvafen.instafetch.services.InstaFetchService;
import pl.garvafen.instafetch.services.InstapaperError;
import pl.garvafen.instafetch.services.InstapaperStatus;
import pl.garvafen.instafetch.services.SyncNotifications;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DeviceInfo;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.NetworkChecker;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.instafetch.util.TaskExecutor;
import pl.garvafen.net.WebClient;

/**
 * Serves as the callback target of four interfaces at once. Its package-private fields (folder,
 * listView, articleRepository, inSelectionMode and others) can be reached by the task classes in
 * the same package that receive this activity.
 */
public class ViewFolder extends ListActivity implements SelectionChangeCallback, ArticleSavedListener, ModelObserver, InstaFetchServiceListener {
    /**
     * Static, so it is shared by every instance. It is set in onResume and cleared in onPause, and
     * whichever instance paused or resumed last decides the value isActivityResumed returns.
     */
    static boolean resumed = false;
    /**
     * Stays null if the lookup in onCreate fails, in which case the activity finishes. Every
     * callback checks it for null before comparing ids, because registration happens before the
     * folder is loaded.
     */
    Folder folder;
    ListView listView;
    ArticleRepository articleRepository;
    float displayDensity;
    /**
     * Set to true under lock when showNoCredentialsDialog shows the dialog, so repeated sync
     * requests don't stack dialogs while it stays true.
     */
    boolean noCredentialsDialogShown;
    /**
     * Read by onPrepareOptionsMenu to switch between the normal items (sync, search, settings) and
     * the bulk items for checked articles.
     */
    boolean inSelectionMode;
    View checkedArticlesMenu;
    /**
     * Guards noCredentialsDialogShown in showNoCredentialsDialog.
     */
    final Object lock = new Object();
    private TaskExecutor taskExecutor;
    private WebClient webClient;
    private FetchState fetchState;
    private FolderRepository folderRepository;
    /**
     * Carries out star, read, archive and delete requests for single or checked articles. It is
     * built once in onCreate from the same repository and executor the activity uses.
     */
    private ArticleActions articleActions;

    public static boolean isActivityResumed() {
        return resumed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the window and the views inflated
        // afterwards pick it up.
        InstaFetchApplication.applyTheme(this);
        
        super.onCreate(savedInstanceState);
       
        AppLog.reset();
        AppLog.reset();
        
        // A window feature must be requested before setContentView; Android rejects the request
        // once content has been set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.view_folder);

        listView = (ListView) findViewById(android.R.id.list);
        // Makes a long press on a row call onCreateContextMenu, with an AdapterContextMenuInfo
        // that carries the row position.
        registerForContextMenu(listView);

        checkedArticlesMenu = findViewById(R.id.context_menu_for_checked_articles);

        displayDensity = getResources().getDisplayMetrics().density;

        // On a new activity these private fields are still null, so each store is looked up once
        // here before anything below uses it.
        if (fetchState == null) {
            fetchState = ServiceLocator.getSyncStore(this);
        }

        if (folderRepository == null) {
            folderRepository = ServiceLocator.getFolderRepository(this);
        }

        if (articleRepository == null) {
            articleRepository = ServiceLocator.getArticleStore(this);
        }

        if (webClient == null) {
            webClient = ServiceLocator.getWebClient(this);
        }

        if (taskExecutor == null) {
            taskExecutor = ServiceLocator.getTaskExecutor();
        }
        
        if(articleActions == null) {
            // Must run after articleRepository and taskExecutor are assigned, since both are passed
            // in.
            articleActions = new ArticleActions(this, Constants.VIEW_FOLDER, articleRepository, taskExecutor);
        }

        // Callbacks can arrive as soon as these calls return, even before folder is loaded below.
        // onDestroy removes the same three registrations.
        InstaFetchService.addListener((InstaFetchServiceListener) this);
        ModelObserverRegistry.getInstance().addObserver(this);
        SaveToInstaFetch.addListener(this);
        
        // Bundle.getLong returns 0 when the key is missing; if the intent carries no extras at
        // all, getExtras returns null and this line throws.
        long folderId = getIntent().getExtras().getLong("FolderId");

        // A DatabaseException is logged and swallowed, leaving folder null so that the else branch
        // below shows a toast and finishes.
        try {
            folder = folderRepository.getFolder(folderId);
        } catch (DatabaseException dex) {
            AppLog.logError(this, "Couldn't get folder with id " + folderId + " from the repository.", dex);
        }
        
        if (folder != null) {
            updateTitle();

            // The loading feedback is posted before the repository load is queued, so it is
            // visible while the executor works.
            runOnUiThread(new ShowFolderLoadingFeedback(this, this));

            taskExecutor.execute(new LoadArticlesFromRepositoryTask(this, this));
        } else {
            Toaster.showResourceToastSafe(ViewFolder.this, R.string.msg_couldnt_load_folder_internal_error);
            ActivityHelper.finishActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the registrations made in onCreate; without this the services would keep calling
        // back into a destroyed activity. Dialogs tagged VIEW_FOLDER are dismissed as well.
        InstaFetchService.removeListener((InstaFetchServiceListener) this);
        ModelObserverRegistry.getInstance().removeObserver(this);
        SaveToInstaFetch.removeListener(this);
        DialogManager.dismissActivityDialogs(this, Constants.VIEW_FOLDER);
        
        super.onDestroy();
        
        AppLog.reset();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Any pending sync notification is cleared whenever the screen becomes visible.
        SyncNotifications.cancelNewArticlesNotification(this);
        
        AppLog.reset();
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        AppLog.reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        resumed = false;
        
        AppLog.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        resumed = true;
        
        AppLog.reset();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 to 3 are the normal items and 4 to 8 the selection-mode items.
        // onPrepareOptionsMenu and onOptionsItemSelected depend on these exact ids, and an id that
        // isn't handled there makes onOptionsItemSelected throw. Star and unstar share order 3,
        // and read and unread share order 4, because onPrepareOptionsMenu hides one of each pair.
        menu.add(0, 1, 0, R.string.menu_sync).setIcon(R.drawable.ic_menu_sync).setEnabled(folder != null);
        menu.add(0, 2, 1, R.string.menu_search).setIcon(android.R.drawable.ic_search_category_default).setEnabled(folder != null);
        menu.add(0, 3, 2, R.string.menu_settings).setIcon(R.drawable.ic_menu_preferences);

        menu.add(0, 6, 3, R.string.menu_star).setIcon(R.drawable.ic_menu_star);
        menu.add(0, 7, 3, R.string.menu_unstar).setIcon(R.drawable.ic_menu_unstar);
        menu.add(0, 4, 4, R.string.menu_mark_read).setIcon(R.drawable.ic_menu_mark_read);
        menu.add(0, 5, 4, R.string.menu_mark_unread).setIcon(R.drawable.ic_menu_mark_unread);
        menu.add(0, 8, 5, R.string.menu_uncheck_all).setIcon(R.drawable.ic_menu_uncheck_all);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem menuSync = menu.findItem(1);
        MenuItem menuSearch = menu.findItem(2);
        MenuItem menuSettings = menu.findItem(3);

        MenuItem menuStar = menu.findItem(6);
        MenuItem menuUnstar = menu.findItem(7);
        MenuItem menuMarkRead = menu.findItem(4);
        MenuItem menuMarkUnread = menu.findItem(5);
        MenuItem menuUncheckAll = menu.findItem(8);

        // The two groups are mutually exclusive: either the three normal items or the five
        // selection items are visible.
        menuSync.setVisible(!inSelectionMode);
        menuSearch.setVisible(!inSelectionMode);
        menuSettings.setVisible(!inSelectionMode);

        menuStar.setVisible(inSelectionMode);
        menuUnstar.setVisible(inSelectionMode);
        menuMarkRead.setVisible(inSelectionMode);
        menuMarkUnread.setVisible(inSelectionMode);
        menuUncheckAll.setVisible(inSelectionMode);

        if (!inSelectionMode) {
            // Sync is disabled while the service is fetching, and whenever no folder is loaded;
            // case 1 of onOptionsItemSelected relies on this for its folder.getId() call.
            menuSync.setEnabled(folder != null && !InstaFetchService.isFetching());
        } else {
            ArticleListAdapter adapter = getArticleAdapter();
            
            if (adapter != null) {
                // Only the first checked article decides which item of each toggle pair is
                // offered. For example, if it is read, only "mark unread" is shown even when other
                // checked articles are unread. An article marked for starring counts as starred.
                Article firstCheckedArticle = adapter.getFirstSelected();
                
                if(firstCheckedArticle != null) {
                    if (firstCheckedArticle.getIsRead()) {
                        menuMarkRead.setVisible(false);
                    }
                    else {
                        menuMarkUnread.setVisible(false);
                    }
                    
                    if (firstCheckedArticle.getIsStarred() || firstCheckedArticle.getIsMarkedForStarring()) {
                        menuStar.setVisible(false);
                    }
                    else {
                        menuUnstar.setVisible(false);
                    }
                }
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Checks run in order: with no user name a credentials prompt is shown, with no
                // network a toast is shown, and only otherwise does the folder's id, custom id and
                // name go to the service.
                if (!UserPreferences.hasUserName(this)) {
                    showNoCredentialsDialog();
                }
                else if (!NetworkChecker.isNetworkAvailable(this)) {
                    Toaster.showResourceToast(this, R.string.msg_couldnt_sync_no_network);
                }
                else {
                    UserPreferences.isWifiOnlyModeEnabled();
                    InstaFetchService.syncFolder(this, folder.getId(), folder.getCustomId(), folder.getName());
                }

                break;
            case 2:
                // Search is not performed here; only the pro-only dialog is posted.
                ProOnlyDialogs.postProOnlyDialog(this, Constants.VIEW_FOLDER);
                break;
            case 3:
                ActivityLauncher.openSettings(this);
                break;
            case 6: {
                // Each bulk action reads the checked articles from the adapter and does nothing if
                // no ArticleListAdapter has been set on the list yet.
                ArticleListAdapter adapter = getArticleAdapter();
                
                if (adapter != null) {
                    List<Article> checkedArticles = adapter.getSelectedArticles();
                    articleActions.starArticlesProOnly(checkedArticles);
                }
            }
                break;
            case 7: {
                ArticleListAdapter adapter = getArticleAdapter();
                
                if (adapter != null) {
                    List<Article> checkedArticles = adapter.getSelectedArticles();
                    articleActions.unstarArticlesProOnly(checkedArticles);
                }
            }
                break;
            case 4: {
                ArticleListAdapter adapter = getArticleAdapter();
                
                if (adapter != null) {
                    List<Article> checkedArticles = adapter.getSelectedArticles();
                    articleActions.markArticlesRead(checkedArticles);
                }
            }
                break;
            case 5: {
                ArticleListAdapter adapter = getArticleAdapter();
                
                if (adapter != null) {
                    List<Article> checkedArticles = adapter.getSelectedArticles();
                    articleActions.markArticlesUnread(checkedArticles);
                }
            }
                break;
            case 8: {
                ArticleListAdapter adapter = getArticleAdapter();
                
                if (adapter != null) {
                    adapter.clearSelection();
                }
            }
                break;
            default:
                // An id outside 1 to 8 is treated as a programming error and throws instead of
                // returning false.
                throw new AppException("Unknown menu item id.");
        }

        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic);

        // registerForContextMenu on a ListView supplies AdapterContextMenuInfo. Its position
        // indexes the list's current adapter.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        Article article = (Article) listView.getAdapter().getItem(position);

        String articleTitle = article.getTitle();

        // Make sure the title is always displayed.
        if (articleTitle == null || articleTitle.trim().length() == 0) {
            articleTitle = getString(R.string.article_title_untitled);
        }

        menu.setHeaderTitle(articleTitle);
        // Ids 0 to 9 must match the switch in onContextItemSelected. Id 1 is added only when
        // DeviceInfo.isNotBlackBerry is true, so on other devices the menu skips from 0 to 2.
        menu.add(0, 0, 0, R.string.ctx_menu_read);
        
        if(DeviceInfo.isNotBlackBerry()) {
            menu.add(0, 1, 1, R.string.ctx_menu_listen);
        }
        
        menu.add(0, 2, 2, R.string.ctx_menu_open_in_browser);
        menu.add(0, 3, 3, R.string.ctx_menu_share);

        // Both labels use id 4. onContextItemSelected repeats the same starred-or-marked test, so
        // the chosen action always matches the label.
        if (article.getIsStarred() || article.getIsMarkedForStarring()) {
            menu.add(0, 4, 4, R.string.ctx_menu_unstar);
        }
        else {
            menu.add(0, 4, 4, R.string.ctx_menu_star);
        }
        
        // Folder 3 is the Archive folder.
        menu.add(0, 5, 5, R.string.ctx_menu_archive).setEnabled(!article.getIsMarkedForArchival() && article.getFolderId() != Folder.FOLDER_ID_ARCHIVE);
       
        menu.add(0, 6, 6, R.string.ctx_menu_move);
        
        menu.add(0, 7, 7, R.string.ctx_menu_delete);
        
        // Id 8 toggles in the same way: the label follows getIsRead, and the handler checks
        // getIsRead again.
        if (article.getIsRead()) {
            menu.add(0, 8, 8, R.string.ctx_menu_mark_unread);
        }
        else {
            menu.add(0, 8, 8, R.string.ctx_menu_mark_read);
        }

        String evernoteAddress = UserPreferences.getEvernoteEmail(this);
        
        // Enabled only when a non-empty Evernote address is stored.
        menu.add(0, 9, 9, R.string.ctx_menu_add_to_evernote).setEnabled(evernoteAddress != null && evernoteAddress.length() > 0);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Looks the article up at the position stored by the menu, the same way
        // onCreateContextMenu did.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        Article article = (Article) listView.getAdapter().getItem(position);

        switch (item.getItemId()) {
            case 0:
                ActivityLauncher.openArticleView(this, new LocalArticleSource(article, this));
                break;
            case 1:
                ActivityLauncher.listenToArticle(this, Constants.VIEW_FOLDER, new LocalArticleSource(article, this));
                break;
            case 2:
                
                try {
                    ActivityLauncher.openUrl(this, article.getUrl());
                }
                catch (ActivityLaunchException e) {
                    Toaster.showResourceToastSafe(this, R.string.msg_generic_activity_not_found_error);
                }
                
                break;
            case 3: {
                ActivityLauncher.shareArticleUrl(this, article.getUrl(), article.getTitle());
                break;
            }
            case 4: {
                // Guards against getItem returning null at that position; cases 4, 5, 6, 7 and 8
                // each repeat this check.
                if(article == null) {
                    throw new IllegalArgumentException("Argument article can't be null.");
                }
                
                // Stars the article unless it is starred or already marked for starring, in which
                // case it unstars it.
                if (!article.getIsStarred() && !article.getIsMarkedForStarring()) {
                    articleActions.starArticleProOnly(article);
                }
                else {
                    articleActions.unstarArticleProOnly(article);
                }
                
                break;
            }
            case 5: {
                if(article == null) {
                    throw new IllegalArgumentException("Argument article can't be null.");
                }
                
                articleActions.archiveArticle(article, null);
                
                break;
            }
            case 6: {
                if(article == null) {
                    throw new IllegalArgumentException("Argument article can't be null.");
                }
                
                // Moving is not performed; only the pro-only dialog is shown.
                ProOnlyDialogs.showProOnlyDialog(this, Constants.VIEW_FOLDER);
                
                break;
            }
            case 7: {
                if(article == null) {
                    throw new IllegalArgumentException("Argument article can't be null.");
                }
                
                articleActions.deleteArticle(article, null);
                
                break;
            }
            case 8: {
                if(article == null) {
                    throw new IllegalArgumentException("Argument article can't be null.");
                }
                
                if (article.getIsRead()) {
                    articleActions.markArticleUnread(article);
                }
                else {
                    articleActions.markArticleRead(article);
                }
                
                break;
            }
            case 9: {
                
                try {
                    
                    // Uses the content already loaded on the article. When that is null it falls
                    // back to the value returned by articleRepository.getArticleContent for the
                    // article id, and an article without fetched content goes out as its URL
                    // alone. If the repository fails, the error is logged and nothing is sent.
                    String articleHtml = article.getContent();
                    
                    if(articleHtml == null) {
                        articleHtml = articleRepository.getArticleContent(article.getId());
                    }
                    
                    ActivityLauncher.saveToEvernote(this,article.getUrl(), article.getTitle(), articleHtml == null ? "" : articleHtml);
                }
                catch (DatabaseException dex) {
                    AppLog.logError(this, "Couldn't get content of the article with id " + article.getId() + " from the repository while adding to Evernote.", dex);
                }
                
                break;
            }
            default:
                throw new AppException("Unknown menu item id.");
        }

        return true;
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false stops the system search UI from opening after the pro-only dialog.
        ProOnlyDialogs.showProOnlyDialog(this, Constants.VIEW_FOLDER);
        return false;
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
        // A tap hands the article to ActivityLauncher.handleArticleTouch, which decides what
        // opening it means.
        Article article = (Article) listView.getAdapter().getItem(position);
        ActivityLauncher.handleArticleTouch(this, Constants.VIEW_FOLDER, new LocalArticleSource(article, this));
    }

    /**
     * The interface methods from here to onSyncFoldersFailed have no effect on this screen.
     */
    @Override
    public final void onSyncAllStarted() {
        // Do nothing.
    }

    @Override
    public final void onSyncAllFinished() {
        // Do nothing.
    }

    @Override
    public final void onSyncFoldersStarted() {
        // Do nothing.
    }

    @Override
    public final void onSyncFoldersSucceeded(FolderList fetchedFolders){
        // Do nothing.
    }

    @Override
    public final void onSyncFoldersFailed(InstapaperStatus status) {
        // Do nothing.
    }

    /**
     * Like the callbacks below, this acts only when the id matches the shown folder, so events for
     * other folders are ignored. Here it posts ResetQueuedArticlesTask.
     */
    @Override
    public final void onSyncContentsFailed(long folderId) {
        if (folder != null && folder.getId() == folderId) {
            AppLog.release();

            runOnUiThread(new ResetQueuedArticlesTask(this));
        }
    }

    @Override
    public final void onSyncArticleContentStarted(long folderId, long articleId, int articleNumber, int articleCount) {
        // The title placeholders get the counts; for example, articleNumber 3 and articleCount 10 put 3
        // in ${current} and 10 in ${total}. The title is left unchanged when articleCount is 0
        // or less. The article's row is still marked ContentFetching either way.
        if (folder != null && folder.getId() == folderId) {
            String message = "onSyncArticleContentStarted " + articleId + " in ViewFolder";
            AppLog.release();

            if (articleCount > 0) {
                ActivityHelper.setActivityTitle(this, getString(R.string.title_fetching_articles_contents).replace("${current}", "" + articleNumber).replace("${total}", "" + articleCount));
            }

            setArticleState(articleId, ArticleStatus.ContentFetching);

            runOnUiThread(new ShowFolderLoadingIndicator(this, this));
        }
    }
    
    @Override
    public final void onSyncArticlesStarted(long folderId) {
        // For the matching folder this posts ShowFolderLoadingIndicator; the folder id is the only
        // input used.
        if (folder != null && folder.getId() == folderId) {
            AppLog.release();

            runOnUiThread(new ShowFolderLoadingIndicator(this, this));
        }
    }

    @Override
    public final void onSyncArticlesFinished(long folderId) {
        // For the matching folder this posts FinishFolderLoadingTask.
        if (folder != null && folder.getId() == folderId) {
            AppLog.release();

            runOnUiThread(new FinishFolderLoadingTask(this, this));
        }
    }
    
    @Override
    public final void onSyncArticlesCommandsStarted(long folderId) {
        // For the matching folder this posts ShowFolderLoadingIndicator.
        if (folder != null && folder.getId() == folderId) {
            AppLog.release();

            runOnUiThread(new ShowFolderLoadingIndicator(this, this));
        }
    }

    @Override
    public final void onSyncArticlesHeadersStarted(long folderId) {
        // For the matching folder this posts ShowFolderLoadingIndicator.
        if (folder != null && folder.getId() == folderId) {
            AppLog.release();

            runOnUiThread(new ShowFolderLoadingIndicator(this, this));
        }
    }
    
    @Override
    public final void onSyncArticlesCommandsSucceeded(long folderId){
    	// Only calls AppLog.release for the matching folder; nothing on screen changes.
    	if (folder != null && folder.getId() == folderId) {
    		AppLog.release();
    	}
    }
    
    @Override
    public final void onSyncArticlesCommandsFailed(long folderId) {
    	// Same as onSyncArticlesCommandsSucceeded: only AppLog.release, with no UI change.
    	if (folder != null && folder.getId() == folderId) {
    		AppLog.release();
    	}
    }
    
    @Override
    public final void onSyncContentsStarted(long folderId, List articlesJustAdded) {
        // A null list posts nothing; otherwise the given articles are passed to
        // MarkArticlesQueuedForFetchTask on the UI thread.
        if (folder != null && folder.getId() == folderId) {
            AppLog.release();
            
            if(articlesJustAdded != null) {
                runOnUiThread(new MarkArticlesQueuedForFetchTask(this, articlesJustAdded,this));
            }
        }
    }

    @Override
    public final void onSyncContentsSucceeded(long folderId) {
        // Only AppLog.release for the matching folder; nothing on screen changes.
        if (folder != null && folder.getId() == folderId) {
            AppLog.release();
        }
    }

    @Override
    public final void onSyncArticlesCommandFinished(long folderId, int commandNumber, int commandCount) {
        // Shows how many sync commands have run in the title, for example 2 of 5 as 2 and 5, and
        // turns the progress indicator on. Unlike onSyncArticleContentStarted, the title is set even when the
        // total is 0.
        if (folder != null && folder.getId() == folderId) {
            AppLog.release();

            ActivityHelper.setActivityTitle(this, getString(R.string.title_synchronizing_progress).replace("${current}", "" + commandNumber).replace("${total}", "" + commandCount));
            ActivityHelper.setProgressIndicatorVisible(this, true);
        }
    }

    @Override
    public final void onSyncArticleContentFailed(long folderId, long articleId, ArticleOperationError opError) {
        // The error value does not change the outcome: any call for the shown folder marks the
        // article ContentFetchError.
        if (folder != null && folder.getId() == folderId) {
            String message = "onSyncContentFailed " + articleId + ", " + opError;
            AppLog.release();

            setArticleState(articleId, ArticleStatus.ContentFetchError);
        }
    }

    @Override
    public final void onSyncArticleContentSucceeded(long folderId, long articleId, boolean articleHasContent) {
        // The row becomes ContentFetched when the article has content, otherwise HeaderOnly.
        if (folder != null && folder.getId() == folderId) {
            String message = "onSyncContentSucceeded " + articleId;
            AppLog.release();

            setArticleState(articleId, (articleHasContent ? ArticleStatus.ContentFetched : ArticleStatus.HeaderOnly));
        }
    }

    @Override
    public final void onFolderChanged(String source, long folderId) {
        // source is ignored. A folderId of -1 never matches, and any other id reloads the
        // folder and title only when it equals the shown folder id.
        if (folderId != -1 && folder != null && folderId == folder.getId()) {
            reloadFolder();
        }
    }

    @Override
    public final void onArticleChanged(String source, long articleId, long folderId) {
        // Folder 2 is the Starred folder, folder 3 the Archive folder.
        if (articleId != -1 && folderId != -1 && folder != null && ((folder != null && folder.getId() == Folder.FOLDER_ID_STARRED) || (folder != null && folder.getId() == Folder.FOLDER_ID_ARCHIVE) || folder.getId() == folderId)) {
            try {
                // Re-reads the folder so the counts and id used below are current; a repository
                // failure is caught by the outer catch.
                folder = folderRepository.getFolder(folder.getId());

                if (articleId != -1 && folderId != -1 && listView != null) {
                    String message = "Updating article with id " + articleId + " in ListView.";
                    AppLog.release();

                    // reloadFolder reads the folder again and updates the title unless a fetch is
                    // running.
                    reloadFolder();

                    // Only articles already in the adapter are updated here; new articles are
                    // added by onArticleSaved.
                    Article oldArticle = findArticle(articleId);

                    if (oldArticle != null) {
                        try {
                            // Content is loaded from the repository only when the list's copy has
                            // none, so the copied article keeps content either way.
                            boolean loadContent = (oldArticle.getContent() == null);
                            Article updatedArticle = articleRepository.getArticle(oldArticle.getId(), !loadContent);
                            long currentFolderId = folder.getId();
                            boolean removeArticleFromList = false;

                            // The rest of this block decides whether the article still belongs in
                            // this list. Deleted or pending-deletion articles leave every folder
                            // view.
                            if (updatedArticle.getIsDeleted() || updatedArticle.getIsMarkedForDeletion()) {
                                removeArticleFromList = true;
                            }

                            long articleMoveFolderId = updatedArticle.getFolderArticleIsMarkedForMovingTo();

                            // A pending move to another folder removes the article, except in the
                            // folder 2 view, which keeps it. For example, viewing folder 5 with a
                            // move pending to 7 removes it; viewing folder 2, it stays.
                            if (articleMoveFolderId > 0 && articleMoveFolderId != currentFolderId && currentFolderId != Folder.FOLDER_ID_STARRED) {
                                removeArticleFromList = true;
                            }

                            if (!removeArticleFromList) {
                                if (updatedArticle.getFolderId() == currentFolderId) {
                                    // Different logic for the Archived folder.
                                    if (currentFolderId != Folder.FOLDER_ID_ARCHIVE) {
                                        // Within its own folder, an archived article or one
                                        // pending archival is removed unless the shown folder is
                                        // 3.
                                        if (updatedArticle.isArchived() || updatedArticle.getIsMarkedForArchival()) {
                                            // Remove the article from this folder.
                                            removeArticleFromList = true;
                                        }
                                    }
                                }
                                // The folder id of the updated article is different.
                                else {
                                    // Remove unstarred and unstarring articles from the Starred folder.
                                    if (currentFolderId == Folder.FOLDER_ID_STARRED) {
                                        // In the folder 2 view, an article from another folder is
                                        // removed when it is pending unstarring or is neither
                                        // starred nor marked for starring.
                                        if (updatedArticle.getIsMarkedForUnstarring() || (!updatedArticle.getIsStarred() && !updatedArticle.getIsMarkedForStarring())) {
                                            removeArticleFromList = true;
                                        }
                                    }
                                    // Remove articles that are no longer archived from the Archive folder.
                                    else if (currentFolderId == Folder.FOLDER_ID_ARCHIVE) {
                                        // In this branch the article's folder id differs from 3,
                                        // so it is removed exactly when it isn't marked for
                                        // archival.
                                        if ((!updatedArticle.getIsMarkedForArchival() && updatedArticle.getFolderId() != Folder.FOLDER_ID_ARCHIVE) || (currentFolderId != Folder.FOLDER_ID_ARCHIVE && currentFolderId != Folder.FOLDER_ID_STARRED && (updatedArticle.getIsMarkedForArchival() || updatedArticle.getFolderId() == Folder.FOLDER_ID_ARCHIVE))) {
                                            removeArticleFromList = true;
                                        }
                                    }
                                    // Other folders.
                                    else {
                                        // Viewing any other folder, an article from a different
                                        // folder is removed when it is pending archival or sits in
                                        // folder 3. For example, viewing 5 with the article in 3
                                        // removes it; with the article in 7 and not pending
                                        // archival, it is updated in place.
                                        if (currentFolderId != Folder.FOLDER_ID_ARCHIVE && currentFolderId != Folder.FOLDER_ID_STARRED && (updatedArticle.getIsMarkedForArchival() || updatedArticle.getFolderId() == Folder.FOLDER_ID_ARCHIVE)) {
                                            removeArticleFromList = true;
                                        }
                                    }
                                }
                            }

                            if (!removeArticleFromList) {
                                // Copies onto the object the adapter already holds, so the row
                                // shows the new fields without replacing the adapter.
                                updatedArticle.copyTo(oldArticle);
                            }
                            else {
                                ArticleListAdapter adapter = getArticleAdapter();
                                
                                if(adapter != null) {
                                    adapter.removeArticle(oldArticle);
                                }
                            }

                            // Runs after both outcomes, so the list redraws for a removal as well
                            // as an in-place update.
                            refreshListView();
                        }
                        catch (DatabaseException dex) {
                            AppLog.logError(this, "Internal error while updating existing article in the list view.", dex);
                        }
                    }
                }
            }
            catch (DatabaseException dex) {
                AppLog.logError(this, "Couldn't get folder with id " + folderId + " from the repository.", dex);
            }
        }
    }

    @Override
    public final void setArticles(long folderId, ArticleList articles) {
        // Articles for other folders are dropped; matching ones go to displayArticles.
        if (folder != null && folder.getId() == folderId) {
            displayArticles(articles);
        }
    }

    @Override
    public final void onSyncArticlesHeadersFailed(long folderId, InstapaperError syncError) {
        if (folder != null && folder.getId() == folderId) {
            // Hands the sync error to ShowSyncFailureTask on the UI thread.
            runOnUiThread(new ShowSyncFailureTask(this, this, syncError));
        }
    }

    @Override
    public final void onArticleSaved(long articleId) {
        // Acts only while the shown folder has id 1. The article is added only if its folder id
        // equals the shown folder's.
        if (articleId != -1 && folder != null && folder.getId() == Folder.FOLDER_ID_READ_LATER && articleId != -1 && listView != null && folder != null) {
            String message = "Adding article with id " + articleId + " to ListView.";
            AppLog.release();

            reloadFolder();

            try {
                Article newArticle = articleRepository.getArticle(articleId, true);

                if (newArticle.getFolderId() == folder.getId()) {
                    runOnUiThread(new AddArticleToListTask(this, newArticle));
                }
            }
            catch (DatabaseException dex) {
                AppLog.logError(this, "Internal error while adding newly added article to the list view.", dex);
            }
        }
    }

    @Override
    public final void onSelectionChanged() {
        // Every selection change posts UpdateSelectionModeTask; there is no folder check here.
        runOnUiThread(new UpdateSelectionModeTask(this));
    }

    /**
     * The click handlers below are public with a single View parameter, the form Android needs for
     * handlers named in a layout's onClick attribute.
     */
    public void onGoProButtonClick(View goProButton) {
        
        try {
            ActivityLauncher.openAppStore(this);
        }
        catch(ActivityLaunchException e) {
            // Shows a toast when no activity can handle the app-store request.
            Toaster.showResourceToastSafe(this, R.string.msg_generic_activity_not_found_error);
        }
    }

    public void onArchiveButtonClick(View archiveButton) {
        ArticleListAdapter adapter = getArticleAdapter();
        
        if (adapter != null) {
            List<Article> articles = adapter.getSelectedArticles();
            // Archives every checked article; nothing happens when the list has no
            // ArticleListAdapter.
            articleActions.archiveArticles(articles);
        }
    }

    public void onMoveButtonClick(View moveButton) {
        ArticleListAdapter adapter = getArticleAdapter();
        
        if (adapter != null) {
            List<Article> articles = adapter.getSelectedArticles();
            
            // A null list from the adapter throws; otherwise moving only shows the pro-only
            // dialog.
            if(articles == null) {
                throw new IllegalArgumentException("Argument articles can't be null.");
            }
            
            ProOnlyDialogs.showProOnlyDialog(this, Constants.VIEW_FOLDER);
        }
    }

    public void onDeleteButtonClick(View deleteButton) {
        ArticleListAdapter adapter = getArticleAdapter();
        
        if (adapter != null) {
            List<Article> articles = adapter.getSelectedArticles();
            // Deletes every checked article through ArticleActions, after the confirmation when
            // that setting is on.
            articleActions.confirmDeleteArticles(articles);
        }
    }

    private void displayArticles(ArticleList articles) {
        // A null list throws. An empty list shows the no-data text and leaves the list view
        // unchanged. Otherwise the feedback text is cleared before the list is posted for display.
        if (articles == null) {
            throw new IllegalArgumentException("articles");
        }

        if (articles.size() == 0) {
            ActivityHelper.showFeedbackTextRes(this, R.string.feedback_no_data_to_display);
        }
        else {
            ActivityHelper.showFeedbackText(this, "");

            // Fill and/or display the list view.
            runOnUiThread(new FillArticleListTask(this, articles));
        }
    }

    // Binds the articles to the list view through a new adapter.
    final void showArticlesInList(ArticleList articles) {
        // The "title" and "domain" keys map to the two row views in the same order. The activity
        // is set as the adapter's listener, and setting a new adapter replaces the previous one.
        ArticleListAdapter adapter = new ArticleListAdapter(this, articles, false, new String[] { "title", "domain" }, new int[] { R.id.list_item_article_title, R.id.list_item_article_domain });
        adapter.setSelectionChangeCallback(this);
        listView.setAdapter(adapter);
    }

    final void postFolderViewUpdate() {
        // Posts FolderViewUpdateTask so that callers on any thread reach the UI thread.
        runOnUiThread(new FolderViewUpdateTask(this));
    }

    final void showNoCredentialsDialog() {
        // The check and the set happen together under lock, so two threads calling at once can't
        // both show the dialog.
        synchronized (lock) {
            if (!noCredentialsDialogShown) {
                DialogManager.showNoCredentialsDialog(this, Constants.VIEW_FOLDER, new NoCredentialsDialogOkListener(this));
                noCredentialsDialogShown = true;
            }
        }
    }

    final Article findArticle(long id) {
        // Returns null when there is no ArticleListAdapter or no article with that id in it.
        ArticleListAdapter adapter = getArticleAdapter();
        Article article = null;
        
        if (adapter != null) {
            article = adapter.getArticleById(id);
        }
        
        return article;
    }

    final void refreshListView() {
        // Skips the redraw when there is no list view; otherwise NotifyArticleListChanged runs on
        // the UI thread.
        if (listView != null) {
            runOnUiThread(new NotifyArticleListChanged(this));
        }
    }

    private void setArticleState(long id, ArticleStatus state) {
        // Every row status change goes through the UI thread, whichever thread the sync callback
        // came from.
        runOnUiThread(new UpdateArticleStatusTask(this, id, state));
    }

    final void updateTitle() {
        // Needs a non-null folder. Each placeholder is replaced in turn; for example, a folder
        // with 4 unread of 10 articles fills ${unreadArticlesCount} with 4 and ${articlesCount}
        // with 10.
        String title = getString(R.string.ac_title_view_folder).replace("${folderName}", folder.getLocalizedName(this)).replace("${unreadArticlesCount}", "" + folder.getUnreadArticlesCount()).replace("${articlesCount}", "" + folder.getTotalArticlesCount());

        ActivityHelper.setActivityTitle(this, title);
    }

    final ArticleListAdapter getArticleAdapter() {
        
        // Returns null when there is no list, no adapter, or an adapter of another type; callers
        // treat null as nothing to act on.
        if(listView == null) {
            return null;
        }
        
        ListAdapter adapter = listView.getAdapter();
        ArticleListAdapter articleAdapter = null;

        if (adapter != null) {
            if (adapter instanceof ArticleListAdapter) {
                articleAdapter = (ArticleListAdapter) adapter;
            }
        }

        return articleAdapter;
    }

    private void reloadFolder() {
        if (folder != null) {
            try {
                folder = folderRepository.getFolder(folder.getId());

                // The title is left alone while fetching, so the progress titles set by
                // onSyncArticlesCommandFinished and onSyncArticleContentStarted aren't overwritten. If the repository fails,
                // the old folder object is kept.
                if (!InstaFetchService.isFetching()) {
                    updateTitle();
                }
            }
            catch (DatabaseException dex) {
                AppLog.logError(this, "Couldn't get folder with id " + folder.getId() + " from the repository.", dex);
            }
        }
    }

}
