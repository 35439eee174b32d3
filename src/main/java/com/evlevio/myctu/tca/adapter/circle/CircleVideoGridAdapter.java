/*
 * Fills a GridView with local videos and makes the tapped one the single checked cell. Thumbnails
 * are decoded on one background thread, then cached in a map and set on the main thread. The
 * ImageView's tag holds the path that cell is waiting for, so a recycled cell ignores a thumbnail
 * meant for an earlier video. The handler given at construction receives BOTTOM_SHOW after every
 * tap. The parent passed to getView must be a GridView, or the casts fail.
 */
package com.evlevio.myctu.tca.adapter.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.VideoEntity;
import com.evlevio.myctu.tca.ui.common.VideoGridActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地视频列表: one cell per video with its thumbnail, title and length. Tapping a cell checks it in
 * the grid (one at a time) and tells the screen to show its bottom bar (BOTTOM_SHOW).
 */
public class CircleVideoGridAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	List<VideoEntity> list;
	Handler handler;
	/**
	 * Thumbnails are decoded off the main thread once per path.
	 */
	Map<String, Bitmap> thumbs = new HashMap<String, Bitmap>();
	/**
	 * A single thread decodes the thumbnails one at a time, in the order the cells ask for them.
	 */
	ExecutorService worker = Executors.newSingleThreadExecutor();
	Handler mainHandler = new Handler(Looper.getMainLooper());

	public CircleVideoGridAdapter(Context context, List<VideoEntity> list, Handler handler) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.circle_item_video_grid, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.circle_item_video_img);
			holder.title = (TextView) convertView.findViewById(R.id.circle_item_video_title);
			holder.time = (TextView) convertView.findViewById(R.id.circle_item_video_time);
			holder.check = convertView.findViewById(R.id.circle_item_video_check);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		VideoEntity video = list.get(position);
		holder.title.setText(video.getTitle());
		holder.time.setText(video.getDuration());
		GridView grid = (GridView) parent;
		// The check mark follows the grid's own checked state, so it is recomputed on every bind
		// rather than kept in the row.
		holder.check.setVisibility(grid.isItemChecked(position) ? View.VISIBLE : View.GONE);
		setThumb(holder.img, video.getPath());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GridView grid = (GridView) parent;
				// Choice mode is switched on at the first tap, because setItemChecked has no
				// effect under CHOICE_MODE_NONE. Single mode also unchecks the previous cell.
				if (grid.getChoiceMode() == AbsListView.CHOICE_MODE_NONE) {
					grid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
				}
				grid.setItemChecked(position, true);
				// Rebinds all cells so the old check mark disappears and the new one shows.
				notifyDataSetChanged();
				handler.sendEmptyMessage(VideoGridActivity.BOTTOM_SHOW);
			}
		});
		return convertView;
	}

	private void setThumb(final ImageView img, final String path) {
		// The tag is set before the cache check, so a decode still pending for this view's
		// previous path no longer matches it.
		img.setTag(path);
		Bitmap bitmap = thumbs.get(path);
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
			return;
		}
		// The cache fills only when a decode finishes, so a cell rebound before then queues the
		// same path again.
		img.setImageResource(R.drawable.pic_default_bg);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				// A temporary VideoEntity carrying this path is built only to call its getBitmap.
				final Bitmap thumb = new VideoEntity("", path, 0, 0).getBitmap();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null decode caches nothing, so the placeholder stays and the next bind
						// of that path tries again.
						if (thumb != null) {
							thumbs.put(path, thumb);
							// Only the cell still waiting for this path takes the picture.
							if (path.equals(img.getTag())) {
								img.setImageBitmap(thumb);
							}
						}
					}
				});
			}
		});
	}

	class Holder {
		ImageView img;
		TextView title, time;
		View check;
	}
}
