/*
 * Full-screen pager over a serializable image list passed in the intent, opened at intent_index,
 * with a row of gray dots where the current page's dot turns white. init reads the extras, then
 * initData finds the views, builds the dots, attaches the adapter and page listener, and jumps to
 * the start index. Each page is inflated on demand and filled by AsyncImageLoaderManager. The
 * image shows at once when the loader returns a bitmap, or later in a callback that finds the
 * page's views by tag.
 */
package com.evlevio.myctu.tca.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITcaImage;
import com.evlevio.myctu.tca.entity.ITcaLargetImage;
import com.evlevio.myctu.tca.entity.MTcaLargetImage;
import com.evlevio.myctu.tca.helper.OpenImageHelper;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.ImageLoadCallBack;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PictureLookActivity extends BaseActivity {
	public static final String TAG = "PictureLookActivity";
	int index = 0;
	int width = 800;
	MTcaLargetImage images;
	AsyncImageLoaderManager mLoaderManager;
	ViewPager viewpager;
	LinearLayout layout;
	List<View> dotsList;
	MTrainBlueActionBar MTActionbar;
	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentViewID(R.layout.ui_picturelook);
	}

	@Override
	public void init() {
		images = (MTcaLargetImage) getIntent().getSerializableExtra(
				"intent_images");
		index = getIntent().getIntExtra("intent_index", 0);
	}

	@Override
	public void initView() {

	}
	
	@Override
	public void initHandleMessage() {
	}

	@Override
	public void initData() {
		MTActionbar = (MTrainBlueActionBar) this.findViewById(R.id.actionbar);
		mLoaderManager=new AsyncImageLoaderManager(mContext);
		viewpager = (ViewPager) this.findViewById(R.id.iviewpager);
		layout = (LinearLayout) this.findViewById(R.id.dots_layout);
		// Runs before setDotsSelected so that dotsList exists; with fewer than two images it stays
		// null and no dots appear.
		setDots();
		viewpager.setAdapter(new InPagerAdapter());
		viewpager.addOnPageChangeListener(new InPageChangedListener());
		viewpager.setCurrentItem(index);
		// Called directly because no page-change callback fires when the start item is already
		// current, as with index 0.
		setDotsSelected(viewpager.getCurrentItem());
		initMactionbar();
	}

	private void initMactionbar() {
		MTActionbar.setActionBarBg(R.color.black);
		MTActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		MTActionbar.setLeftOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// Only the action bar's left button is registered with this listener, so any click here
		// leaves the screen.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// No enter animation; the leaving screen uses alpha_out.
		this.overridePendingTransition(0, R.animator.alpha_out);
	}

	private void setDots() {
		if (images == null) {
			return;
		}
		int size = images.size();
		// Each image adds two 10x10 children: a dot kept in dotsList and a spacer. Three images
		// give 6 children in layout but 3 entries in dotsList, so positions still match page
		// indexes.
		if (size >= 2) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10, 10);
			dotsList = new ArrayList<View>();
			for (int i = 0; i < size; i++) {
				View dots = new View(this);
				dots.setLayoutParams(params);
				dots.setBackgroundColor(Color.GRAY);
				dotsList.add(dots);
				layout.addView(dots);
				View view = new View(this);
				view.setPadding(15, 5, 15, 5);
				view.setLayoutParams(params);
				layout.addView(view);
			}
		}
	}

	private void setDotsSelected(int position) {
		if (dotsList == null) {
			return;
		}
		int size = dotsList.size();
		for (int i = 0; i < size; i++) {
			if (position == i) {
				dotsList.get(i).setBackgroundColor(Color.WHITE);
			} else {
				dotsList.get(i).setBackgroundColor(Color.GRAY);
			}
		}
	}

	class InPageChangedListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			setDotsSelected(position);
		}
	}

	class InPagerAdapter extends PagerAdapter {
		LayoutInflater mInflater;
		AsyncImageLoaderManager mLoaderManager;

		public InPagerAdapter() {
			mInflater = LayoutInflater.from(mContext);
			mLoaderManager = new AsyncImageLoaderManager(context);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object.
			return view == object;
		}

		@Override
		public int getCount() {
			return images == null ? 0 : images.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View view = mInflater.inflate(R.layout.item_picturelook, null);
			ViewHolder holder = new ViewHolder();
			holder.photoView = (PhotoView) view.findViewById(R.id.inphotoview);
			holder.progress = (ProgressBar) view.findViewById(R.id.inProgress);
			ITcaLargetImage image = images.get(position);
			// Images with fileSource 1, or whose resourceId contains a dot, keep their own url;
			// the others get a URL that OpenImageHelper builds from resourceId, with 800 as its
			// second argument.
			if (image.fileSource == 1 || image.resourceId.contains(".")) {
				image.setUrl(image.url);
			} else {
				image.setUrl(OpenImageHelper.getUrl(image.resourceId, 800));
			}

			ITcaImage imageObserver = image.getImageObserver();
			holder.photoView.setTag(imageObserver.getTag());
			// The progress bar's tag is the image tag plus "1", so findViewWithTag in the callback
			// can tell the two views apart.
			holder.progress.setTag(imageObserver.getTag() + "1");
			Bitmap bitmap = mLoaderManager.loadImageWithFile(imageObserver,
					new ImageLoadCallBack() {
						@Override
						public void imageLoaded(ImageObserver observer) {
							// Views are looked up through the pager rather than captured, so a
							// page already removed by destroyItem is found as null and skipped.
							PhotoView photoView = (PhotoView) viewpager
									.findViewWithTag(observer.getTag());
							if (photoView != null && observer.getBitmap() != null) {
								photoView.setImageBitmap(observer.getBitmap());
							}
							ProgressBar pro = (ProgressBar) viewpager
									.findViewWithTag(observer.getTag() + "1");
							if (pro != null) {
								pro.setVisibility(View.GONE);
							}
						}
					});
			// A non-null return means the image is ready now; otherwise a placeholder and a
			// spinner show until the callback runs.
			if (bitmap != null) {
				holder.photoView.setImageBitmap(bitmap);
				holder.progress.setVisibility(View.GONE);
			} else {
				holder.photoView
						.setImageResource(R.drawable.picture_icon_picdefault);
				holder.progress.setVisibility(View.VISIBLE);
			}
			container.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			return view;
		}

		/**
		 * Removing the view pairs with addView in instantiateItem, so the pager holds only live
		 * pages.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	class ViewHolder {
		PhotoView photoView;
		ProgressBar progress;
	}
}
