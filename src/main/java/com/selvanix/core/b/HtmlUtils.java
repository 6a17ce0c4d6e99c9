package com.selvanix.core.b;

import android.text.Html;

public class HtmlUtils {

    /**
     * Characters outside printable ASCII, including newline and tab, become numeric entities, and
     * each half of a surrogate pair is escaped separately. In a run of spaces all but the last
     * become &nbsp;, so three spaces give "&nbsp;&nbsp; ".
     */
    private static void appendEscaped(StringBuilder out, CharSequence text, int next, int end) {
        for (int i = next; i < end; i++) {
            char c = text.charAt(i);
            String cStr = "";
            if (c == '<') {
                cStr = "&lt;";
            } else if (c == '>') {
                cStr = "&gt;";
            } else if (c == '&') {
                cStr = "&amp;";
            } else if (c > 0x7E || c < ' ') {
                cStr = "&#" + (int) c + ";";
            } else if (c == ' ') {
                while (i + 1 < end && text.charAt(i + 1) == ' ') {
                    out.append("&nbsp;");
                    i++;
                }
                cStr = " ";
            } else {
                out.append(c);
            }
            out.append(cStr);
        }
    }

    /**
     * text must not be null.
     */
    public static String escapeHtml(CharSequence text) {
        StringBuilder out = new StringBuilder();
        appendEscaped(out, text, 0, text.length());
        return out.toString();
    }

    public static String unescapeHtml(String text) {
        try {
            // Newlines become <br /> first, because fromHtml collapses plain whitespace and would
            // drop them.
            text = text.replaceAll("(\r\n|\n)", "<br />");// 将"\r\n"或"\n"替换成"<br />"
            return Html.fromHtml(text).toString();// 将<.*?>替换成""，并且将&xxx;实体字符替换成相应代码值
        } catch (RuntimeException e) {
            e.printStackTrace();
            // On failure the text comes back with the <br /> replacements already applied.
            return text;
        }
    }


}
