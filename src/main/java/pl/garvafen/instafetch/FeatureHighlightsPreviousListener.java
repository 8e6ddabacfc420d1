/*
 * Click handler that moves the feature highlights screen back one page by calling the static
 * showPreviousPage helper with that screen.
 */
package pl.garvafen.instafetch;

import android.view.View;

final class FeatureHighlightsPreviousListener implements View.OnClickListener
{
    final FeatureHighlights highlights;

    FeatureHighlightsPreviousListener( FeatureHighlights highlights )
    {
        this.highlights = highlights;
    }

    @Override
    public final void onClick( View view )
    {
        FeatureHighlights.showPreviousPage( this.highlights );
    }
}
