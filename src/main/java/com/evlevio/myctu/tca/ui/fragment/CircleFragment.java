/*
 * Shows a banner carousel of circle ads above a grid of nine fixed circle entries, and routes taps
 * on either into a circle or into the flow for joining it. init creates the circle API, reads the
 * account id and starts an asynchronous fetch of the user's joined circle ids, which is also
 * cached per user in preferences; onResume reloads that cache. initView sizes the ad area and
 * binds views, and initData fills the grid, installs an empty pager and requests ads, whose
 * payload rebuilds the pages and indicator dots. Grid and ad taps both end in toCircleRelativeUI,
 * which shares circleIdList with the join logic.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.api.MBJsonParseFactory;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply.MessageCallback;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.model.StringMessageBody;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.Double_HundredZone_Adapter;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleEntity;
import com.evlevio.myctu.tca.entity.circle.ICircleAd;
import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.entity.circle.MJCircleAdResponse;
import com.evlevio.myctu.tca.entity.circle.MJCircleIdListResponse;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.HomeFragment;
import com.evlevio.myctu.tca.ui.circle.CircleHelper;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.ToolUtil;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CircleFragment extends HomeFragment {

	/**
	 * Log tag used by getCircleIdList and isCanEnterCircleWithOuter.
	 */
	public static final String TAG = CircleFragment.class.getSimpleName();

	private ViewPager viewpager;
	private GridView postinnovation_grid;
	/**
	 * Container for the indicator dots, one per ad page.
	 */
	private ViewGroup group;
	/**
	 * Ad area whose height initView derives from the screen width.
	 */
	private View mAdView;

	/**
	 * One dot per ad, indexed like the pager pages; rebuilt by each setViewPager and read by
	 * onPageSelected.
	 */
	ImageView[] imageViews;
	/**
	 * Grid entries in display order, so a grid position is an index into this list.
	 */
	List<ICicleEntity> postinmovationList = new ArrayList<ICicleEntity>();
	Double_HundredZone_Adapter mPostAdapter;
	/**
	 * Stays null until an ad response with a body arrives; mainActivityRefresh treats null as "not
	 * loaded yet".
	 */
	List<ICircleAd> mCircleAdDatas;
	AsyncImageLoaderManager mLoaderManager;

	CircleApi mCircleApi;
	/**
	 * Account id used for every API call and as the key of the per-user cached circle id list.
	 */
	String userid;
	/**
	 * Ids of circles the user has joined, checked by ToolUtil.isExistWithCircleIdList to decide
	 * direct entry; set from cache in onResume and replaced by the server list on success.
	 */
	List<String> circleIdList;

	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.circle_ui_fragment_main);
	}

	@Override
	public void init() {
		super.init();

		mCircleApi = new CircleApi(context.getApplicationContext());

		userid = MyctuAccountManager.getInstance(context).getAccountId();

		mLoaderManager = new AsyncImageLoaderManager(context);

		// Asynchronous; until it answers, circleIdList holds whatever onResume loaded from the
		// cache.
		getCircleIdList();
	}

	@Override
	public void initView() {
		mAdView = view.findViewById(R.id.mAdView);
		int width = getActivity().getResources().getDisplayMetrics().widthPixels;
		// Height follows a 16:9 ratio to the width, e.g. a 1080-pixel-wide screen gives an ad area
		// of about 608 pixels.
		int height = CommonMethod.getHeightBy16_9(width);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height);
		mAdView.setLayoutParams(layoutparams);

		this.mActionBar = (MActionBar) view.findViewById(R.id.actionbar);

		this.postinnovation_grid = (GridView) view
				.findViewById(R.id.postinnovation_grid);
		this.viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
		// Runs after mActionBar is assigned, since setActionBar dereferences it.
		setActionBar();
	}

	/**
	 * Each entry pairs a circle id, a label and an icon; ids are passed unchanged to the join and
	 * membership logic.
	 */
	private void setData() {
		postinmovationList.add(new ICicleEntity(
				"297ebd3045e0376f0145e0378a350000", "营销",
				R.drawable.circle_1_btn));
		postinmovationList.add(new ICicleEntity(
				"297ebd3045e0376f0145e0378b4e0001", "服务",
				R.drawable.circle_2_btn));
		postinmovationList.add(new ICicleEntity(
				"297ebd3045e0376f0145e0378ba90002", "装维",
				R.drawable.circle_3_btn));
		postinmovationList.add(new ICicleEntity(
				"297ebd3045e0376f0145e0378bca0003", "\"双百\"活动",
				R.drawable.circle_4_btn));
		postinmovationList.add(new ICicleEntity(
				"297ebd3045e0376f0145e0378bed0004", "店长翼家",
				R.drawable.circle_5_btn));
		postinmovationList.add(new ICicleEntity(
				"297ebd3045e0376f0145e0378c360005", "县支局长",
				R.drawable.circle_6_btn));
		postinmovationList.add(new ICicleEntity(
				"297ebd3045e0376f0145e0378c6a0006", "后端",
				R.drawable.circle_7_btn));
		postinmovationList.add(new ICicleEntity(
				"8aff86c64e289537014e3d2c6a552d40", "党校",
				R.drawable.circle_8_btn));
		postinmovationList.add(new ICicleEntity(
				"8aff86bc545d4f1f01545f968d8509b5", "我的班组我的家",
				R.drawable.circle_9_btn));

		mPostAdapter = new Double_HundredZone_Adapter(context,
				postinmovationList, postinnovation_grid);

		postinnovation_grid.setAdapter(mPostAdapter);
	}

	@Override
	public void initData() {
		setData();

		// Placeholder adapter with a null list, so getCount is 0 and the pager is empty until
		// setViewPager installs real pages.
		viewpager.setAdapter(new AdvAdapter(null));
		viewpager.addOnPageChangeListener(new GuidePageChangeListener());

		// 双百活动
		postinnovation_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ICicleEntity entity = (ICicleEntity) parent.getAdapter()
						.getItem(position);
				// Grid entries are wrapped in the same operation type as ads so both share one
				// routing path.
				toCircleRelativeUI(new ICircleAdOptration(entity.getId(),
						entity.getName()));
			}
		});

		// Called last so the grid is already in place when the ad response arrives.
		getAD();
	}

	/**
	 * 网页广告或已加入的圈子直接跳转，否则按用户类型加圈或进入加圈UI
	 * 
	 * @param adOptration
	 */
	private void toCircleRelativeUI(ICircleAdOptration adOptration) {
		// Web ads are handled first, so they never depend on circle membership or the user type.
		if (adOptration.isWebUrl()) {
			adOptration.startIntent(context);
		} else {
			if (ToolUtil.isExistWithCircleIdList(circleIdList,
					adOptration.getCircleId())) {
				adOptration.startIntent(context);
			} else {
				// 判断是否附加圈子
				// 未登录 或体验用户， 直接加圈
				// 已登录 ，走加圈UI

				SharedPreferences sharedPfs = context.getSharedPreferences(
						"MineFragment_userInfo", Context.MODE_PRIVATE);
				IUserInfoEntity userEntity = MBJsonParseFactory
						.getJsonParseFactory().convertStringToObject(
								sharedPfs.getString("obj_json", ""),
								IUserInfoEntity.class);

				if (userEntity == null || !userEntity.isRegisterUser()) {
					addCircle(adOptration);

				} else {
					Intent intent = ScreenManager.getInstance()
							.toAddCircleIntent(context, adOptration);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * On success the new id is added to the cached list, so the next tap on this circle enters
	 * directly; on failure the user is sent to the add-circle screen to join manually.
	 */
	protected void addCircle(final ICircleAdOptration adOptration) {
		mCircleApi.addCircleNew(context, userid, adOptration.getCircleId(),
				new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						super.onSuccess(message);

						PreferenceHelper.updateCircleIdList(context, userid,
								adOptration.getCircleId());

						adOptration.startIntent(context);
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						super.onFailure(result_code, t);
						Intent intent = ScreenManager.getInstance()
								.toAddCircleIntent(context, adOptration);
						startActivity(intent);
					}
				});
	}

	@Override
	public void mainActivityRefresh() {
		// Retries ads only when none have loaded; the API check guards a refresh that arrives
		// before init.
		if (mCircleAdDatas == null && mCircleApi != null) {
			getAD();
		}

	}

	@Override
	protected void setActionBar() {
		mActionBar.setTitle("双百");

		mActionBar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionBar.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back button closes the hosting activity.
				context.finish();
			}
		});
	}

	/**
	 * Does nothing while no ads are loaded. For 3 ads it builds 3 full-size centre-cropped pages
	 * and 3 dots of 20 by 20 pixels, with the first dot selected and the other two plain.
	 */
	private void setViewPager() {
		if (mCircleAdDatas != null) {
			List<View> listView = new LinkedList<View>();
			imageViews = new ImageView[mCircleAdDatas.size()];

			int i = 0;

			ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			// Clears old dots so a repeated load does not append a second set.
			group.removeAllViews();

			for (ICircleAd ad : mCircleAdDatas) {
				ImageView view = new ImageView(context);
				// The ad travels on the view tag to instantiateItem, which loads its image and
				// wires the click.
				view.setTag(R.id.tag_key, ad);
				view.setLayoutParams(layoutparams);
				view.setScaleType(ScaleType.CENTER_CROP);

				listView.add(view);

				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
				imageView.setPadding(5, 5, 5, 5);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i].setBackgroundResource(R.drawable.toke_selected);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.toke);
				}
				group.addView(imageViews[i]);
				i++;
			}

			// A new adapter replaces the placeholder or earlier pages in one step.
			viewpager.setAdapter(new AdvAdapter(listView));
			viewpager.addOnPageChangeListener(new GuidePageChangeListener());
		}
	}

	private void getAD() {
		mCircleApi.getCircleAd(userid, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				MJCircleAdResponse mCircleAdResponse = message
						.getBody(MJCircleAdResponse.class);
				if (mCircleAdResponse != null) {
					// A null body keeps the previous ads, and setViewPager still rebuilds from
					// them.
					mCircleAdDatas = mCircleAdResponse.getPayload();
				}
				setViewPager();
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
			}
		});
	}

	/**
	 * Asks the server about membership behind a progress dialog; CircleHelper.isInCircle reads the
	 * string payload, and a failed request only shows a retry toast.
	 */
	private void isCanEnterCircleWithOuter(final ICircleAdOptration adOptration) {
		// 先判断是否是圈子成员，是则直接进入，否则走加圈UI

		showProgressDialog("加载中");
		mCircleApi.isMemberWithCircle(context, userid,
				adOptration.getCircleId(), new MessageCallback() {
					@Override
					public void onMessage(MBMessageReply message) {
						closeProgressDialog();
						LogUtil.d(TAG, "" + message.getResponse());
						if (CircleHelper.isInCircle(message.getBody(
								StringMessageBody.class).getPayload())) {
							adOptration.startIntent(context);
						} else {

							Intent intent = ScreenManager.getInstance()
									.toAddCircleIntent(context, adOptration);
							startActivity(intent);
						}
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						closeProgressDialog();
						t.printStackTrace();
						ToastUtils.show(context, "请点击重试");
					}
				});
	}

	private void getCircleIdList() {
		mCircleApi.getCircleIdListByUserIdAsync(context, userid,
				new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						LogUtil.d(TAG, "圈子Id列表//////" + message.getBody());
						MJCircleIdListResponse mjCircleIdListResponse = message
								.getBody(MJCircleIdListResponse.class);
						// A null body leaves circleIdList and the cache as they were.
						if (mjCircleIdListResponse != null) {
							circleIdList = mjCircleIdListResponse.getPayload();
							// Persisted per user so onResume can restore the list without a
							// network call.
							PreferenceHelper.saveCircleIdList(context, userid,
									circleIdList);

						}
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						// On failure the cached list for this user is kept.
					}
				});
	}

	@Override
	public void onResume() {
		// Reloaded on every resume, which also picks up ids that addCircle wrote to the cache.
		circleIdList = PreferenceHelper.getCircleIdList(context, userid);
		super.onResume();
	}

	private final class GuidePageChangeListener implements
			OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Marks the dot at position selected and all others plain; with 3 dots and position 1, dot
		 * 1 is selected and dots 0 and 2 are plain.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.toke_selected);

				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.toke);
				}
			}
		}

	}

	/**
	 * Pages are the prebuilt ImageViews, and each page's key object is the view itself.
	 */
	private final class AdvAdapter extends PagerAdapter {
		private List<View> views = null;

		public AdvAdapter(List<View> views) {
			super();
			this.views = views;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			// A null list gives zero pages, which the placeholder adapter relies on.
			return views == null ? 0 : views.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// The image is loaded each time a page is instantiated, with the pager passed to the
			// loader along with the target view.
			ImageView imageview = (ImageView) views.get(arg1);
			ICircleAd ad = (ICircleAd) imageview.getTag(R.id.tag_key);
			mLoaderManager.loadImageWithFile(ad.getTcaImage(), imageview,
					viewpager);

			imageview.setTag(R.id.tag_key, ad);
			imageview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ICircleAd ad = (ICircleAd) v.getTag(R.id.tag_key);
					// Taps are ignored when the tag holds no ad or the ad fails isValidateAd.
					if (ad != null && ad.isValidateAd()) {
						// 跳转广告处理
						ICircleAdOptration adOptration = ad.getAdOption();
						toCircleRelativeUI(adOptration);
					}
				}
			});

			((ViewPager) arg0).addView(imageview);
			return imageview;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity check works because instantiateItem returns the page view as its key.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so pages are rebuilt from the adapter after a restore.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}
}
