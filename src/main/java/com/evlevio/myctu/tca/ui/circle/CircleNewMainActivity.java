/*
 * Shows a circle's home screen. Launch extras identify the circle, and a home-detail request fills
 * a list header with circle info, promoted icons, pinned topics, recommended specials and an ad
 * carousel; the first page of topics is requested only after that succeeds. Pull-to-refresh
 * repeats the whole chain, while load-more appends further pages through handleNetworkData. The
 * carousel is driven by a self-rescheduling handler message that the pager's drag state pauses and
 * resumes, sharing currentItem and maxCount with the page listener. View setup waits for the first
 * onResume, and the tabs, menu and drawer launch other circle screens using the loaded entity.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.Circle_Forum_List_Adapter;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.ICategoryEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.entity.circle.ICircleHomeDetailEntity;
import com.evlevio.myctu.tca.entity.circle.ICircleHomeUnitEntity;
import com.evlevio.myctu.tca.entity.circle.ITopicOperator;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.myinterface.ICircleListener;
import com.evlevio.myctu.tca.ui.base.SimpleBaseActivity;
import com.evlevio.myctu.tca.ui.circle.fragment.ImageFragment;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.ui.subscription.SubscriptionHistoryListActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.evlevio.myctu.tca.widgets.ab.MenuItemBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 圈子首页. 
 */
