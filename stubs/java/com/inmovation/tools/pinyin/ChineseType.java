/*
 * Stand-in for the in-house com.inmovation utility library (not served): how names are sorted and
 * indexed, by their Chinese characters' full spelling (HANZI) or by the pinyin converter.
 */
package com.inmovation.tools.pinyin;

public enum ChineseType {
    HANZI,
    PINYIN
}
