/*
 * Drop-down menu made of a PopupWindow that holds a ListView inside a LinearLayout. Callers add
 * entries (an icon resource and a title) with addView and then call one of the show methods. The
 * first show creates the adapter, which reads the shared mItems list and recycles row views
 * through a holder. Item clicks go straight to the ListView's listener, with positions in the
 * order the entries were added.
 */
package com.evlevio.myctu.tca.widgets.ab;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ActionBar的下拉菜单视图
 *
 */
public class AB_PopupView {
	Context context;
	ListView mItemListView;
	PopupWindow mPopupWindow;
	AdapterView.OnItemClickListener onItemClickListener;
	LayoutInflater mInflater;
	/** 菜单项集合 */
	List<PopupItem> mItems = new ArrayList<PopupItem>();
	ItemAdapter mItemAdapter;

	public AB_PopupView(Context context) {
		initView(context);
	}

	private void initView(Context context) {
		/** 定义弹出菜单的根LinearLayout */
		LinearLayout convertView = new LinearLayout(context);
		mItemListView = new ListView(convertView.getContext());
		mItemListView.setDivider(context.getResources().getDrawable(
				R.drawable.ab_popup_line));
		mItemListView.setBackgroundResource(R.drawable.popup_bg_normal);
		mItemListView.setDividerHeight(1);
		mInflater = LayoutInflater.from(context);
		// [leftMargin,topMargin,rightMargin,bottomMargin]
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Sets 5 px margins on the left and right and none on the top or bottom.
		mParams.setMargins(5, 0, 5, 0);
		mItemListView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		convertView.addView(mItemListView, mParams);
		int poputwindow_item_width = (int) context.getResources()
				.getDimension(R.dimen.ab_popup_item_width);
		// The width comes from a fixed dimension; the height wraps the list.
		mPopupWindow = new PopupWindow(convertView, poputwindow_item_width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background drawable, together with setFocusable(true), lets the popup
		// close on an outside touch or the back key.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.ab_popup_theme);
	}

	/**
	 * 添加条目
	 * 
	 * @param shortcut
	 *            快捷选项图标资源
	 * @param title
	 *            标题
	 */
	public void addView(int shortcut, String title) {
		// Entries are only ever appended; nothing in this class removes them.
		mItems.add(new PopupItem(shortcut, title));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		// The listener is attached directly to the list, so the position it receives matches the
		// order of addView calls.
		mItemListView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Creates the adapter once, on the first show; later shows reuse it.
	 */
	private void setListView() {
		if (null == mItemAdapter) {
			mItemAdapter = new ItemAdapter();
			mItemListView.setAdapter(mItemAdapter);
		}
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		setListView();
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		setListView();
		mPopupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	public void showAsDropDown(View anchor) {
		setListView();
		mPopupWindow.showAsDropDown(anchor);
	}

	class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so click handlers must use the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder cell;
			// A new row is inflated and its child views are cached in a holder stored as its tag;
			// a recycled row gets its holder back from that tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ab_popup_item, null);
				cell = new ViewHolder();
				cell.shortcut = (TextView) convertView
						.findViewById(R.id.shortcut);
				cell.text = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(cell);
			} else {
				cell = (ViewHolder) convertView.getTag();
			}
			PopupItem item = mItems.get(position);
			cell.text.setText(item.text);
			/** 添加菜单快捷值定义 */
			cell.shortcut.setBackgroundResource(item.shortcutRid);
			return convertView;
		}

		class ViewHolder {
			TextView shortcut;
			TextView text;
		}

	}

	/**
	 * PopupItem：快捷菜单项图标资源及文字
	 */
	public class PopupItem {
		/**
		 * An inner, non-static class, so each instance is tied to an AB_PopupView.
		 */
		public PopupItem(int rid, String text) {
			this.shortcutRid = rid;
			this.text = text;
		}

		public int shortcutRid;

		public String text;
	}

}
