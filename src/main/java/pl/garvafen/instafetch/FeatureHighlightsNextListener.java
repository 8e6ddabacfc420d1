/*
 * Click handler that moves the feature highlights screen forward one page through the static
 * showNextPage helper, passing the screen itself.
 */
package pl.garvafen.instafetch;

import android.view.View;

final class FeatureHighlightsNextListener implements View.OnClickListener
{
    final FeatureHighlights highlights;

    FeatureHighlightsNextListener( FeatureHighlights highlights )
    {
        this.highlights = highlights;
    }

    @Override
    public final void onClick( View view )
    {
        FeatureHighlights.showNextPage( this.highlights );
    }
}
