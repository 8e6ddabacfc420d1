/*
 * Holds a row's check box so that a recycled row reaches it through the view tag without searching
 * again; a null check box is rejected.
 */
package pl.garvafen.instafetch;

import android.widget.CheckBox;

final class ArticleViewHolder {
    private CheckBox checkBox;

    public ArticleViewHolder(CheckBox articleCheckBox) {
        if (articleCheckBox == null) {
            throw new IllegalArgumentException("Argument articleCheckBox can't be null.");
        } else {
            checkBox = articleCheckBox;
            return;
        }
    }

    public final CheckBox getCheckBox() {
        return checkBox;
    }
}
