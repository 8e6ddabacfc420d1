package pl.garvafen.instafetch;

import android.app.Activity;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;

final class SaveLinkMenuListener implements OnMenuItemClickListener {
	
	// Fields ------------------------------------------------------------------
	
	final ViewArticle owner;
	final Activity activity;
	final String url;
	
	
	// Constructors ------------------------------------------------------------
	
	SaveLinkMenuListener(ViewArticle owner, Activity activity, String url) {
		this.owner = owner;
		this.activity = activity;
		this.url = url;
	}


	// Methods -----------------------------------------------------------------
	
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		// The link is saved with the localized untitled label as its title. Returning true
		// consumes the click.
		ActivityLauncher.sendToInstaFetch(activity, url, owner.getString(R.string.article_title_untitled));
		return true;
	}

}
