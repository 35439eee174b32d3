/*
 * Opens a full-screen, swipeable pager over a topic's attachment images, starting at the index
 * passed in the intent and showing an "index/total" counter. Each page is inflated on demand with
 * a zoomable PhotoView, whose large image comes from the async loader with a placeholder and
 * spinner while it loads. A page can be destroyed before its image arrives, so the load callback
 * finds the page's views again by tag inside the pager instead of holding them. Page selection
 * updates currentItem, which both the counter and the detail button read. The detail button opens
 * the topic mapped to that index.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.ITcaLargetImage;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.MJTopicListEntity;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.ImageLoadCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

/**
 * 
 * 图片查看 
 *
 */
public class TrainPhotoLookActivity extends BaseActivity {

	public final static String TAG = "TrainPhotoLookActivity";
	
	ViewPager viewpager;
	List<String> pathList;
	LinearLayout layout;
	TextView dots_text;
	
	int currentItem = 0;
	int sizeItems = 0;
	ImageButton btn_back;
	ImageButton btn_look;
	MJTopicListEntity topicEntity;
	Map<Integer,IAttachmentEntity> filenameList;
	
	/**
	 * 需要查看详情的 map集合
	 */
	Map<Integer,ITopicEntity> topicMap = new HashMap<Integer, ITopicEntity>();
	
	/**
	 * Page data keyed by page position: getCount reports its size and instantiateItem looks up the
	 * position directly, so keys should run from 0 to size-1.
	 */
	Map<Integer,IAttachmentEntity> attachmenturlMap;
	AsyncImageLoaderManager loader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_photo_look);
	}
	

	@Override
	public void init() {
		// Reads the topic, its two position-keyed maps and the start index (0 if absent);
		// initView's adapter and counter depend on all of these.
		topicEntity = (MJTopicListEntity) getIntent().getSerializableExtra("intent_obj");
		topicMap = topicEntity.getAttachmenTopiclList();
		attachmenturlMap = topicEntity.getAttachmentUrlList();
		currentItem = getIntent().getIntExtra("intent_arg1",0);
		sizeItems = getSize();
	}

	@Override
	public void initView() {
		dots_text = (TextView) findViewById(R.id.dots_text);  
		loader = new AsyncImageLoaderManager(this);
		viewpager = (ViewPager) findViewById(R.id.iviewpager);
		layout = (LinearLayout) findViewById(R.id.dots_layout);

		// The adapter has to be set before the setCurrentItem call below, or the start index
		// cannot be applied.
		viewpager.setAdapter(new InPagerAdapter());
		viewpager.addOnPageChangeListener(new InPageChangedListener());
		
		initTopView();
		viewpager.setCurrentItem(currentItem);
		// Sets the counter for the start page directly rather than relying on the page listener.
		setDotText(currentItem);
	}

	@Override
	public void initHandleMessage() {
		
	}

	@Override
	public void initData() {
		
	}
	
	private void initTopView() {
		btn_back= (ImageButton) findViewById(R.id.btn_back);
		btn_look= (ImageButton) findViewById(R.id.btn_look);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,TrainTopicDetailActivityCard.class);
				// topicMap shares the pager's position keys, so this passes the topic paired with
				// the visible page.
				intent.putExtra("intent_obj",topicMap.get(currentItem));
				startActivity(intent);
			}
		});
		
		
	}
	class ViewHolder {
		PhotoView photoView;
		ProgressBar progress;
	}
	/** 内部类，数据适配器 */
	class InPagerAdapter extends PagerAdapter {

		LayoutInflater mInflater;
		
		public InPagerAdapter() {

			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() { // 取得页面数量
			return attachmenturlMap == null ? 0 : attachmenturlMap.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent; the addView call below supplies the width and height.
			View view = mInflater.inflate(R.layout.item_picturelook, null);
			ViewHolder holder = new ViewHolder();
			holder.photoView = (PhotoView) view.findViewById(R.id.inphotoview);
			holder.progress = (ProgressBar)view.findViewById(R.id.inProgress);
			IAttachmentEntity attachment = attachmenturlMap.get(position);
			// Builds the large-image descriptor with the application context rather than the
			// activity.
			ITcaLargetImage image =  attachment.getLargetImage(TrainPhotoLookActivity.this.getApplicationContext());
			ImageObserver observer = image.getImageObserver();
			
			// The tags let the callback find these views later; the progress bar's tag gets a "1"
			// suffix so the two lookups do not return the same view.
			holder.photoView.setTag(observer.getTag());
			holder.progress.setTag(observer.getTag()+"1");
			Bitmap bitmap =  loader.loadImageWithFile(observer, new ImageLoadCallBack() {
				
				@Override
				public void imageLoaded(ImageObserver observer) {
					// Looks the views up when the callback fires: if the page was destroyed, the
					// lookup returns null and the result is skipped; the spinner is hidden even
					// when no bitmap came back.
					PhotoView view = (PhotoView) viewpager.findViewWithTag(observer.getTag());
					if (view != null && observer.getBitmap() != null) {
						view.setImageBitmap(observer.getBitmap());
					}
					
					ProgressBar pro = (ProgressBar) viewpager.findViewWithTag(observer.getTag()+"1");
					if (pro != null) {
						pro.setVisibility(View.GONE);
					}
				}
			});
			if (null != bitmap) {
				holder.photoView.setImageBitmap(bitmap);
				holder.progress.setVisibility(View.GONE);
			}else{
				holder.photoView.setImageResource(R.drawable.picture_icon_picdefault);
				holder.progress.setVisibility(View.VISIBLE);
			}
			// -1, -1 are MATCH_PARENT for width and height.
			container.addView(view, -1, -1);
			return view;

		}

		/**
		 * Removes the page view that instantiateItem added and returned.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so comparing identity is
			// enough.
			return view == object;
		}

	}
	
	class InPageChangedListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Keeps currentItem in step with the visible page for the counter and the detail button.
		 */
		public void onPageSelected(int arg0) {
			currentItem = arg0;
			setDotText(currentItem);
		}

	}
	
	/**
	 * The buttons in this screen use their own listeners, so this does nothing.
	 */
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void finish() {
		super.finish();
		// No animation for the screen underneath and alpha_out for this one; it must come right
		// after finish().
		overridePendingTransition(0,R.animator.alpha_out);
	}
	/**
	 * 
	 * 选择器的下标点更新
	 *
	 * @param currentItem
	 */
	private void setDotText(int currentItem) {
		// Example: page index 2 of 6 shows "3/6".
		dots_text.setText((currentItem+1)+"/"+sizeItems);
	}

	private int getSize() {
		// Same count the adapter reports as its page count.
		return attachmenturlMap == null ? 0 : attachmenturlMap.size();
	}
	
}
