/*
 * Builds a seven-column smiley grid. The constructor reads text-to-file pairs once through XMLUtil
 * into two index-aligned lists. The adapter draws a cell for each pair plus one trailing delete
 * cell. The click handler maps a position back to a smiley text or, past the last smiley, to
 * onDelete. Only one listener is kept, and without it taps do nothing.
 */
package com.evlevio.myctu.tca.widgets.input;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.utils.XMLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Smiley keyboard: every smiley of default_smiley_texts / default_smiley_imgs as a tap target, and
 * a delete key after the last one. A tap gives the smiley's text, the delete key onDelete.
 */
public class ChattingFooterSmilePanel extends GridView {

	/**
	 * 表情点击
	 */
	public interface OnSimleListener {
		/** The text of the tapped smiley, e.g. "[微笑]". */
		void onSimle(String smile);

		/** The delete key was tapped. */
		void onDelete();
	}

	private static final int COLUMNS = 7;

	private final List<String> smileTexts = new ArrayList<String>();
	private final List<String> smileFiles = new ArrayList<String>();
	private OnSimleListener onSimleListener;

	public ChattingFooterSmilePanel(Context context) {
		this(context, null);
	}

	public ChattingFooterSmilePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(COLUMNS);
		setGravity(Gravity.CENTER);
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// A failure while reading the smileys is only logged; any pairs added before it stay, and
		// the grid still shows at least the delete cell.
		try {
			Map<String, String> smiles = XMLUtil.obtainSmileFromArraysXML(context);
			for (Map.Entry<String, String> entry : smiles.entrySet()) {
				smileTexts.add(entry.getKey());
				smileFiles.add(entry.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setAdapter(new SmileAdapter());
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onSimleListener == null) {
					return;
				}
				// Positions 0 to size-1 are smileys, and the one extra position, equal to size, is
				// the delete cell: with 20 smileys there are 21 cells over three rows, and
				// position 20 deletes.
				if (position < smileTexts.size()) {
					onSimleListener.onSimle(smileTexts.get(position));
				} else {
					onSimleListener.onDelete();
				}
			}
		});
	}

	public void setOnSimleListener(OnSimleListener onSimleListener) {
		this.onSimleListener = onSimleListener;
	}

	private int dp(float dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics()) + 0.5f);
	}

	private class SmileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The smileys, then the delete key.
			return smileTexts.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The delete cell has no item, so it maps to null.
			return position < smileTexts.size() ? smileTexts.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
			if (position < smileTexts.size()) {
				// A recycled view is reused only if it is of the kind needed here, because smiley
				// cells are ImageViews and the delete cell is a TextView.
				ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
				imageView.setLayoutParams(lp);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setPadding(dp(6), dp(6), dp(6), dp(6));
				int resId = SmileHelper.getResidByName(context, smileFiles.get(position));
				// A missing resource clears the image, so a recycled cell never keeps the previous
				// smiley's picture.
				if (resId > 0) {
					imageView.setImageResource(resId);
				} else {
					imageView.setImageDrawable(null);
				}
				// The smiley text also serves as the accessibility label.
				imageView.setContentDescription(smileTexts.get(position));
				return imageView;
			}
			TextView delete = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			delete.setLayoutParams(lp);
			delete.setGravity(Gravity.CENTER);
			delete.setText("删除");
			return delete;
		}
	}
}
