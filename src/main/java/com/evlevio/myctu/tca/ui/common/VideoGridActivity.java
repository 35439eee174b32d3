/*
 * Lets the user pick one local video and either play it or return it to the caller. initData
 * starts a SearchLocalVideo task. Its background step queries the media store for external videos
 * sorted by title and keeps those whose isGreateMaxValue() is false. It both returns them and
 * appends them to the list field, and onPostExecute binds the returned entries to the grid through
 * CircleVideoGridAdapter, which is also given the handler. Both buttons read the grid's checked
 * position as an index into list, and that index lines up because list and the adapter get the
 * same entries in the same order, as long as list held nothing beforehand.
 */
package com.evlevio.myctu.tca.ui.common;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.CircleVideoGridAdapter;
import com.evlevio.myctu.tca.entity.circle.VideoEntity;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;

import java.util.ArrayList;
import java.util.List;

public class VideoGridActivity extends BaseActivity{

	/**
	 * Written by the background task through initVideoList and read by both button listeners on
	 * the UI thread.
	 */
	List<VideoEntity> list = new ArrayList<VideoEntity>();
	GridView gridview;
	Button viewbtn;
	Button completebtn;
	MActionBar mActionBar;
	View video_bottom;
	/**
	 * Message code that handler reacts to by revealing the bottom bar; the adapter receives
	 * handler and so can send it.
	 */
	public static final int BOTTOM_SHOW = 0x11;
	public static final int LOAD_SUCCESS = 0x22;
	CircleVideoGridAdapter circleVideoGridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.circle_video_grid);
	}

	@Override
	public void initView() {
		mActionBar = (MActionBar)findViewById(R.id.actionbar);
		setActionBar();
		gridview = (GridView)findViewById(R.id.gridview);
		viewbtn = (Button)findViewById(R.id.viewbtn);
		completebtn = (Button)findViewById(R.id.completebtn);
		video_bottom = findViewById(R.id.video_bottom);
		initEvent();
	}

	private void initEvent(){
		viewbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// Does nothing until an item is checked; the lint suppression covers
				// getCheckedItemCount, which only exists from API level 11.
				if(gridview.getCheckedItemCount()!=0){
					VideoEntity video = list.get(gridview.getCheckedItemPosition());
					if(video!=null){

						// The entry's path and title go to the play screen, and this activity
						// stays open underneath.
						ScreenManager.getInstance().toVideoPlayUI(context, video.getPath(), video.getTitle());
					}
				}
			}
		});

		completebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View view) {
				// Same guard as the view button, but here the checked entry is handed back to the
				// caller under "video_data" and the activity closes with RESULT_OK.
				if(gridview.getCheckedItemCount()!=0){
					VideoEntity videoEntity = list.get(gridview.getCheckedItemPosition());

					Intent data = new Intent();
					data.putExtra("video_data", videoEntity);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	@Override
	public void initHandleMessage() {

	}

	@Override
	public void init() {

	}

	/**
	 * Built at construction, so it is tied to the main thread's looper, and the visibility change
	 * it makes is safe from any sender. The check skips the call when the bar is already visible.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case BOTTOM_SHOW:
					if(video_bottom.getVisibility()!=View.VISIBLE){
						video_bottom.setVisibility(View.VISIBLE);
					}
					break;
			}
		}

		;
	};

	@Override
	public void initData() {
		SearchLocalVideo searchLocalVideo = new SearchLocalVideo(this);
		searchLocalVideo.execute();
	}

	/**
	 * Runs on the AsyncTask's worker thread. For example, four rows with one flagged by
	 * isGreateMaxValue() give a returned list of three, and those same three are appended to list.
	 */
	private List<VideoEntity> initVideoList(){
		List<VideoEntity> lists = new ArrayList<VideoEntity>();
		ContentResolver contentResolver = getContentResolver();
		String[] projection = {
				MediaStore.Video.Media.TITLE,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.MIME_TYPE
		};

		Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.TITLE);
		// Positions the cursor on the first row; the loop then visits exactly getCount() rows,
		// stepping with moveToNext after each one.
		cursor.moveToFirst();
		int fileNum = cursor.getCount();
		for (int counter = 0; counter < fileNum; counter++) {
			VideoEntity video = new VideoEntity(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)),
					cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)),
					cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)),
					cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
			if (!video.isGreateMaxValue()) {
				lists.add(video);
			}
			cursor.moveToNext();
		}
		cursor.close();
		// Appends rather than replaces, so a second run would add duplicate entries to list while
		// the grid only shows the newest result.
		list.addAll(lists);
		return lists;
	}

	@Override
	public void onClick(View view) {

	}

	protected void setActionBar(){
		mActionBar.setTitle("视频列表");
		mActionBar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	class SearchLocalVideo extends AsyncTask<Void, Integer, List<VideoEntity>> {

		private Context context;

		SearchLocalVideo(Context context){
			this.context = context;
		}

		@Override
		protected List<VideoEntity> doInBackground(Void... voids) {
			return initVideoList();
		}

		@Override
		protected void onPostExecute(List<VideoEntity> videoEntityList){
			// Runs on the UI thread once the query finishes; the context passed in is this
			// activity.
			circleVideoGridAdapter = new CircleVideoGridAdapter(context, videoEntityList, handler);
			gridview.setAdapter(circleVideoGridAdapter);
		}
	}
}
