/*
 * Turns HTML into plain text: unescapeHtml decodes entities through Commons Lang, and
 * extractBodyText cuts out the body before Android's Html parser drops the markup.
 */
package pl.garvafen.instafetch.util;

public final class HtmlUtils
{
    public static String unescapeHtml(String s)
    {
        if (s == null)
            throw new IllegalArgumentException("Argument s can't be null.");

        if (s.length() == 0)
            return "";

        s = org.apache.commons.lang.StringEscapeUtils.unescapeHtml(s);

        return s;
    }

    public static String extractBodyText(String html)
    {
        if (html == null)
            throw new IllegalArgumentException("Argument html can't be null.");

        String tagName = "body";
        String beginTag = "<" + tagName + ">";
        String endTag = "</" + tagName + ">";

        // Only the exact lowercase "<body>" with no attributes matches; without it the whole
        // string is parsed, and without a closing tag the body runs to the end.
        int startIndex = html.indexOf(beginTag);
        int endIndex = -1;

        if (startIndex != -1)
        {
            endIndex = html.lastIndexOf(endTag);
            if (endIndex == -1)
                endIndex = html.length();

            html = html.substring(startIndex + beginTag.length(), endIndex);
        }

        html = android.text.Html.fromHtml(html).toString();

        return html;
    }
}
