/*
 * Shows a four-column grid of icon-and-name entries. initData copies a map into two index-aligned
 * lists, and the inner adapter builds one cell per index from them. A tap passes the cell's grid
 * position to the registered listener, and that position is the entry's index in the map's
 * iteration order. initData can be called again at any time to replace every entry.
 */
package com.evlevio.myctu.tca.widgets.input;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The "+" panel of the chat footer: one icon with its name per entry, in the order given to
 * initData; a tap reports the entry's index.
 */
public class ChattingFooterMultiPanel extends GridView {

	public interface OnMultiItemClickListener {
		void onItemClick(int indexs);
	}

	private static final int COLUMNS = 4;

	/**
	 * names and icons always have the same length and share indexes: entry i's text is names[i]
	 * and its drawable is icons[i].
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<Integer> icons = new ArrayList<Integer>();
	private final ItemAdapter adapter = new ItemAdapter();
	/**
	 * May stay null; taps are then ignored.
	 */
	private OnMultiItemClickListener onMultiItemClickListener;

	public ChattingFooterMultiPanel(Context context) {
		this(context, null);
	}

	public ChattingFooterMultiPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(COLUMNS);
		setGravity(Gravity.CENTER);
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onMultiItemClickListener != null) {
					onMultiItemClickListener.onItemClick(position);
				}
			}
		});
	}

	/**
	 * @param items name to icon resource, in display order (a LinkedHashMap)
	 */
	public void initData(Map<String, Integer> items) {
		// Both lists are cleared before filling, so a second call replaces the entries instead of
		// appending; an empty map leaves an empty grid.
		names.clear();
		icons.clear();
		for (Map.Entry<String, Integer> entry : items.entrySet()) {
			names.add(entry.getKey());
			icons.add(entry.getValue());
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnMultiItemClickListener(OnMultiItemClickListener onMultiItemClickListener) {
		this.onMultiItemClickListener = onMultiItemClickListener;
	}

	/**
	 * Converts dp to whole pixels, rounded to nearest: at density 1.5, 12 dp gives 18.0 + 0.5 =
	 * 18.5, truncated to 18, and 1 dp gives 1.5 + 0.5 = 2.
	 */
	private int dp(float dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics()) + 0.5f);
	}

	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			// Each call builds a new cell: a 48 dp square icon over its name, with 12 dp of
			// padding above and below.
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, dp(12), 0, dp(12));
			ImageView icon = new ImageView(context);
			icon.setImageResource(icons.get(position));
			item.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
			TextView name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			name.setText(names.get(position));
			item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return item;
		}
	}
}
