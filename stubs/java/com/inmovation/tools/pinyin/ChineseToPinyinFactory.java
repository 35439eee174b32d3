/*
 * Stand-in for the in-house com.inmovation utility library (not served): where the pinyin
 * converter and the sorting mode are had.
 */
package com.inmovation.tools.pinyin;

public class ChineseToPinyinFactory {

    /** The sorting mode that name lists follow. */
    public static ChineseType mChineseType = ChineseType.HANZI;

    private static final ChineseToPinyin CONVERTER = new ChineseToPinyin();

    public static ChineseToPinyin getChineseToPinyin() {
        return CONVERTER;
    }
}
