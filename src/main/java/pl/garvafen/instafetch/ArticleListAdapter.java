/*
 * List adapter for articles that adds check box selection and status icons to the row binding done
 * by ArticlesAdapter. getView lets the base class build and bind the row, then sets the title
 * weight, the content status icon (spinning while the content is fetching), the like icon and the
 * check box state. The selection is a TreeSet shared with ArticleCheckedChangeListener; that
 * listener, removeArticle and clearSelection all end in notifySelectionChanged, which forwards to
 * the optional SelectionChangeCallback.
 */
package pl.garvafen.instafetch;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleDateComparator;
import pl.garvafen.instafetch.domain.ArticleList;
import pl.garvafen.instafetch.domain.ArticleStatus;

final class ArticleListAdapter extends ArticlesAdapter {
    private ArticleList articles;
    private boolean hideCheckBoxes;
    /**
     * Package-visible so that ArticleCheckedChangeListener can edit it; membership and order
     * follow ArticleDateComparator rather than equals.
     */
    TreeSet selectedArticles;
    private Animation spinAnimation;
    private float density;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new ArticleCheckedChangeListener(this);
    private SelectionChangeCallback selectionChangeCallback;

    public ArticleListAdapter(final Context context, final ArticleList articles, boolean hideCheckBoxes,
                              String[] from, int[] to) {
        super(context, articles, from, to);
        if (context == null)
            throw new IllegalArgumentException("Argument context can't be null.");

        if (articles == null)
            throw new IllegalArgumentException("Argument articles can't be null.");

        this.articles = articles;
        this.hideCheckBoxes = hideCheckBoxes;

        // Density converts the dp padding used in getView into pixels.
        density = context.getResources().getDisplayMetrics().density;
        // The view spins around its own centre; one turn takes 750 ms and it repeats forever.
        spinAnimation = new RotateAnimation(0.0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        spinAnimation.setDuration(750L);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatCount(Animation.INFINITE);

        selectedArticles = new TreeSet(new ArticleDateComparator());
    }

    /**
     * There are two row layouts, one per read state, matching getItemViewType, so a recycled row
     * is only handed back for an article with the same read state.
     */
    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * Read articles are type 0 and unread ones type 1; the value must stay below getViewTypeCount.
     */
    @Override
    public final int getItemViewType(int i) {
        return ((Article) articles.get(i)).getIsRead() ? 0 : 1;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View viewFromBase = super.getView(position, view, parent);

        ArticleViewHolder holder;
        // A new row is set up once here; a recycled row keeps that setup and only gets its holder
        // back from the tag.
        if (view == null) {
            if (!hideCheckBoxes) {
                CheckBox checkBox = (CheckBox) viewFromBase.findViewById(R.id.article_check_box);
                checkBox.setOnCheckedChangeListener(checkedChangeListener);
                holder = new ArticleViewHolder(checkBox);
                viewFromBase.setTag(holder);
            } else {
                holder = null;
                View checkBoxContainer = viewFromBase.findViewById(R.id.article_check_box_container);
                View infoContainer = viewFromBase.findViewById(R.id.article_info_container);
                int paddingLeft = infoContainer.getPaddingLeft();
                // Adds 5 dp, rounded to the nearest pixel, to the info padding where the check box
                // would have been: at density 1.5, 0.5 + 7.5 truncates to 8 px.
                int offset = (int)(0.5F + 5F * this.density);
                infoContainer.setPadding(paddingLeft + offset, infoContainer.getPaddingTop(),
                        infoContainer.getPaddingRight(), infoContainer.getPaddingBottom());
                // The hidden container takes up no space.
                checkBoxContainer.setVisibility(View.GONE);
            }
        } else
            holder = (ArticleViewHolder) view.getTag();

        Article article = (Article) articles.get(position);

        android.widget.TextView titleView = (TextView) viewFromBase.findViewById(R.id.list_item_article_title);
        // Unread titles are shown in bold.
        if (article.getIsRead())
            titleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        else
            titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        ArticleStatus status = article.getStatus();
        boolean showSpinner = false;
        int statusIcon = statusIcon(article);

        switch (status) {
            case HeaderOnly:
            case ContentQueuedForFetch:
                break;

            case ContentFetching:
                showSpinner = true;
                break;

            case ContentFetched:
                break;

            case ContentFetchError:
                break;

            default:
                throw new AppException((new StringBuilder()).append("Unknown article status: ").append(status).append(".").toString());
        }

        ImageView statusImage = (ImageView) viewFromBase.findViewById(R.id.article_content_status_image);
        statusImage.setImageResource(statusIcon);
        if (showSpinner) {
            // Starts the spin only if the view has no animation yet, so rebinding a fetching row
            // does not restart the turn; every other status clears the animation, on recycled rows
            // as well.
            if (statusImage.getAnimation() == null)
                statusImage.startAnimation(spinAnimation);
        } else
            statusImage.setAnimation(null);

        int likeIcon = likeIcon(article);

        ((ImageView) viewFromBase.findViewById(R.id.article_like_status_image)).setImageResource(likeIcon);
        if (holder != null) {
            CheckBox articleCheckBox = holder.getCheckBox();
            // The tag must be set before setChecked, because setChecked can fire
            // ArticleCheckedChangeListener, which reads the tag to know which article to add or
            // remove. Checking the box from the set makes a recycled box show the current
            // article's state.
            articleCheckBox.setTag(article);
            articleCheckBox.setChecked(selectedArticles.contains(article));
        }
        return viewFromBase;
    }

    /**
     * Maps each ArticleStatus case to its drawable; a status the switch does not handle falls
     * through to an AppException.
     */
    public static int statusIcon(Article article) {
        if (article == null)
            throw new IllegalArgumentException("Argument article can't be null.");

        switch (article.getStatus()) {
            case HeaderOnly:
                return R.drawable.ic_article_header_only;

            case ContentQueuedForFetch:
                return R.drawable.ic_article_content_queued_for_fetch;

            case ContentFetching:
                return R.drawable.ic_article_content_fetching;

            case ContentFetched:
                return R.drawable.ic_article_content_fetched;

            case ContentFetchError:
                return R.drawable.ic_article_content_fetch_error;
        }
        throw new AppException((new StringBuilder()).append("Unknown article status: ").append(article.getStatus()).append(".").toString());
    }

    /**
     * The article shows as liked if either the starred flag or the marked-for-starring flag is
     * set.
     */
    public static int likeIcon(Article article) {
        if (article == null) {
            throw new IllegalArgumentException("Argument article can't be null.");
        }
        if (article.getIsStarred() || article.getIsMarkedForStarring()) {
            return R.drawable.ic_article_liked;
        } else {
            return R.drawable.ic_article_not_liked;
        }
    }

    public final void setSelectionChangeCallback(SelectionChangeCallback callback) {
        selectionChangeCallback = callback;
    }

    /**
     * Inserts at index 0 of the shared list, so the article becomes the first row.
     */
    public final void prepend(Article article) {
        articles.insert(0, article);
    }

    /**
     * Drops the article from both the list and the selection and reports the selection change; the
     * return value is the list's own remove result.
     */
    public final boolean removeArticle(Article article) {
        boolean result = articles.remove(article);
        selectedArticles.remove(article);
        long articleId = article.getId();
        notifySelectionChanged();
        return result;
    }

    public final Article getArticleById(long articleId) {
        return (Article) articles.getById(articleId);
    }

    /**
     * Refills the list in place and empties the selection; an empty result invalidates the data
     * set instead of only reporting a change.
     */
    public final void replaceArticles(List list) {
        articles.clear();
        articles.addAll(list);
        selectedArticles.clear();
        if (articles.size() > 0)
            notifyDataSetChanged();
        else
            notifyDataSetInvalidated();
    }

    public final int getSelectedCount() {
        return selectedArticles.size();
    }

    /**
     * Copies the selection into a new ArrayList in comparator order, so a caller can change the
     * result without touching the selection.
     */
    public final List getSelectedArticles() {
        ArrayList selectedArticles = new ArrayList();
        Article article;
        for (Iterator iterator = this.selectedArticles.iterator(); iterator.hasNext(); selectedArticles.add(article))
            article = (Article) iterator.next();

        return selectedArticles;
    }

    /**
     * Returns the first selected article in ArticleDateComparator order, or null when nothing is
     * selected.
     */
    public final Article getFirstSelected() {
        Iterator iterator = this.selectedArticles.iterator();
        if (iterator.hasNext())
            return (Article) iterator.next();
        else
            return null;
    }

    public final void clearSelection() {
        selectedArticles.clear();
        if (articles.size() > 0)
            notifyDataSetChanged();
        else
            notifyDataSetInvalidated();
        // Rows out of sight fire no check change, so the selection change is told here.
        notifySelectionChanged();
    }

    /**
     * Does nothing until setSelectionChangeCallback has supplied a callback.
     */
    final void notifySelectionChanged() {
        if (selectionChangeCallback != null)
            selectionChangeCallback.onSelectionChanged();
    }
}
