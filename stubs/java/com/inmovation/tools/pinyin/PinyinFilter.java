/*
 * Stand-in for the in-house com.inmovation utility library (not served): a list filter that finds
 * names by their characters, their pinyin or the initials of their pinyin.
 */
package com.inmovation.tools.pinyin;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PinyinFilter extends Filter {

    private final List<Object> items;
    private final PinyinFilterAdatper adapter;

    /**
     * Filters a copy of items, taken now; each item is matched by its toString(). The matches go
     * to adapter.
     */
    public PinyinFilter(List<?> items, PinyinFilterAdatper adapter) {
        this.items = items == null ? new ArrayList<Object>() : new ArrayList<Object>(items);
        this.adapter = adapter;
    }

    /**
     * An empty query keeps every item. Otherwise an item is kept when its name contains the query
     * (ignoring case), or its pinyin or the initials of its pinyin contain it (spaces in the query
     * are ignored there): "张", "zhang", "zs" and "zhangs" all find "张三".
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
        List<Object> matches;
        if (query.length() == 0) {
            matches = new ArrayList<Object>(items);
        } else {
            String spelledQuery = query.replace(" ", "");
            ChineseToPinyin pinyin = ChineseToPinyinFactory.getChineseToPinyin();
            matches = new ArrayList<Object>();
            for (Object item : items) {
                String name = String.valueOf(item);
                String lower = name.toLowerCase(Locale.ROOT);
                if (lower.contains(query)
                        || pinyin.getFirstPinyin(lower).contains(spelledQuery)
                        || pinyin.getInitials(lower).contains(spelledQuery)) {
                    matches.add(item);
                }
            }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.setData((List) results.values);
        adapter.notifyDataSetChanged();
    }
}
