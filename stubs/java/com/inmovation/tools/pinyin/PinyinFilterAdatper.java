/*
 * Stand-in for the in-house com.inmovation utility library (not served): an adapter that a
 * PinyinFilter hands its matches to.
 */
package com.inmovation.tools.pinyin;

import java.util.List;

public interface PinyinFilterAdatper {

    /** Replaces the shown items. */
    void setData(List list);

    void notifyDataSetChanged();
}
