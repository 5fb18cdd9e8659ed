/*
 * Scans by code point, so characters stored as surrogate pairs are tested whole; charCount
 * advances the index by 2 for them and by 1 otherwise.
 */
package com.peltavo.ihv.view.emojiFilter;

/**
 * 表情过滤
 */
public class EmojiFilter {

    /**
     * 判断字符串中是否含有表情
     */
    public static boolean isEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0xFE0F) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
