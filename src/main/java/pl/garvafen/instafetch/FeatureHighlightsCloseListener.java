/*
 * Click handler that closes the feature highlights screen by calling finish() on it, whatever page
 * it currently shows.
 */
package pl.garvafen.instafetch;

import android.view.View;

final class FeatureHighlightsCloseListener implements View.OnClickListener
{
    final FeatureHighlights highlights;

    FeatureHighlightsCloseListener( FeatureHighlights highlights )
    {
        this.highlights = highlights;
    }

    @Override
    public final void onClick( View view )
    {
        this.highlights.finish();
    }
}
