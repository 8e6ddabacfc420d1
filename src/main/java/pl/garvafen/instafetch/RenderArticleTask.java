/*
 * Runs on the UI thread with the content from LoadArticleTask, rewrites the HTML and shows it in
 * the article web view. Before the first </head> it inserts a viewport tag and styles for font
 * size, font family, optional asset fonts and image limits, then dark-theme colours when that
 * preference is on. With paged reading on, ArticleWebView injects paging styles and paging is
 * turned on in the view; otherwise paging is turned off. If the content has no </head>, only the
 * style insertions are skipped.
 */
package pl.garvafen.instafetch;

import pl.garvafen.instafetch.preferences.FontFamilies;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.webview.ArticleWebView;
import pl.garvafen.instafetch.webview.CustomFont;

final class RenderArticleTask implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final LoadArticleTask owner;		
	final String articleContent;
	
	
	// Constructors ------------------------------------------------------------
	
	RenderArticleTask(LoadArticleTask owner, String articleContent) {
		this.owner = owner;
		this.articleContent = articleContent;
	}

	
	// Methods -----------------------------------------------------------------
	
	@Override
	public final void run() {
		// The preferred font size is multiplied by the owner's scale and truncated: a scale of 1.5
		// and size 18 give 27.
		int fontSize = (int) (owner.owner.scale * UserPreferences.getFontSize(owner.view));
		String fontFamilyCode = UserPreferences.getFontFamily(owner.view);
		CustomFont fontSpec = FontFamilies.getFont(fontFamilyCode);
		int viewWidth = owner.owner.getViewWidth();
		int viewHeight = owner.owner.getViewHeight();
		String articleContent = this.articleContent;
		
		// These checks run after the preferences are read, so a null font from
		// FontFamilies.getFont throws before anything is shown.
		if (articleContent == null)
			throw new IllegalArgumentException("Argument articleContent can't be null.");
		if (fontSpec == null)
			throw new IllegalArgumentException("Argument fontSpec can't be null.");
		
		// Font and image size styles go right before the end of the head section.
		int headEnd = articleContent.indexOf("</head>");
		if (headEnd != -1) {
			// The size is turned into a percentage of 16 px and rounded: a size of 27 gives 27 ×
			// 100 / 16 = 168.75, so 169%.
			int fontPercent = Math.round(fontSize * 100.0F / 16.0F);
			String familyName = fontSpec.getCssFamily();
			StringBuilder builder = new StringBuilder("<style type=\"text/css\">");
			String fontFaces;
			// Built-in families get no @font-face rules. Custom families get one rule for each
			// asset file that exists, all under the same family name, each with its own weight or
			// style.
			if (!fontSpec.isCustom()) {
				fontFaces = "";
			} else {
				String faceName = fontSpec.getCssFamily();
				String regularFile = fontSpec.getRegularFileName();
				String boldFile = fontSpec.getBoldFileName();
				String italicFile = fontSpec.getItalicFileName();
				String boldItalicFile = fontSpec.getBoldItalicFileName();
				fontFaces = "";
				if (regularFile != null) {
					fontFaces = "  @font-face {    font-family: " + faceName + ";    src: url('file:///android_asset/fonts/" + regularFile
							+ "');  }";
				}
				if (boldFile != null) {
					fontFaces = fontFaces + "  @font-face {    font-family: " + faceName + ";    src: url('file:///android_asset/fonts/"
							+ boldFile + "');    font-weight: bold;  }";
				}
				if (italicFile != null) {
					fontFaces = fontFaces + "  @font-face {    font-family: " + faceName + ";    src: url('file:///android_asset/fonts/"
							+ italicFile + "');    font-style: italic, oblique;  }";
				}
				// Without a bold italic file, the bold or the italic file stands in for it.
				if (boldItalicFile != null) {
					fontFaces = fontFaces + "  @font-face {    font-family: " + faceName + ";    src: url('file:///android_asset/fonts/"
							+ boldItalicFile + "');    font-weight: bold;    font-style: italic, oblique;  }";
				} else if (boldFile != null) {
					fontFaces = fontFaces + "  @font-face {    font-family: " + faceName + ";    src: url('file:///android_asset/fonts/"
							+ boldFile + "');    font-weight: bold;    font-style: italic, oblique;  }";
				} else if (italicFile != null) {
					fontFaces = fontFaces + "  @font-face {    font-family: " + faceName + ";    src: url('file:///android_asset/fonts/"
							+ italicFile + "');    font-weight: bold;    font-style: italic, oblique;  }";
				}
			}
			// Images are capped at 95% of the view: a 480 by 800 view gives a max-width of 456px
			// and a max-height of 760px.
			String style = builder.append(fontFaces).append("  body {    font-size: ").append(fontPercent)
					.append("%;  }  #readInner {    max-width: none;    font-family: \"").append(familyName)
					.append("\";  }  #readInner h1 {    font-family: \"").append(familyName).append("\";  }")
					.append("  #readOverlay img {    max-width: " + (int) (0.95F * viewWidth) + "px;    max-height: "
					+ (int) (0.95F * viewHeight) + "px;  }").append("</style>").toString();
			// The viewport tag and styles go just before </head>, so they come after any styles
			// already in the head.
			articleContent = articleContent.substring(0, headEnd) + "<meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" />" + style
					+ articleContent.substring(headEnd);
		}
		
		if (UserPreferences.isDarkTheme(owner.view)) {
			if (articleContent == null)
				throw new IllegalArgumentException("Argument articleContent can't be null.");
			// The end of the head is searched again because the first insertion moved it, so the
			// dark colours land after the font styles.
			int nightHeadEnd = articleContent.indexOf("</head>");
			if (nightHeadEnd != -1) {
				articleContent = articleContent.substring(0, nightHeadEnd)
						+ "<style type=\"text/css\">body, #readOverlay { background-color: #000; color: #fff; } a, .style-newspaper #readInner a { color: #9DD83E; }</style>"
						+ articleContent.substring(nightHeadEnd);
			}
		}
		
		if (UserPreferences.isPagedReadingEnabled(owner.view)) {
			// Paging styles need the article URL and the view size. The paging flag is set in both
			// branches so it matches the HTML that is shown.
			String baseUrl = owner.owner.articleHolder.getUrl();
			articleContent = ArticleWebView.injectPagingStyles(baseUrl, articleContent, viewWidth, viewHeight);
			owner.owner.webView.setPagingEnabled(true);
		} else
			owner.owner.webView.setPagingEnabled(false);
		
		
		owner.owner.webView.setTextListener(owner.view);
		ViewArticle.showHtml(owner.view, articleContent);
	}
}
