/*
 * Shows a grid of local images, each with a checkbox, and lets a tap on the image select or
 * deselect it, up to a cap that defaults to 9. Selection state is kept in two places: the
 * isSelected flag on each ImageItemEntity and the public map keyed by image path. addItem and
 * removeItem update both together, notify the optional TextCallback, and redraw the grid. isCanAdd
 * decides between adding and refusing with a toast, and handleClick sends already selected items
 * to removal instead.
 */
package com.evlevio.myctu.tca.adapter.circle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.ImageItemEntity;
import com.inmovation.tools.ToastUtils;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相片列表页adapter
 * 
 */
public class Circle_ImageGridAdapter extends BaseAdapter {
	AsyncImageLoaderManager loader;
	Activity act;
	int height;
	int width;
	String filepath;
	List<ImageItemEntity> dataList;
	Handler handler;
	private TextCallback textcallback = null;
	final String TAG = getClass().getSimpleName();
	/**
	 * Keys and values are both the image path. Its size, not a count of isSelected flags, is what
	 * isCanAdd compares with the cap, so entries placed here from outside also count toward the
	 * limit.
	 */
	public Map<String, String> map = new HashMap<String, String>();
	private Handler mHandler;
	int max_photo_nums = 9;
	View parentview;

	public Circle_ImageGridAdapter(Activity act, List<ImageItemEntity> list,
			View view) {
		this.act = act;
		this.dataList = list;
		this.parentview = view;
		// Also creates the image loader that getView uses, so it has to run before any row is
		// bound.
		computeWidthHeight(act);
	}

	/**
	 * A negative value is ignored and the previous cap is kept. Zero is accepted, and then every
	 * unselected tap is refused with the toast, because 0 < 0 is false.
	 */
	public void setMaxPhotoNums(int nums) {
		if (nums >= 0) {
			max_photo_nums = nums;
		}
	}

	public interface TextCallback {
		public void onSelectPath(String path);

		public void onRemovetPath(String path);
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	// 计算宽度和高度
	private void computeWidthHeight(Context context) {
		width = (int) (act.getResources()
				.getDimension(R.dimen.image_max_width));
		height = CommonMethod.getImageHeightBy(width);

		loader = new AsyncImageLoaderManager();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are reached through dataList by position; no item object is exposed here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (CheckBox) convertView
					.findViewById(R.id.isselected);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The checkbox is disabled so it only displays state; selection changes only through the
		// image click listener.
		holder.selected.setEnabled(false);
		// Reset to the placeholder first so a recycled view does not keep showing the previous
		// row's bitmap while the new one loads.
		holder.iv.setImageResource(R.drawable.pic_default_bg);

		ImageItemEntity item = dataList.get(position);
		// 本地图片
		String sourcePath = item.imagePath;
		holder.iv.setTag(item.imagePath);
		loader.loadImage(sourcePath, holder.iv,parentview);
		holder.selected.setChecked(item.isSelected);
		// A fresh listener is attached on every bind and replaces the one from the row this view
		// showed before, so clicks act on the current position.
		handleClick(holder, position);
		return convertView;
	}

	class Holder {
		private ImageView iv;
		private CheckBox selected;
	}

	private void handleClick(Holder holder, final int position) {
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entity is read again at click time through the captured position, so it
				// reflects the current flag.
				ImageItemEntity item = dataList.get(position);
				// A selected item goes to removeItem. An unselected item at the cap only gets the
				// toast.
				if (isCanAdd(item)) {
					addItem(item);
				}else if (item.isSelected) {
					removeItem(item);
				}

			}
		});
	}

	private void addItem(ImageItemEntity item) {
		item.isSelected = true;
		map.put(item.imagePath, item.imagePath);
		if (textcallback != null) {
			textcallback.onSelectPath(item.imagePath);
		}
		// Redraws so every row's checkbox matches the new isSelected flag.
		notifyDataSetChanged();
	}

	private void removeItem(ImageItemEntity item) {
		item.isSelected = false;
		map.remove(item.imagePath);
		if (textcallback != null) {
			textcallback.onRemovetPath(item.imagePath);
		}
		notifyDataSetChanged();
	}

	// 是否能添加图片
	private boolean isCanAdd(ImageItemEntity entity) {
		// Returns true only for an unselected item while the map holds fewer entries than the cap.
		// A selected item returns false with no toast, which lets handleClick remove it. For
		// example, with a cap of 9 and 9 paths already in the map, the toast shows "最多选择9张图片" and
		// nothing is added.
		boolean ret = false;
		if (!entity.isSelected) {
			int size = map.size();
			if (size < max_photo_nums)
				ret = true;
			else {
				ToastUtils.show(act, "最多选择" + max_photo_nums + "张图片");
			}
		}
		return ret;
	}
}
