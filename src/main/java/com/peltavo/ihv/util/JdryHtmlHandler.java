/*
 * Turns HTML into plain text with regex replacements and decodes five common entities.
 */
package com.peltavo.ihv.util;

/**
 * html内容处理
 */
public class JdryHtmlHandler {
    /**
     * 去掉html标签（含script、style），把常用转义字符还原，返回纯文本
     */
    public static String removeHtmlTag(String html) {
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)<br\\s*/?>|</p>", "\n")
                .replaceAll("<[^>]*>", "");
        // &amp; is decoded last, so "&amp;lt;" becomes "&lt;" rather than "<".
        return text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&").trim();
    }

    /**
     * 去掉空的html标签及残留标签，返回纯文本
     */
    public static String delEmptyHtml(String html) {
        // Collapses blank-line runs: "a\n \n\nb" becomes "a\nb".
        return removeHtmlTag(html).replaceAll("\\n\\s*\\n+", "\n");
    }
}
