/*
 * Shows a topic's attachment images, taken from the launching intent, as a horizontal thumbnail
 * strip with one large preview and an "index/total" counter. The selected index lives in
 * currentItem, which the strip's scroll listener, item taps and the left and right buttons all
 * update. Scroll and tap changes go through setImageView, which refreshes the counter and the
 * strip, then asks the async loader for the image. A placeholder and spinner show until a bitmap
 * arrives. Callbacks for an index that is no longer selected are dropped, so a slow load cannot
 * overwrite a newer choice.
 */
package com.evlevio.myctu.tca.ui.train;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.MJTopicListEntity;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.ImageLoadCallBack;

import java.util.Map;

public class TrainPhotoActivity extends BaseActivity {

	public final static String TAG = "TrainPhotoActivity";
	
	
	private ImageView mImg;
	private ProgressBar mProgress;
	private MJTopicListEntity topicEntity;
	/**
	 * Positions from the strip are used directly as keys here, so the map should hold keys 0 to
	 * size-1.
	 */
	private Map<Integer,IAttachmentEntity> attachmenturlMap;
	private AsyncImageLoaderManager loader;
	private MyRecyclerView mRecyclerView;
	private GalleryAdapter mAdapter;
	private TextView dots_text;
	private MActionBar mActionBar;
	
	/**
	 * The selected position, shared by the scroll listener, item clicks, the arrow buttons and the
	 * load callback's staleness check.
	 */
	private int currentItem = 0;
	private int sizeItems = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_photo_recyclerview);
	}
	

	@Override
	public void init() {
		// Reads the topic and the start index; initView's strip adapter and counter use
		// attachmenturlMap and sizeItems, so these must be set before it runs.
		topicEntity = (MJTopicListEntity) getIntent().getSerializableExtra("intent_obj");
		attachmenturlMap = topicEntity.getAttachmentUrlList2();
		// Start index, or 0 when the extra is absent.
		currentItem = getIntent().getIntExtra("intent_arg1",0);
		sizeItems = getSize();
	}

	@Override
	public void initView() {
		loader = new AsyncImageLoaderManager(this);
		mActionBar = (MActionBar)findViewById(R.id.actionbar);
		initMActionBar();
		initRecyclerView();
		dots_text = (TextView) findViewById(R.id.dots_text);
		setDotText(currentItem);
		
		
		findViewById(R.id.recyclerview_btn_left).setOnClickListener(this);
		findViewById(R.id.recyclerview_btn_right).setOnClickListener(this);
	}

	
	private void initMActionBar() {
		mActionBar.setTitle("相册");
		mActionBar.setBackgroundColor(getResources().getColor(R.color.black));
		mActionBar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionBar.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}


	@Override
	public void initHandleMessage() {
		
	}

	@Override
	public void initData() {
		// Brings the start index into view in the strip.
		mRecyclerView.scrollToPosition(currentItem);
	}
	

	private void initRecyclerView() {
		mImg = (ImageView) findViewById(R.id.id_content);  //imageview 
		mProgress = (ProgressBar) findViewById(R.id.id_content_Progress);
		mRecyclerView = (MyRecyclerView) findViewById(R.id.id_recyclerview_horizontal);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mAdapter = new GalleryAdapter(this, attachmenturlMap, loader);
		mRecyclerView.setAdapter(mAdapter);
		
		
		// Scrolling makes the item reported by the strip the selection and loads it into the large
		// view.
		mRecyclerView.setOnItemScrollChangeListener(new MyRecyclerView.OnItemScrollChangeListener() {
			@Override
			public void onChange(View view, int position) {
				currentItem = position;
				setImageView(mImg, mProgress, currentItem);
			}
		});
		
		
		mAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
				currentItem = position;
				setImageView(mImg, mProgress, position);
			}
		});
		
		
		// horizontal divider
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
	}
	/**
	 * 
	 * 选择器的下标点更新
	 *
	 * @param currentItem
	 */
	private void setDotText(int currentItem) {
		// Example: currentItem 0 with 5 images gives "1/5"; with no images it shows "1/0".
		dots_text.setText((currentItem+1)+"/"+sizeItems);
	}

	private int getSize() {
		return attachmenturlMap == null ? 0 : attachmenturlMap.size();
	}
	
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.recyclerview_btn_left:
			// Stops at the first image with a toast instead of going below 0. The arrow buttons
			// only move currentItem and scroll the strip; the large image changes only through the
			// strip's listeners.
			if (currentItem > 0) {
				currentItem--;
				mRecyclerView.scrollToPosition(currentItem);
			}
			else{
				ToastUtil.getMyToast().show(context,"第一张了");
			}
			break;

		case R.id.recyclerview_btn_right:
			// Example with 5 images: at index 4 the test 4 > 4 fails and the last-image toast
			// shows; with no images, -1 > 0 fails too.
			if (sizeItems -1 > currentItem) {
				currentItem++;
				mRecyclerView.scrollToPosition(currentItem);
			}
			else{
				ToastUtil.getMyToast().show(context,"最后一张了");
			}
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Replaces the default close animation with none for the screen underneath and alpha_out
		// for this one; it must come right after finish().
		overridePendingTransition(0,R.animator.alpha_out);
	}
	
	public int getCurrentPosition() {
		return currentItem;
	}
	
	
	
	private void setImageView(final ImageView img,final  ProgressBar progress, final int position) {
		// Uses the field, which both callers set to position just before this call.
		setDotText(currentItem);
		// Rebinds every strip item on each selection change.
		mAdapter.notifyDataSetChanged();
		IAttachmentEntity attachment = attachmenturlMap.get(position);
		ImageObserver observer = new ImageObserver(attachment.getResourceId(), attachment.getAttachmentUrl());
		observer.setType(1);
		// A non-null return is treated as an immediate hit; otherwise the callback supplies the
		// bitmap later.
		Bitmap bitmap = loader.loadImageWithFile(observer, new ImageLoadCallBack() {
			
			@Override
			public void imageLoaded(ImageObserver observer) {
				// Example: tap 2, then tap 3 before image 2 finishes; when image 2 arrives,
				// currentItem is 3, so it is ignored and the placeholder for 3 stays.
				if (position != currentItem) {
					return;
				}
				img.setImageBitmap(observer.getBitmap());
				progress.setVisibility(View.GONE);
			}
		});
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
			progress.setVisibility(View.GONE);
		}else{
			// Placeholder and visible spinner stay until the callback sets the real bitmap.
			img.setImageResource(R.drawable.picture_icon_picdefault);
			progress.setVisibility(View.VISIBLE);
		}
	}

}
