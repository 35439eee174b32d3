/*
 * Stand-in for the in-house com.inmovation utility library (not served): spelling Chinese
 * characters in pinyin, handed on to pinyin4j.
 */
package com.inmovation.tools.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ChineseToPinyin {

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    ChineseToPinyin() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * text with each Chinese character replaced by its first (most common) reading, lower case and
     * without tones, e.g. "张三a" gives "zhangsana". Other characters stay as they are. Null for
     * null.
     */
    public String getFirstPinyin(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder spelled = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String syllable = spell(c);
            spelled.append(syllable != null ? syllable : String.valueOf(c));
        }
        return spelled.toString();
    }

    /** The first letters of the readings of the Chinese characters of text, e.g. "张三" gives "zs". */
    String getInitials(String text) {
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String syllable = spell(text.charAt(i));
            if (syllable != null && syllable.length() > 0) {
                initials.append(syllable.charAt(0));
            }
        }
        return initials.toString();
    }

    /** The first reading of c, or null when c is not a Chinese character. */
    private String spell(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new IllegalStateException(e);
        }
    }
}
