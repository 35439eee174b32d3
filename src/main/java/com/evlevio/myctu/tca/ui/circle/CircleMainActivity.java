/*
 * Runs the circle screen. It switches between three fragments declared in the layout (topic list,
 * selection, classification) using a three-button bar, opens a right-hand drawer menu for sort and
 * time filtering, and adds filter and search buttons to the action bar. init reads the starting
 * tab, circle name, circle id and an optional ad-operation object from the intent, and initView
 * uses the name and category it stores to build the title and show the first tab. As the
 * ICircleListener, the activity lets its fragments read the circle id, title and category.
 * ChangedType pushes a newly picked category back to the topic and selection fragments.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.ICategoryEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.myinterface.ICircleListener;
import com.evlevio.myctu.tca.ui.base.BaseFragment;
import com.evlevio.myctu.tca.ui.base.TcaActionBarActivity;
import com.evlevio.myctu.tca.ui.circle.fragment.CircleSelectFragment;
import com.evlevio.myctu.tca.ui.circle.fragment.CircleTopicFragment;
import com.evlevio.myctu.tca.ui.circle.fragment.ClassificationFragment;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.widgets.MutilButton;
import com.evlevio.myctu.tca.widgets.ab.MenuItemBar;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleMainActivity extends TcaActionBarActivity implements
		ICircleListener
{
	/**
	 * Sort codes for topic lists; CircleTopicFragment starts with SORT_UPDATETIME as its sort.
	 */
	public static final String SORT_CREATETIME = "1";
	public static final String SORT_UPDATETIME = "2";
	/**
	 * Tag ids given to MenuItemBar in initActionBar and matched in OnTcaMenuItemSelected.
	 */
	static final int MENU_ITEMID_SEARCH = 111;// 搜索按钮
	static final int MENU_ITEMID_FILTER = 112;// 右边侧滑按钮
	CircleMenuView circleMenuView;
	private DrawerLayout mDrawerLayout;
	List<BaseFragment> mFragmentNums = new ArrayList<BaseFragment>();

	// 各tab的标识
	public static final String tab1 = "tab1";
	public static final String tab2 = "tab2";
	public static final String tab3 = "tab3";
	ICategoryEntity iCategoryEntity;
	MutilButton mutilButton;
	public static final String TAG = "CircleMainActivity";
	/**
	 * Static, so every instance shares it and each init overwrites it; it holds the tab that
	 * initFragment opens first.
	 */
	public static String TAB = "";
	String circleId = "";
	String name;
	/**
	 * Set by showFragment to the tab it last showed.
	 */
	public String tag = "";
	public boolean isSelect = false;
	ICicleTopicEntity iCicleTopicEntity;
	public boolean isClassification = false;
	CircleTopicFragment circletopicfragment;
	ClassificationFragment classificationFragment;
	CircleSelectFragment circleselectfragment;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.circle_ui_main_view);
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		// A null or empty "intent_tab" extra falls back to tab1.
		TAB = intent.getStringExtra("intent_tab");
		if (StringUtil.isEmpty(TAB)) {
			TAB = tab1;
		}
		name = intent.getStringExtra("circle_topictitlename");
		circleId = intent.getStringExtra("intent_circle_id");
		// When present, the ad operation replaces the name and circle id taken from the plain
		// extras and is the only place here that builds a category at start-up.
		ICircleAdOptration optration = (ICircleAdOptration) intent
				.getSerializableExtra("circle_ad_opration");
		if (optration != null) {
			name = optration.getCircleName();
			circleId = optration.getCircleId();
			iCategoryEntity = new ICategoryEntity(
					optration.getCircleCategoryId(),
					optration.getCircleCategoryName());
		}

	}

	@Override
	public void initView() {

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		circleMenuView = (CircleMenuView) findViewById(R.id.circle_menu_rigth_menuview);

		// The three fragments come from the layout by id. They are never added or removed, only
		// shown and hidden by showFragment.
		FragmentManager fm = getSupportFragmentManager();
		circletopicfragment = (CircleTopicFragment) fm
				.findFragmentById(R.id.circle_tab_topic);
		classificationFragment = (ClassificationFragment) fm
				.findFragmentById(R.id.circle_tab_class);
		circleselectfragment = (CircleSelectFragment) fm
				.findFragmentById(R.id.circle_tab_select);
		mutilButton = (MutilButton) findViewById(R.id.mutilButton);

		// Button positions 0, 1 and 2 map to tab1, tab2 and tab3 here and in initFragment.
		mutilButton.setButtonData(new String[] { "论坛", "精选", "分类" });
		mutilButton
				.setOnMutilButtonItemClickListener(new MutilButton.OnMutilButtonItemClickListener() {
					@Override
					public void onClick(int position) {
						switch (position) {
						case 0:
							showFragment(tab1);
							break;
						case 1:
							showFragment(tab2);
							break;
						case 2:
							showFragment(tab3);
							break;
						}
					}
				});
		circleMenuView.setOnCircleMenuListener(new CircleMenuView.OnCircleMenuListener() {

			@Override
			public void onItem(String sort, String timeRange) {
				// 进主题筛选列表页
				SMCircle.toFilterTopic(context, circleId, iCategoryEntity,
						sort, timeRange);
			}

			@Override
			public void onClose() {
				mDrawerLayout.closeDrawers();
			}
		});

		// The drawer starts closed. Closing it later clears the menu's choices, so reopening it
		// shows no earlier selection.
		mDrawerLayout.closeDrawers();
		mDrawerLayout
				.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
					@Override
					public void onDrawerClosed(View drawerView) {
						super.onDrawerClosed(drawerView);
						circleMenuView.clearChoices();
					}
				});

		// Example: name "A" with category name "B" gives the title "A--B". With no category or an
		// empty category name, the title is just "A". getCircleTitle returns this title.
		String titleName = name;
		if (iCategoryEntity != null && !TextUtils.isEmpty(iCategoryEntity.getCategoryName())) {
			titleName = name + "--" + iCategoryEntity.getCategoryName();
		}
		initActionBar(titleName);
		initFragment();

	}

	@Override
	public void initData() {
	}

	/**
	 * showFragment treats any value other than tab1 or tab2 as tab3, and the final branch here
	 * selects position 2 to match.
	 */
	public void initFragment() {
		showFragment(TAB);
		if (StringUtil.equals(TAB, CircleMainActivity.tab1)) {
			mutilButton.onSelectPosition(0);
		} else if (StringUtil.equals(TAB, CircleMainActivity.tab2)) {
			mutilButton.onSelectPosition(1);

		} else {
			mutilButton.onSelectPosition(2);
		}
	}

	/**
	 * 展示Fragment
	 * 
	 * @param tab
	 */
	private void showFragment(String tab) {
		// Each branch shows one fragment, hides the other two, and calls mainActivityRefresh on
		// the shown one. Only the topic fragment also receives the circle name.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (tab.equals(tab1)) {
			tag = CircleMainActivity.tab1;
			transaction.show(circletopicfragment);
			transaction.hide(classificationFragment);
			transaction.hide(circleselectfragment);
			circletopicfragment.mainActivityRefresh();
			circletopicfragment.setCircleName(name);
		} else if (tab.equals(tab2)) {
			tag = CircleMainActivity.tab2;
			transaction.hide(circletopicfragment);
			transaction.hide(classificationFragment);
			transaction.show(circleselectfragment);
			circleselectfragment.mainActivityRefresh();
		} else {
			tag = CircleMainActivity.tab3;
			transaction.show(classificationFragment);
			transaction.hide(circleselectfragment);
			transaction.hide(circletopicfragment);
			classificationFragment.mainActivityRefresh();
		}
		transaction.commit();
		LogUtil.d(TAG, "");
	}

	/**
	 * The filter button is added before the search button.
	 */
	private void initActionBar(String title) {
		setTitle(title);
		displayMenuItem(new MenuItemBar(R.drawable.menubar_home_btn_bg,
				MENU_ITEMID_FILTER));
		displayMenuItem(new MenuItemBar(R.drawable.menubar_search_btn_bg,
				MENU_ITEMID_SEARCH));
	}

	@Override
	protected void backHome() {
		// Back closes an open right drawer first and leaves the screen only when the drawer is
		// closed.
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			mDrawerLayout.closeDrawers();
		} else {
			super.backHome();
		}
	}

	@Override
	public void OnTcaMenuItemSelected(MenuItemBar menuItem) {
		switch (menuItem.getTagId()) {
		case MENU_ITEMID_SEARCH:
			// obtainCategoryEntity creates an empty category if none is set, so the search always
			// gets a category object.
			ScreenManager.getInstance().toCircleSearchTopicUI(context,
					circleId, obtainCategoryEntity().getCategoryId());
			break;
		case MENU_ITEMID_FILTER:
			if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				mDrawerLayout.closeDrawers();
			} else {
				mDrawerLayout.openDrawer(Gravity.RIGHT);
			}
			break;
		}
	}

	@Override
	public void ChangedType(ICategoryEntity iCategoryEntity) {
		// showFragment runs before the new category is stored, so the refresh it triggers on the
		// topic fragment still uses that fragment's earlier category. refreshList then reloads
		// page 1 of both lists with the new one.
		mutilButton.onSelectPosition(0);
		// When the category has this fixed label, the title shows only the circle name, with no
		// "--" suffix.
		if (iCategoryEntity.getCategoryName().equals("全部分类")) {
			setTitle(name);
		} else {
			setTitle(name + "--" + iCategoryEntity.getCategoryName());
		}
		showFragment(tab1);
		this.iCategoryEntity = iCategoryEntity;
		circletopicfragment.refreshList(iCategoryEntity);
		circleselectfragment.refreshList(iCategoryEntity);
	}

	@Override
	public ICicleTopicEntity obtainCircleMainEntity() {
		// Created on first request, and the same instance is returned on every later call.
		if (iCicleTopicEntity == null) {
			iCicleTopicEntity = new ICicleTopicEntity();
		}
		return iCicleTopicEntity;
	}

	@Override
	public String getCircleID() {
		return circleId;
	}

	@Override
	public String getCircleTitle() {
		// Returns whatever title was last set, including any "--category" suffix added by initView
		// or ChangedType.
		return getTitle().toString();
	}

	@Override
	public ICategoryEntity obtainCategoryEntity() {
		// Created empty on demand, so callers never receive null.
		if (iCategoryEntity == null) {
			iCategoryEntity = new ICategoryEntity();
		}
		return iCategoryEntity;
	}

}
