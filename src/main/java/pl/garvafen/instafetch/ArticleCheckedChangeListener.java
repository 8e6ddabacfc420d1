/*
 * Keeps the adapter's selected set in step with the row check boxes. Each box's tag holds its
 * article, which is added or removed according to the new checked state before the selection
 * callback fires.
 */
package pl.garvafen.instafetch;

import android.widget.CompoundButton;

import pl.garvafen.instafetch.domain.Article;

final class ArticleCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final ArticleListAdapter adapter;

	ArticleCheckedChangeListener(ArticleListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton, boolean checked) {
		Article article = (Article) compoundbutton.getTag();
		if (checked)
			adapter.selectedArticles.add(article);
		else
			adapter.selectedArticles.remove(article);
		long n = article.getId();
		adapter.notifySelectionChanged();
	}
}
