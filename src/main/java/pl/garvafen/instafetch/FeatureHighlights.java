package pl.garvafen.instafetch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DeviceInfo;
import pl.garvafen.instafetch.util.DialogManager;

/**
 * Shows feature highlights of the app in a tutorial-like fashion. Uses a view flipper.
 */
public class FeatureHighlights extends Activity {
    /**
     * Page number of the first page.
     */
    private static final int FIRST_PAGE_NUMBER = 1;

    /**
     * View flipper used to navigate on pages.
     */
    ViewFlipper pageFlipper;

    /**
     * Button responsible for navigating to the previous page. It's enabled only when the current page is not the first
     * one.
     */
    private Button prevButton;
    /**
     * Button responsible for navigating to the next page. It's enabled only when the current page is not the last one.
     */
    private Button nextButton;
    /**
     * Button responsible for skipping the feature highlights or finishing them. If the current page is not the last one,
     * then the button skips the highlights, otherwise it finishes them.
     */
    private Button skipFinishButton;

    /**
     * Number of the current page. It's updated when the user navigates to the next or previous page.
     */
    int pageNumber = FIRST_PAGE_NUMBER;

    /**
     * Navigates to the previous page and updates the page views and navigation buttons.
     * 
     * @param highlights
     *            Activity whose page is to be changed.
     */
    static void showPreviousPage(final FeatureHighlights highlights) {
        // The guard keeps showPrevious from wrapping round to the last page when the first one is
        // shown.
        if (highlights.pageFlipper.getDisplayedChild() > 0) {
            highlights.pageFlipper.showPrevious();
            // pageNumber counts the pages the user sees, not flipper children, so it is changed
            // once even when a child is skipped below.
            highlights.pageNumber--;

            // The third page is skipped on BlackBerry devices.
            if (DeviceInfo.isBlackBerry() && highlights.pageFlipper.getDisplayedChild() == 2) {
                // Stepping back from child 3 lands on child 2, which is passed over here; this
                // leaves pageNumber one step behind the child index from then on.
                highlights.pageFlipper.showPrevious();
            }
        }

        // The title, text and buttons are refreshed even when the guard blocked the move, so a
        // press on an edge page just redraws it.
        highlights.updatePageTitle();
        highlights.updatePageText();
        highlights.updateNavigationButtons();
    }

