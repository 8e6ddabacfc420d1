/*
 * Check-box listener that shows its text view while the box is checked and hides it otherwise.
 */
package pl.garvafen.instafetch;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    final TextView detailView;

    VisibilityToggleListener(TextView infoTextView) {
        detailView = infoTextView;
    }

    public final void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        int visibility;

        if (isChecked) {
            visibility = View.VISIBLE;
        } else {
            // GONE rather than INVISIBLE, so the hidden text takes no space in the layout.
            visibility = View.GONE;
        }

        detailView.setVisibility(visibility);
    }
}