public class CircleNewMainActivity extends SimpleBaseActivity
		implements MTrainBlueActionBar.OnABMenuItemCallback, ICircleListener, ImageFragment.OnImageClickListener,
		View.OnClickListener, NoDataShowView.OnReloadListener {

	private String TAG = "CircleNewMainActivity";

	/** 高级筛选 */
	static final int MENU_ITEMID_FILTER = 112;

	/** 搜索 */
	static final int MENU_ITEMID_SEARCH = 111;

	private DrawerLayout mDrawerLayout;
	private CircleMenuView circleMenuView;

	private ListView lst_listview;

	private PullToRefreshListView ptrlst_listview;
	private View headerInfoLayout;

	private LinearLayout ZDListlayout;
	private View ZDListlayoutHolder;
	private View ZDListMore;

	private LinearLayout iconlistLayout;
	private View iconlistLayoutHolder;

	private LinearLayout recommendListlayout;
	private View recommendListlayoutHolder;
	private View recommendListMore;

	private ViewPager mPager;
	private FrameLayout mPagerLayout;

	private TextView distillateTv; // 精华
	private TextView homeTv; // 首页
	private ImageView pushTopicBtn; // 发布主题
	private TextView classifyTv; // 分类
	private TextView specialTopicTv; // 专题

	/** 轮播图自动切换 */
	private MyHandler mHandler = new MyHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AD_VIEWPAGER_CHANGE:
				if (mPager != null) {
					// Wraps to the first page after the last: with maxCount 3, currentItem 2
					// becomes 0, otherwise it steps by one.
					if (maxCount - 1 <= currentItem) {
						currentItem = 0;
					} else {
						currentItem = currentItem + 1;
					}
					mPager.setCurrentItem(currentItem);
					mHandler.sendEmptyMessageDelayed(AD_VIEWPAGER_CHANGE,
							SPACE_TIME);
				}
				break;
			// Sent when the user starts dragging, so the pending auto-advance cannot jump the page
			// out from under the finger.
			case REMOVE_AD_MESSAGE:
				if (mHandler.hasMessages(AD_VIEWPAGER_CHANGE)) {
					MyLogUtil.i("2", "--hasMessages--REMOVE_AD_MESSAGE-");
					mHandler.removeMessages(AD_VIEWPAGER_CHANGE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private final int AD_VIEWPAGER_CHANGE = 10;
	private final int REMOVE_AD_MESSAGE = 11;
	/**
	 * Delay in milliseconds between automatic carousel advances, also used before resuming after a
	 * drag.
	 */
	private final int SPACE_TIME = 3000;

	/**
	 * Shared by the handler and the page listener, so a manual swipe makes the next auto-advance
	 * continue from the swiped page.
	 */
	private int currentItem = 0; // 当前位置
	/**
	 * Set from the ad list size in initViewPager; the handler's wrap test depends on it.
	 */
	private int maxCount = 0; // 轮播图的数量

	private List<ImageView> tips; // 轮播图点
	private ArrayList<ImageFragment> fragments; // 轮播图的值

	LinearLayout commentListLayout; // 评论列表头部的父容器
	/**
	 * Page of the last successful topic load; handleNetworkData updates current_page only on
	 * success, so a failed load-more leaves it unchanged.
	 */
	private IPageEntity pageEntity;
	private final int PageSize = 10;
	/**
	 * Holds the accumulated topic items; page 1 replaces it and later pages are appended into its
	 * items list, which the adapter displays.
	 */
	private MJCircleTopicResponse listResponse;

	private Circle_Forum_List_Adapter mAdapter;
	private LayoutInflater mInflater;

	private Intent intent;
	private String name;
	private String circleId;
	private String forumid;

	private ICategoryEntity iCategoryEntity;

	/**
	 * Home detail from the last successful request; toStartActivity, toEditorUI and the distillate
	 * tab read it, so they need a completed load.
	 */
	private ICircleHomeDetailEntity entity;
	private CircleHelper cHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_new_main);

		init();

		isFirst = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// isFirst makes initView run on the first resume only, so returning from another screen
		// does not rebuild the header or reload.
		if (isFirst) {
			isFirst = false;
			initView();
		}
	}

	/**
	 * Reads the circle identity from the launch intent. An ad-operation extra, when present,
	 * overrides the three plain extras and builds the category from its category id and name;
	 * otherwise the category is built from circle id, name and forum id.
	 */
	private void init() {
		intent = getIntent();
		name = intent.getStringExtra("circle_topictitlename");
		circleId = intent.getStringExtra("intent_circle_id");
		forumid = intent.getStringExtra("intent_circle_category_id");
		ICircleAdOptration optration = (ICircleAdOptration) intent
				.getSerializableExtra("circle_ad_opration");
		if (optration != null) {
			name = optration.getCircleName();
			circleId = optration.getCircleId();
			forumid = optration.getCircleCategoryId();
			iCategoryEntity = new ICategoryEntity(optration.getCircleCategoryId(),
					optration.getCircleCategoryName());
		} else {
			iCategoryEntity = new ICategoryEntity(circleId, name, forumid);
		}
	}

	/**
	 * Looks up the list, drawer and tab views, adds the header and wires the listeners. The
	 * home-detail request is started before the header views are inflated further down, so its
	 * callback fills views that exist by the time this method returns.
	 */
	private void initView() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		circleMenuView = (CircleMenuView) findViewById(
				R.id.circle_menu_rigth_menuview);
		initDrawerLayout();
		ptrlst_listview = (PullToRefreshListView) findViewById(
				R.id.circle_new_main_listView);
		lst_listview = ptrlst_listview.getRefreshableView();

		showLoading();
		obtainCircleHomeDetail();

		homeTv = (TextView) findViewById(R.id.circle_new_tabbar_house);
		distillateTv = (TextView) findViewById(
				R.id.circle_new_tabbar_distillate);
		pushTopicBtn = (ImageView) findViewById(
				R.id.circle_new_tabbar_pushTopic);
		classifyTv = (TextView) findViewById(R.id.circle_new_tabbar_classify);
		specialTopicTv = (TextView) findViewById(
				R.id.circle_new_tabbar_specialTopic);
		homeTv.setOnClickListener(this);
		distillateTv.setOnClickListener(this);
		pushTopicBtn.setOnClickListener(this);
		classifyTv.setOnClickListener(this);
		specialTopicTv.setOnClickListener(this);

		mInflater = LayoutInflater.from(this);

		// 添加头部视图
		lst_listview.addHeaderView(initHeaderView(), null, false);
		lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The wrapping adapter accounts for the header offset, so position maps straight
				// to a topic; the header position gives null and is skipped by the type check.
				Object obj = parent.getAdapter().getItem(position);
				if (obj != null && obj instanceof ICicleTopicEntity) {
					ICicleTopicEntity topic = (ICicleTopicEntity) obj;
					// Request code DETAILE_TYPE is matched in onActivityResult to update this topic in
					// place.
					SMCircle.toCircleTopicDetailNew(context,
							topic, circleId, false, DETAILE_TYPE);
				}
			}

		});

		setOnReloadListener(this);
		setPullToRefreshListViewListener();

		// Header background is chosen by circle id: the one circle matched by isLove2017 gets its
		// own drawable, all others the default.
		View headerBgView = headerInfoLayout;
		if (isLove2017(circleId)) {
			headerBgView.setBackgroundResource(R.drawable.pic_love_bg);

		} else {
			headerBgView.setBackgroundResource(R.drawable.pic_bg);

		}
	}

	/** 初始化筛选按钮 */
	private void initDrawerLayout() {
		circleMenuView
				.setOnCircleMenuListener(new CircleMenuView.OnCircleMenuListener() {
					/** 主题类型和更新时间 */
					@Override
					public void onItem(String sort, String timeRange) {
						SMCircle.toFilterTopic(context,
								circleId, iCategoryEntity, sort, timeRange);
					}

					@Override
					public void onClose() {
						mDrawerLayout.closeDrawers();
					}
				});
		mDrawerLayout.closeDrawers();
		mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int arg0) {

			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {

			}

			@Override
			public void onDrawerOpened(View arg0) {

			}

			// Clearing choices on close means each opening of the drawer starts with no selection.
			@Override
			public void onDrawerClosed(View arg0) {
				circleMenuView.clearChoices();
			}
		});
	}

	/** 头部视图 */
	private View initHeaderView() {
		View view = mInflater.inflate(
				R.layout.activity_circle_new_main_header, null);
		headerInfoLayout = view.findViewById(R.id.circle_new_header);

		iconlistLayout = (LinearLayout) view
				.findViewById(R.id.circle_new_iconlist);
		iconlistLayoutHolder = view
				.findViewById(R.id.circle_new_iconlist_holder);

		ZDListlayout = (LinearLayout) view
				.findViewById(R.id.circle_new_zhidinglist);
		ZDListlayoutHolder = view
				.findViewById(R.id.circle_new_zhidinglist_holder);

		ZDListMore = view.findViewById(R.id.circle_new_zhidinglist_moreTv);
		ZDListMore.setOnClickListener(this);

		recommendListlayout = (LinearLayout) view
				.findViewById(R.id.circle_new_recommendlist);
		recommendListlayoutHolder = view
				.findViewById(R.id.circle_new_recommendlist_holder);
		recommendListMore = view
				.findViewById(R.id.circle_new_recommendlist_moreTv);
		recommendListMore.setOnClickListener(this);

		mPager = (ViewPager) view.findViewById(R.id.circle_new_viewPager);
		mPagerLayout = (FrameLayout) view
				.findViewById(R.id.circle_new_viewPager_layout);

		commentListLayout = (LinearLayout) view
				.findViewById(R.id.circle_new_commentlist_topHolder);

		return view;
	}

	/** 设置头部视图圈子信息 */
	private void initHeaderTopView(View view, ICircleHomeDetailEntity entity) {
		view.findViewById(R.id.circle_new_header_holder)
				.setVisibility(View.VISIBLE);

		ImageView header_iconImg = (ImageView) view
				.findViewById(R.id.circle_new_header_icon);
		TextView header_nameTv = (TextView) view
				.findViewById(R.id.circle_new_header_name);
		TextView header_topicTv = (TextView) view
				.findViewById(R.id.circle_new_header_topicTv);
		TextView header_careTv = (TextView) view
				.findViewById(R.id.circle_new_header_Caretv);
		TextView header_hostTv = (TextView) view
				.findViewById(R.id.circle_new_header_hostTv);

		header_nameTv.setText(entity.getTrainingName());
		header_topicTv.setText("" + entity.getTopicTotal());
		header_careTv.setText("" + entity.getUserTotal());
		header_hostTv.setText(entity.getDescription());

		CircleHelper.setImageView(entity.getIconUrl(), header_iconImg, view,
				false);
	}

	/** 初始化actionbar */
	private void initActionbar(String name) {
		mActionbar.setTitle(name);
		mActionbar.setOnABMenuItemCallBack(this);
		int width = getResources()
				.getDimensionPixelSize(R.dimen.tca_actionbar_imgBtn_w);
		displayMenuItem(new MenuItemBar(R.drawable.circle_new_funnel_selecter,
				MENU_ITEMID_FILTER), width, 0);
		displayMenuItem(new MenuItemBar(R.drawable.circle_new_search_selecter,
				MENU_ITEMID_SEARCH), width, 0);
	}

	/** 加载更多,下拉刷新设置 */
	public void setPullToRefreshListViewListener() {
		if (ptrlst_listview == null) {
			MyLogUtil.e(TAG, "PullToRefreshListView is null");
			return;
		}
		ptrlst_listview
				.setOnMoreListener(new PullToRefreshBase.OnMoreListener() {
					@Override
					public void onMore() {
						obtainCommentListData(new IPageEntity(
								pageEntity.addOneCurrentPage(), PageSize));
					}
				});
		ptrlst_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						obtainCircleHomeDetail();
					}
				});
	}

	/** 初始化界面数据 */
	private void initData(ICircleHomeDetailEntity entity) {
		if (cHelper == null) {
			cHelper = new CircleHelper(this, circleId, name);
			initActionbar(entity.getTrainingName());
		}

		// 初始化头部视图
		initHeaderTopView(headerInfoLayout, entity);
		// 初始化全员推荐图标列表
		if (entity.isTrainingPopularize()) {
			cHelper.initIconList(iconlistLayout, iconlistLayoutHolder,
					entity.getPopularizeList());
		} else {
			iconlistLayoutHolder.setVisibility(View.GONE);
			iconlistLayout.setVisibility(View.GONE);
		}
		// 初始化置顶列表
		cHelper.initZDListView(ZDListlayout, ZDListlayoutHolder, ZDListMore,
				entity.getTopTopicList());
		// 初始化推荐专题列表
		if (entity.isTrainingSpecial()) {
			cHelper.initRecommendListView(recommendListlayout,
					recommendListlayoutHolder, recommendListMore,
					entity.getSpecialList());
		} else {
			recommendListlayout.setVisibility(View.GONE);
			recommendListlayoutHolder.setVisibility(View.GONE);
		}
		// 初始化广告轮播图
		if (entity.isTrainingAd() && entity.getAdList() != null) {
			initViewPager(mPagerLayout, mPager, entity.getAdList());
		} else
			mPagerLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_new_tabbar_house:
			break;
		case R.id.circle_new_tabbar_distillate:// 精华
		{
			// Opens the subscription history using subscribeId stored by the last home-detail
			// load.
			Intent intent = new Intent(context,
					SubscriptionHistoryListActivity.class);
			intent.putExtra("intent_subscribe_id", subscribeId);
			intent.putExtra("intent_subscribe_name",
					entity.getSubscribeName());
			startActivity(intent);
		}
			break;
		case R.id.circle_new_tabbar_pushTopic:// 发布主题
			toEditorUI();
			break;
		case R.id.circle_new_tabbar_classify: // 分类
			toStartActivity(CircleNewClassifyListActivity.class);
			break;
		case R.id.circle_new_tabbar_specialTopic:// 专题
			toStartActivity(CircleNewSpecialTopicListActivity.class);
			break;
		case R.id.circle_new_recommendlist_moreTv:// 推荐专题更多
			toStartActivity(CircleNewSpecialTopicListActivity.class);
			break;
		case R.id.circle_new_zhidinglist_moreTv: // 置顶更多
			toStartActivity(CircleZDTopicListActivity.class);
			break;
		default:
			break;
		}

	}

	@Override
	public void reStartLoad() {
		showLoading();
		obtainCircleHomeDetail();
	}

	private String subscribeId;

	/** 获取圈子首页信息 */
	private void obtainCircleHomeDetail() {
		CircleApi circleApi = new CircleApi(context);
		circleApi.getCircleHomeInfo(circleId, forumid, getUserId_2(),
				new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						try {
							entity = message
									.getPayload(ICircleHomeDetailEntity.class);
							if (entity == null) {
								showReload();
							} else {
								subscribeId = entity.getSubscribeId();
								initData(entity);
								// The tab extra is removed after it is read, so later refreshes
								// reuse the same intent without reopening the tab; "tab2" opens
								// the distillate screen and "tab3" the classify screen.
								String tab = intent.getStringExtra("intent_tab");
								intent.removeExtra("intent_tab");
								if ("tab2".equals(tab)) onClick(distillateTv); else if ("tab3".equals(tab)) onClick(classifyTv);

								pageEntity = new IPageEntity(1, PageSize);
								obtainCommentListData(pageEntity);
							}
						} catch (Exception e) {
							onFailure(10101, e);
						}
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						MyLogUtil.e(TAG, result_code + "", t);
						showReload();
					}
				});
	}

	/** 获取主题列表数据 */
	private void obtainCommentListData(final IPageEntity iPageEntity) {

		new CircleApi(context).getTopicListAsyncNew(getUserId_2(), circleId,
				forumid, CircleNewMainActivity.SORT_UPDATETIME, iPageEntity,
				new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						try {
							MJCircleTopicResponse entity = message
									.getPayload(MJCircleTopicResponse.class);
							if (entity == null) {
								onCompleteRefreshError();
							} else {
								showMainContent();
								handleNetworkData(iPageEntity, entity);
							}
						} catch (Exception e) {
							onFailure(10101, e);
						}
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						MyLogUtil.e(TAG, result_code + "", t);
						onCompleteRefreshError();
					}
				});
	}

	/** 处理列表数据, 第一页替换, 其余追加 */
	protected void handleNetworkData(IPageEntity reqeuestPage,
			MJCircleTopicResponse entity) {
		if (reqeuestPage.current_page == 1) {
			listResponse = entity;
			mAdapter = new Circle_Forum_List_Adapter(context,
					listResponse.getItems(), circleId, lst_listview);
			lst_listview.setAdapter(mAdapter);
		} else {
			MJCircleTopicResponse.addMcTopicListEntity(entity.getItems(),
					listResponse.getItems());
			mAdapter.notifyDataSetChanged();
		}

		// An empty list hides the topic header row and shows the no-data tip only when every other
		// header section is hidden too.
		if (listResponse == null || listResponse.size() == 0) {
			commentListLayout.setVisibility(View.GONE);
			onlyShowNoData("暂时还没有数据");
			onCompleteRefresh(false);
		} else {
			commentListLayout.setVisibility(View.VISIBLE);
			pageEntity.current_page = reqeuestPage.current_page;
			boolean isHasNext = true;
			// A short page ends paging: with page_size 10, a page of 10 items leaves load-more on,
			// a page of 7 turns it off.
			if (entity.size() < reqeuestPage.page_size)
				isHasNext = false;
			onCompleteRefresh(isHasNext);
		}
	}

	/** 刷新结束 */
	public void onCompleteRefresh(boolean isHas) {
		// Ends the pull-to-refresh spinner and sets the load-more footer to show whether further
		// pages exist.
		int i = isHas ? PullToRefreshListView.MORE_HAVE : PullToRefreshListView.MORE_NOT_HAVE;
		ptrlst_listview.onRefreshComplete();
		ptrlst_listview.onMoreRefreshComplete(i);
	}

	/** 刷新失败 */
	public void onCompleteRefreshError() {
		// Used for both refresh and load-more failures: stops the spinner and puts the footer into
		// its error state.
		ptrlst_listview.onRefreshComplete();
		ptrlst_listview.onMoreRefreshComplete(PullToRefreshListView.MORE_ERROR);
	}

	/**
	 * Passes the same keys that init reads, plus the train level and the whole home entity, so
	 * entity must already be loaded.
	 */
	private void toStartActivity(Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("circle_topictitlename", name);
		intent.putExtra("intent_circle_id", circleId);
		intent.putExtra("intent_circle_category_id", forumid);
		intent.putExtra("intent_circle_level", entity.getTrainLevel());

		Bundle bundle = new Bundle();
		bundle.putSerializable("intent_obj", entity);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/** 跳转到发布主题界面 */
	private static final int TOEDITOR = 800;

	private void toEditorUI() {
		// Publishing goes through the classify list screen with intent_arg1 set to true, using the
		// same extras as toStartActivity, and expects a result.
		Intent intent = new Intent(context, CircleNewClassifyListActivity.class);
		intent.putExtra("intent_arg1", true);
		intent.putExtra("circle_topictitlename", name);
		intent.putExtra("intent_circle_id", circleId);
		intent.putExtra("intent_circle_category_id", forumid);
		intent.putExtra("intent_circle_level", entity.getTrainLevel());

		Bundle bundle = new Bundle();
		bundle.putSerializable("intent_obj", entity);
		intent.putExtras(bundle);
		startActivityForResult(intent, TOEDITOR);
	}

	@SuppressLint("RtlHardcoded")
	@Override
	public void OnABMenuItemSelected(MenuItemBar menuItem) {
		if (menuItem != null) {
			switch (menuItem.getTagId()) {
			case MENU_ITEMID_SEARCH: // 搜索
				ScreenManager.getInstance().toCircleSearchTopicUI(context,
						circleId, forumid);
				break;
			case MENU_ITEMID_FILTER: // 筛选
				// The filter item toggles the right-side drawer.
				if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					mDrawerLayout.closeDrawers();
				} else {
					mDrawerLayout.openDrawer(Gravity.RIGHT);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void ChangedType(ICategoryEntity entity) {
	}

	@Override
	public ICicleTopicEntity obtainCircleMainEntity() {
		// Created lazily as an empty topic entity on first request and then reused.
		if (iCicleTopicEntity == null) {
			iCicleTopicEntity = new ICicleTopicEntity();
		}
		return iCicleTopicEntity;
	}

	@Override
	public String getCircleID() {
		return circleId;
	}

	private ICicleTopicEntity iCicleTopicEntity;

	@Override
	public String getCircleTitle() {
		// Returns the circle name read from the launch intent in init.
		return name;
	}

	@Override
	public ICategoryEntity obtainCategoryEntity() {
		// Falls back to building the category from the current ids when init did not set it.
		if (iCategoryEntity == null) {
			iCategoryEntity = new ICategoryEntity(circleId, name, forumid);
		}
		return iCategoryEntity;
	}


	/** 设置ViewPager大小 */
	private void initViewPagerSize(ViewPager mPager) {
		if (mPager != null) {
			double w = PreferenceHelper.getScreenWidth(context);
			int h = (int) (9 * w / 16);

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPager.getLayoutParams();
			params.height = h;
			mPager.setLayoutParams(params);
		}
	}

	/** 显示无数据提示 */
	public void onlyShowNoData(String msg) {
		if (ZDListlayout.getVisibility() == View.GONE
				&& recommendListlayout.getVisibility() == View.GONE
				&& iconlistLayout.getVisibility() == View.GONE
				&& mPagerLayout.getVisibility() == View.GONE) {
			showTipMessage(msg);
		}
	}

	static class MyHandler extends Handler {
	}

	/**
	 * Set in onCreate and cleared on the first onResume, gating initView.
	 */
	private boolean isFirst = false;

	/**
	 * 广告轮播图适配器
	 */
	class ImagePagerAdapter extends FragmentPagerAdapter {
		private Activity context;
		public List<ICircleHomeUnitEntity> fileList;

		public ImagePagerAdapter(Activity context, FragmentManager fm,
				List<ICircleHomeUnitEntity> adList) {
			super(fm);
			this.context = context;
			this.fileList = adList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			if (fragments == null) {
				fragments = new ArrayList<ImageFragment>();
				for (int i = 0; i < fileList.size(); i++) {
					MyLogUtil.i(TAG, i + "---轮播图数据 ---" + fileList.get(i).toString());
					fragments.add(new ImageFragment(context, fileList.get(i),
							fileList.get(i).getIconUrl()));
				}
			}
			return fragments.get(position);
		}
	}

	/** 广告轮播图 */
	private void initViewPager(final FrameLayout viewPagerLayout,
			final ViewPager mPager, List<ICircleHomeUnitEntity> list) {
		if (viewPagerLayout == null || mPager == null) {
			return;
		}
		if (list == null || list.size() == 0) {
			viewPagerLayout.setVisibility(View.GONE);
			return;
		}
		initViewPagerSize(mPager);
		viewPagerLayout.setVisibility(View.VISIBLE);
		maxCount = list.size();

		// 轮播图点
		LinearLayout pointlayout = (LinearLayout) viewPagerLayout
				.findViewById(R.id.circle_new_viewPager_point_layout);
		pointlayout.removeAllViews();
		if (tips == null) {
			tips = new ArrayList<ImageView>();
		} else
			tips.clear();
		cHelper.initPoint(pointlayout, tips, maxCount);
		// The pager adapter reattaches fragments it finds already added under the same pager and
		// position instead of calling getItem, so the old ones are removed and applied at once
		// before the new adapter is set; fragments is nulled so getItem rebuilds from the new
		// list.
		if (fragments != null) {
			mPager.setAdapter(null);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (ImageFragment f : fragments) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
			fragments = null;
		}
		mPager.setAdapter(new ImagePagerAdapter(context,
				getSupportFragmentManager(), list));
		// Clearing old listeners keeps a refresh from stacking a second page listener onto the
		// pager.
		mPager.clearOnPageChangeListeners();
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private boolean isDragging = false;

			@Override
			public void onPageSelected(int pos) {
				currentItem = pos;
				cHelper.updatePoint(tips, pos);
				if (fragments != null && fragments.size() > pos) {
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			// Only a user drag passes through the dragging state, so the auto-advance loop stops
			// while a finger holds the pager and restarts once it settles; programmatic page
			// changes leave isDragging false and schedule nothing extra.
			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					if (isDragging) {
						/** 开始播放 */
						mHandler.sendEmptyMessageDelayed(AD_VIEWPAGER_CHANGE,
								SPACE_TIME);
						isDragging = false;
					}
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					isDragging = true;
					/** 停止播放 */
					mHandler.sendEmptyMessage(REMOVE_AD_MESSAGE);
					break;
				default:
					break;
				}

			}
		});
		// Removing any pending advance before queueing a new one keeps a refresh from running two
		// advance loops at once.
		mHandler.removeMessages(AD_VIEWPAGER_CHANGE);
		mHandler.sendEmptyMessageDelayed(AD_VIEWPAGER_CHANGE, SPACE_TIME);
	}

	@Override
	public void onImageClick(Object obj) {
		MyLogUtil.i(TAG, "---onImageClick() 广告轮播图---");
		if (obj instanceof ICircleHomeUnitEntity) {
			ICircleHomeUnitEntity entity = (ICircleHomeUnitEntity) obj;
			MyLogUtil.i(TAG, "---onImageClick() 广告轮播图---" + entity.getLinkUrl());
			ScreenManager.toIsAppLink(entity.getLinkUrl(), this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLogUtil.i(TAG, "--onActivityResult()--(800, -1)--requestCode="
				+ requestCode + ",resultCode=" + resultCode);
		// Result of the topic detail opened with DETAILE_TYPE. The returned topic is merged into the loaded
		// items.
		if (requestCode == DETAILE_TYPE
				&& resultCode == Activity.RESULT_OK) {
			ITopicOperator entity = (ITopicOperator) data
					.getSerializableExtra("intent_obj");
			if (listResponse != null) {
				MJCircleTopicResponse.refreshTopic(entity,
						listResponse.getItems());
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();

				MyLogUtil.i(TAG, "--onActivityResult()--DETAILE_TYPE");
			}
		} else if (requestCode == TOEDITOR && resultCode == Activity.RESULT_OK) {
			MyLogUtil.i(TAG, "--onActivityResult()--TOEDITOR");
			obtainCommentListData(new IPageEntity(1, PageSize));
		}
	}

	/**
	 * Passed as the sort argument of every topic list request made here.
	 */
	public static final String SORT_UPDATETIME = "2";

	/**
	 * Compares against one fixed circle id; initView uses the answer to pick the header
	 * background.
	 */
	public static boolean isLove2017(String circleId) {
		if ("8aff86c6595f84d2015995a943327d77".equals(circleId))
			return true;
		return false;
	}

	@Override
	protected void onDestroy() {
		if (mPager != null) {
			mPager.removeAllViews();
			mPager = null;
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			mDrawerLayout.closeDrawers();
		} else {
			super.finish();
		}
	}

}