    /**
     * Navigates to the next page and updates the page views and navigation buttons.
     * 
     * @param highlights
     *            Activity whose page is to be changed.
     */
    static void showNextPage(final FeatureHighlights highlights) {
        // The guard keeps showNext from wrapping round to the first page when the last one is
        // shown.
        if (highlights.pageFlipper.getDisplayedChild() < highlights.pageFlipper.getChildCount() - 1) {
            highlights.pageFlipper.showNext();
            // The number shown in the title goes up by one even when a child is skipped, so on
            // BlackBerry the fifth child is titled "4.".
            highlights.pageNumber++;

            // The third page is skipped on BlackBerry devices.
            if (DeviceInfo.isBlackBerry() && highlights.pageFlipper.getDisplayedChild() == 2) {
                // Stepping forward from child 1 lands on child 2, which is passed over here; child
                // 2 is never reached in either direction on these devices.
                highlights.pageFlipper.showNext();
            }
        }

        highlights.updatePageTitle();
        highlights.updatePageText();
        highlights.updateNavigationButtons();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the layout is
        // inflated with the default theme.
        InstaFetchApplication.applyTheme(this);

        // Creating activity.
        super.onCreate(savedInstanceState);
        AppLog.reset();
        setContentView(R.layout.feature_highlights);

        // Initializing member fields.
        pageFlipper = (ViewFlipper) findViewById(R.id.feature_highlights_view_flipper);

        // These lookups must come after setContentView, since findViewById returns null before a
        // layout is set.
        prevButton = (Button) findViewById(R.id.btn_feature_highlights_prev);
        nextButton = (Button) findViewById(R.id.btn_feature_highlights_next);
        skipFinishButton = (Button) findViewById(R.id.btn_feature_highlights_skipfinish);

        // Updating the title and text of the first page.
        updatePageTitle();
        // Both updates read the flipper's current child, which is child 0 at this point, so this
        // shows the first page with the prefix "1.".
        updatePageText();

        // Disabling the previous page button because there is nothing to go back to.
        prevButton.setEnabled(false);
        prevButton.setOnClickListener(new FeatureHighlightsPreviousListener(this));
        nextButton.setOnClickListener(new FeatureHighlightsNextListener(this));
        skipFinishButton.setOnClickListener(new FeatureHighlightsCloseListener(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so that none stays attached to a window
        // that is being torn down.
        DialogManager.dismissActivityDialogs(this, Constants.FEATURE_HIGHLIGHTS);
        super.onDestroy();
        AppLog.reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
        AppLog.reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();
        AppLog.reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        AppLog.reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLog.reset();
    }

    /**
     * Updates the title of the current feature highlights page, prefixed with the page number stored in member field
     * {@code pageNumber}.
     */
    final void updatePageTitle() {
        // The title view is looked up inside the current child only, because each page has its own
        // title id.
        final TextView pageTitleTextView = (TextView) pageFlipper.getCurrentView().findViewById(
                getPageTitleResourceId(pageFlipper.getDisplayedChild()));
        // Worked example: with pageNumber 2 and a title string "Offline reading", the title
        // becomes "2. Offline reading".
        final String pageTitle = pageNumber + ". "
                + getString(getPageTitleStringResourceId(pageFlipper.getDisplayedChild()));

        pageTitleTextView.setText(pageTitle);
    }

    /**
     * Gets a resource id of a TextView element where the title of the current page is supposed to be presented in.
     * 
     * @param pageNumber
     *            Index of a page in the view flipper, whose title element is to be found.
     * 
     * @return Resource id of the title TextView element for the current page.
     */
    private int getPageTitleResourceId(final int pageNumber) {
        int titleResourceId;

        // The argument is a zero-based flipper index (0 to 4), not the one-based pageNumber field;
        // any other value throws.
        switch (pageNumber) {
        case 0:
            titleResourceId = R.id.feature_highlights_view_page_title_1;
            break;
        case 1:
            titleResourceId = R.id.feature_highlights_view_page_title_2;
            break;
        case 2:
            titleResourceId = R.id.feature_highlights_view_page_title_3;
            break;
        case 3:
            titleResourceId = R.id.feature_highlights_view_page_title_4;
            break;
        case 4:
            titleResourceId = R.id.feature_highlights_view_page_title_5;
            break;
        default:
            // A sixth page added to the layout would end up here until a case is added to this
            // switch and the three switches below.
            throw new UnsupportedOperationException("Unknown feature highlights page: '" + pageNumber + "'.");
        }

        return titleResourceId;
    }

    /**
     * Gets a resource id of the string holding the title of a page.
     * 
     * @param pageNumber
     *            Index of a page in the view flipper, whose title string is to be found.
     * 
     * @return Resource id of the title string for the page.
     */
    private int getPageTitleStringResourceId(final int pageNumber) {
        int titleStringResourceId;

        switch (pageNumber) {
        case 0:
            titleStringResourceId = R.string.feature_highlights_page_title_1;
            break;
        case 1:
            titleStringResourceId = R.string.feature_highlights_page_title_2;
            break;
        case 2:
            titleStringResourceId = R.string.feature_highlights_page_title_3;
            break;
        case 3:
            titleStringResourceId = R.string.feature_highlights_page_title_4;
            break;
        case 4:
            titleStringResourceId = R.string.feature_highlights_page_title_5;
            break;
        default:
            throw new UnsupportedOperationException("Unknown feature highlights page: '" + pageNumber + "'.");
        }

        return titleStringResourceId;
    }

    /**
     * Updates the text of the current feature highlights page.
     */
    final void updatePageText() {
        final TextView pageTextTextView = (TextView) pageFlipper.getCurrentView().findViewById(
                getPageTextResourceId(pageFlipper.getDisplayedChild()));
        final String pageText = getString(getPageTextStringResourceId(pageFlipper.getDisplayedChild()));

        // "Android-enabled device" must be replaced before "Android", or the first replace would
        // leave "BlackBerry PlayBook-enabled device".
        pageTextTextView.setText(DeviceInfo.isBlackBerry() ? pageText
                .replace("Android-enabled device", "BlackBerry PlayBook").replace(
                        "Android", "BlackBerry PlayBook") : pageText);
    }

    /**
     * Gets a resource id of a TextView element where the text of the current page is supposed to be presented in.
     * 
     * @param pageNumber
     *            Index of a page in the view flipper, whose text element is to be found.
     * 
     * @return Resource id of the text TextView element for the current page.
     */
    private int getPageTextResourceId(final int pageNumber) {
        int textResourceId;

        switch (pageNumber) {
        case 0:
            textResourceId = R.id.feature_highlights_view_page_text_1;
            break;
        case 1:
            textResourceId = R.id.feature_highlights_view_page_text_2;
            break;
        case 2:
            textResourceId = R.id.feature_highlights_view_page_text_3;
            break;
        case 3:
            textResourceId = R.id.feature_highlights_view_page_text_4;
            break;
        case 4:
            textResourceId = R.id.feature_highlights_view_page_text_5;
            break;
        default:
            throw new UnsupportedOperationException("Unknown feature highlights page: '" + pageNumber + "'.");
        }

        return textResourceId;
    }

    /**
     * Gets a resource id of the string holding the text of a page.
     * 
     * @param pageNumber
     *            Index of a page in the view flipper, whose text string is to be found.
     * 
     * @return Resource id of the text string for the page.
     */
    private int getPageTextStringResourceId(final int pageNumber) {
        int textStringResourceId;

        switch (pageNumber) {
        case 0:
            textStringResourceId = R.string.feature_highlights_page_text_1;
            break;
        case 1:
            textStringResourceId = R.string.feature_highlights_page_text_2;
            break;
        case 2:
            textStringResourceId = R.string.feature_highlights_page_text_3;
            break;
        case 3:
            textStringResourceId = R.string.feature_highlights_page_text_4;
            break;
        case 4:
            textStringResourceId = R.string.feature_highlights_page_text_5;
            break;
        default:
            throw new UnsupportedOperationException("Unknown feature highlights page: '" + pageNumber + "'.");
        }

        return textStringResourceId;
    }

    /**
     * Updates the navigation buttons depending on what page is being displayed.
     */
    final void updateNavigationButtons() {
        // Every button is reset to its middle-page state first, so only the two edge cases below
        // need handling.
        prevButton.setEnabled(true);
        nextButton.setEnabled(true);
        skipFinishButton.setEnabled(true);
        skipFinishButton.setText(R.string.btn_feature_highlights_skipfinish_skip);

        if (pageFlipper.getDisplayedChild() == 0) {
            prevButton.setEnabled(false);
        }

        // On the last child, Next is disabled and the skip button's label changes to finish.
        if (pageFlipper.getDisplayedChild() == pageFlipper.getChildCount() - 1) {
            nextButton.setEnabled(false);
            skipFinishButton.setText(R.string.btn_feature_highlights_skipfinish_finish);
        }
    }
}
