/*
 * Runnable that fills ListenArticle's header labels with the title, the domain, the formatted
 * publish date and a ' | ' separator. It holds the values so the update can run later.
 */
package pl.garvafen.instafetch;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ArticleHeaderUpdater implements Runnable {
    final ListenArticle article;
    final String title;
    final String domain;
    final Date publishDate;


    ArticleHeaderUpdater(ListenArticle listenArticle, String title, String domain, Date datePublished) {
        article = listenArticle;
        this.title = title;
        this.domain = domain;
        publishDate = datePublished;
    }

    public final void run() {
        TextView titleView = (TextView) article.findViewById(R.id.article_title_label);
        TextView domainView = (TextView) article.findViewById(R.id.article_domain_label);
        TextView publishDateView = (TextView) article.findViewById(R.id.article_date_label);
        TextView separatorView = (TextView) article.findViewById(R.id.article_domain_date_separator);
        titleView.setText(title);
        domainView.setText(domain);
        // No Locale is passed, so the month abbreviation follows the device's default locale.
        String publishDateFormat = "yyyy MMM d";
        SimpleDateFormat formatter = new SimpleDateFormat(publishDateFormat);
        // publishDate must be non-null; format fails on null before the date or separator labels
        // are set.
        String dateString = formatter.format(publishDate);
        publishDateView.setText(dateString);
        separatorView.setText(" | ");
    }
}
