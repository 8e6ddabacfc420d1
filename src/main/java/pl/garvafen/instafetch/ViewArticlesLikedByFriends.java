/*
 * An Android list screen for articles liked by friends. onCreate builds the list, registers it for
 * a context menu and takes the Instapaper service, task executor, web client and transformer from
 * ServiceLocator. It then posts a loading feedback and starts LoadLikedArticlesTask on the
 * executor. showArticles takes a loaded list and fills the screen. Taps and context menu choices
 * wrap the chosen ArticleLikedByFriend in a FriendArticleSource and pass it to ActivityLauncher.
 */
package pl.garvafen.instafetch;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import pl.garvafen.net.WebClient;
import pl.garvafen.errors.AppException;
import pl.garvafen.handler.Transformer;
import pl.garvafen.instafetch.domain.ArticleLikedByFriend;
import pl.garvafen.instafetch.domain.DefaultEntityList;
import pl.garvafen.instafetch.service.InstapaperService;
import pl.garvafen.instafetch.services.SyncNotifications;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.instafetch.util.TaskExecutor;

public class ViewArticlesLikedByFriends extends ListActivity 
{
	/**
	 * Set in onCreate only when still null, so a value already assigned is kept.
	 */
	private TaskExecutor taskExecutor;
	private WebClient webClient;
	private Transformer transformer;
	
	/**
	 * Null until onCreate runs, so getArticlesAdapter returns null before then.
	 */
	ListView listView;
	InstapaperService instapaperService;
	
	// Shows the loaded articles, or a feedback message when there are none.
	void showArticles(DefaultEntityList articlesLikedByFriends) {
		// A null list throws. An empty list only shows the no-data feedback and leaves the current
		// adapter as it is.
		if(articlesLikedByFriends == null)
			throw new IllegalArgumentException("articlesLikedByFriends");
		
		if(articlesLikedByFriends.size() == 0)
		{
			ActivityHelper.showFeedbackTextRes(this, R.string.feedback_no_data_to_display);
		}
		else
		{
			ActivityHelper.showFeedbackText(this, "");
			// The list is handed to ShowLikedArticlesTask on the UI thread, because Android views
			// may only be changed there.
			runOnUiThread(new ShowLikedArticlesTask(this, articlesLikedByFriends));
		}
	}
	
	/**
	 * Returns the adapter only when it is a LikedByFriendsAdapter; any other adapter, or no list
	 * view, gives null.
	 */
	LikedByFriendsAdapter getArticlesAdapter() {
		if(listView != null)
		{
			ListAdapter adapter = listView.getAdapter();
			if(adapter != null && adapter instanceof LikedByFriendsAdapter)
				return (LikedByFriendsAdapter) adapter;
		}
		return null;
	}
	
	void setArticlesAdapter(DefaultEntityList articlesLikedByFriends) {
		// The keys map by position to the view ids, so "title" fills the title view, "domain" the
		// domain view and "likedBy" the liked-by view.
		LikedByFriendsAdapter adapter = new LikedByFriendsAdapter(this, articlesLikedByFriends,
				new String[] { "title", "domain", "likedBy" },
				new int[] { R.id.list_item_article_title, R.id.list_item_article_domain, R.id.list_item_article_liked_by });
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the inflated views use
		// it.
		InstaFetchApplication.applyTheme(this);
		super.onCreate(savedInstanceState);
		
		AppLog.reset();
		AppLog.reset();
		
		// requestWindowFeature must run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.view_articles_liked_by_friends);
		listView = (ListView) findViewById(android.R.id.list);
		// After this, a long press on a row calls onCreateContextMenu.
		registerForContextMenu(listView);
		
		if(instapaperService == null)
			instapaperService = ServiceLocator.createInstapaperService(this, ServiceLocator.getWebClient(this));
		
		if(taskExecutor == null)
			taskExecutor = ServiceLocator.getTaskExecutor();
		
		if(webClient == null)
			webClient = ServiceLocator.getWebClient(this);
		
		if(transformer == null)
			transformer = ServiceLocator.getTransformer(this);
		
		// The loading feedback is posted to the UI thread, while the article load runs on the task
		// executor off the UI thread.
		runOnUiThread(new ShowLikedArticlesLoadingFeedback(this, this));
		taskExecutor.execute(new LoadLikedArticlesTask(this, this));
	}
	
	@Override
	protected void onDestroy() {
		// Dialogs this screen opened are dismissed before the activity is torn down.
		DialogManager.dismissActivityDialogs(ViewArticlesLikedByFriends.this, Constants.VIEW_ARTICLES_LIKED_BY_FRIENDS);
		
		super.onDestroy();
		
		AppLog.reset();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Each time the screen starts, any pending new-articles notification is cancelled.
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
		
		AppLog.reset();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		AppLog.reset();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo info)
	{
		menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic);

		// The position from the menu info indexes the adapter. A null or whitespace-only title
		// falls back to the untitled string.
		AdapterContextMenuInfo acmi = (AdapterContextMenuInfo)info;
		ArticleLikedByFriend selectedArticle = (ArticleLikedByFriend)listView.getAdapter().getItem(acmi.position);
		String title    = selectedArticle.getTitle(); 

		if(title == null || title.trim().length() == 0)
		{
			title = this.getString(R.string.article_title_untitled);
		}

		menu.setHeaderTitle(title);
		// Ids 0, 1 and 2 must match the cases in onContextItemSelected; an id with no case there
		// throws AppException.
		menu.add(0, 0, 0, R.string.ctx_menu_read);
		menu.add(0, 1, 1, R.string.ctx_menu_listen);
		menu.add(0, 2, 2, R.string.ctx_menu_save_to_instafetch);	
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) 
	{
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuItem.getMenuInfo();		  
		int position = info.position;	  
		ArticleLikedByFriend selectedArticle = (ArticleLikedByFriend)listView.getAdapter().getItem(position);

		switch (menuItem.getItemId()) 
		{
		case 0 : // Read
			ActivityLauncher.openArticleView(this, createFriendArticleSource(selectedArticle));
			break;

		case 1 : // Listen
			FriendArticleSource articleData = createFriendArticleSource(selectedArticle);
			ActivityLauncher.listenToArticle(this, Constants.VIEW_ARTICLES_LIKED_BY_FRIENDS, articleData);
			break;
			
		case 2 : // Save new
			// Saving passes only the URL and title, not a FriendArticleSource.
			ActivityLauncher.sendToInstaFetch(this, selectedArticle.getUrl(), selectedArticle.getTitle());
			break;
		default :
			throw new AppException("Unknown menu item id.");
		}
		
		return true; // True = event handled and no further processing necessary.
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{		
		ListAdapter listAdapter = l.getAdapter();
		// The item is read from the adapter of the list that was clicked.
		ArticleLikedByFriend selectedItem = (ArticleLikedByFriend)listAdapter.getItem(position);
				
		FriendArticleSource articleSource = createFriendArticleSource(selectedItem);
		ActivityLauncher.handleArticleTouch(this, Constants.VIEW_ARTICLES_LIKED_BY_FRIENDS, articleSource);
	}
	
	private FriendArticleSource createFriendArticleSource(ArticleLikedByFriend selectedItem)
	{
		// Each call builds a new source that uses the activity's webClient and transformer, so
		// onCreate must have set them.
		FriendArticleSource friendArticleSource = new FriendArticleSource(selectedItem, this, webClient, transformer);
				
		return friendArticleSource;
	}
}
