/*
 * Stand-in for pinyin4android (not served): Chinese characters to pinyin, handed on to pinyin4j.
 */
package com.pinyin4android;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

    /**
     * The pinyin of text, lower case and without tones, one syllable per Chinese character
     * (its first reading), syllables and words separated by single spaces: "中国" gives "zhong guo". Runs of other
     * characters are kept as one word: "中a1" gives "zhong a1". Null for null.
     */
    public static String toPinyin(Context context, String text) {
        if (text == null) {
            return null;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder result = new StringBuilder();
        boolean inWord = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                inWord = false;
                continue;
            }
            String[] readings;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            if (readings != null && readings.length > 0) {
                if (result.length() > 0) {
                    result.append(' ');
                }
                result.append(readings[0]);
                inWord = false;
            } else {
                if (!inWord && result.length() > 0) {
                    result.append(' ');
                }
                result.append(c);
                inWord = true;
            }
        }
        return result.toString();
    }
}
