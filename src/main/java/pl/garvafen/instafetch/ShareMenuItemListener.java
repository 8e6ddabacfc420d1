package pl.garvafen.instafetch;

import android.app.Activity;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;

final class ShareMenuItemListener implements OnMenuItemClickListener {
	
	// Fields ------------------------------------------------------------------
	
	final ViewArticle owner;
	final Activity activity;
	final String title;
	
	
	// Constructors ------------------------------------------------------------
	
	ShareMenuItemListener(ViewArticle owner, Activity activity, String title) {
		this.owner = owner;
		this.activity = activity;
		this.title = title;
	}


	// Methods -----------------------------------------------------------------
	
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		// The localized untitled label is passed alongside the title. Returning true consumes the
		// click.
		ActivityLauncher.sendToInstaFetch(activity, title, owner.getString(R.string.article_title_untitled));
		return true;
	}

}
