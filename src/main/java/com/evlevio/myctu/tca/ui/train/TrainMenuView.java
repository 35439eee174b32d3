/*
 * A training home-page header and a menu grid, built as a LinearLayout. initView inflates the
 * header layout, fills mMenus through initMenus and then has setMenusView turn the list into rows
 * of four cells separated by one-pixel lines. Tapping a cell clears that item's new-message flag
 * and passes the item to the registered OnMenuItemClickListener. Tapping the header opens
 * TrainExtraInfoActivity, but only after refreshMenuView has stored a train entity.
 * refreshMenuView also fills the header texts and image, and it can append a pick-up item, which
 * rebuilds the whole grid.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.ImageLoadCallBack;

import java.util.ArrayList;
import java.util.List;

public class TrainMenuView extends LinearLayout {
	private final String TAG = TrainMenuView.class.getSimpleName();

	// 日程
	public static final int TYPE_SCHEDULE = 1;
	// 签到
	public static final int TYPE_SIGNIN = 0;
	// 公告
	public static final int TYPE_NOTICE = 2;
	// 教材
	public static final int TYPE_MATERIAL = 3;
	// 评估
	public static final int TYPE_ASSESS = 4;
	// 证书
	public static final int TYPE_CERTIFICATE = 5;
	// 资料
	public static final int TYPE_DATA = 6;
	// 通讯录，校友录
	public static final int TYPE_ALUMNI = 7;
	// 相册
	public static final int TYPE_PHOTO = 8;
	// 接送站
	public static final int TYPE_PICK = 9;
	
	public static final int TYPE_COURSE=10;
	public static final int TYPE_TASK=11;
	
	// 调查问卷
	public static final int TYPE_QUESTION = 13;
	// 动态
	public static final int TYPE_DYNMIC = -1;

	/**
	 * Holds the cell views of the current grid in row order, padding cells included; setMenusView
	 * clears and refills it on each rebuild.
	 */
	private List<View> mViews = new ArrayList<View>();

	// 每行个数
	private int COLUMNUMS = 4;

	OnMenuItemClickListener mOnMenuItemClickListener;

	/**
	 * Thickness in pixels of both the horizontal and the vertical divider views.
	 */
	private int lineWidth = 1;
	private int lineColor;

	LinearLayout mRootView;

	Context mContext;

	ArrayList<MenuItem> mMenus;

	private ImageView train_head;

	private TextView train_name;

	private TextView train_nums;

	private TextView train_msgs;

	private View rootView;

	private RelativeLayout view;

	private TextView txt_train_time_start;

	private TextView txt_train_time_end;

	private ITrainEntity itrainentity;

	private AsyncImageLoaderManager loader;

	/**
	 * This item is not part of mMenus; findMenuItemByMenuType returns it for TYPE_DYNMIC only when
	 * no list item has that id.
	 */
	private MenuItem mainMenuItem = new MenuItem(TrainMenuView.TYPE_DYNMIC, "动态", 0, 0);
	public MenuItem getMainMenuItem(){
		return mainMenuItem;
	}

	/**
	 * Deselects every cell and resets each tip from its item's flag before returning the
	 * standalone item.
	 */
	public MenuItem showMainMenuItem() {

		clearBG();

		return mainMenuItem;

	}

	public TrainMenuView(Context context) {
		super(context);
		initView(context);
	}

	public TrainMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	/**
	 * Inflation must come before the findViewById calls, and initData runs last because it needs
	 * mRootView and the header view.
	 */
	private void initView(Context context) {
		mContext = context;
		loader = new AsyncImageLoaderManager(mContext);
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_train_menuview, this);
		mRootView = (LinearLayout) findViewById(R.id.train_menuview_menu);

		lineColor = mContext.getResources().getColor(R.color.train_menuview_line_color);

		train_head = (ImageView) findViewById(R.id.train_menuview_train_head);
		train_name = (TextView) findViewById(R.id.train_menuview_train_name);
		txt_train_time_start = (TextView) findViewById(R.id.txt_train_time_start);
		txt_train_time_end = (TextView) findViewById(R.id.train_menuview_time_end);
		train_nums = (TextView) findViewById(R.id.train_menuview_train_nums);
		train_msgs = (TextView) findViewById(R.id.train_menuview_train_msgs);
		view = (RelativeLayout) findViewById(R.id.main_layout);

		initData();
	}

	private void initData() {
		initMenus();

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until refreshMenuView receives a non-null entity, taps on the header do nothing.
				if (null != itrainentity) {
					Intent intent = new Intent(getContext(), TrainExtraInfoActivity.class);
					intent.putExtra("intent_train_id", itrainentity.getTrainID());
					intent.putExtra("intent_train_arg", true);
					getContext().startActivity(intent);
				}
			}
		});
		setMenusView();
	}

	/**
	 * 创建所有View项
	 */
	private void setMenusView() {

		int size = mMenus.size();
		// The row count is rounded up, so 12 items give 3 rows, and 13 give 12/4 = 3 plus one more
		// row for the remainder of 1, making 4.
		int line = size / COLUMNUMS;
		int yushu = size % COLUMNUMS;
		if (yushu != 0) {
			line++;
		}
		// Clearing the list keeps clearBG from touching cells of an earlier grid.
		mViews.clear();
		// meus view 初始化
		if (null != mRootView && mRootView.getChildCount() > 0)
			mRootView.removeAllViews();

		// One line goes above the first row and one after each row, so n rows produce n + 1
		// horizontal lines.
		mRootView.addView(createHorizotalLineView());

		for (int i = 0; i < line; i++) {
			int fromIndex = i * COLUMNUMS;
			int toIndex = fromIndex + COLUMNUMS;
			// Only the last row is clamped: with 13 items, row 3 spans 12 to 16, and that is cut
			// to 12 to 13.
			if (toIndex > size) {
				toIndex = size;

			}

			// subList is a view over mMenus, used here before the list can change.
			List<MenuItem> subList = mMenus.subList(fromIndex, toIndex);

			LinearLayout row = createItemListHorizotal(subList);

			mRootView.addView(row);

			mRootView.addView(createHorizotalLineView());
		}
	}

	/**
	 * 创建水平菜单
	 */
	private LinearLayout createItemListHorizotal(List<MenuItem> subList) {

		LayoutParams rootLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		LinearLayout menus = new LinearLayout(mContext);
		menus.setOrientation(LinearLayout.HORIZONTAL);
		menus.setLayoutParams(rootLayoutParams);
		// Every cell has weight 1 against a sum of COLUMNUMS, so cells share the width equally,
		// and the unweighted vertical lines keep their fixed width.
		menus.setWeightSum(COLUMNUMS);

		int size = subList == null ? 0 : subList.size();
		LayoutParams glp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		glp.weight = 1f;
		// Each row always gets COLUMNUMS cells, and short rows are padded with EmptyMenuItem,
		// which has no text or background and gets no click listener.
		for (int i = 0; i < COLUMNUMS; i++) {
			MenuItem menuItem;
			if (i < size) {
				menuItem = subList.get(i);
			} else {
				menuItem = new EmptyMenuItem();
			}

			// Any item with id TYPE_DYNMIC has its flag set back to true on each rebuild, even if
			// a tap had cleared it.
			if (menuItem.id == TYPE_DYNMIC) {
				menuItem.setNewMsg(true);

			}

			View menuItemView = createMenuItemView(menuItem);

			mViews.add(menuItemView);
			menus.addView(menuItemView, glp);
			// Lines go only between cells, so a row has three of them.
			if (i < COLUMNUMS - 1) {
				menus.addView(createVerticalLineView());
			}
		}

		return menus;
	}

	/**
	 * 清理掉背景
	 */
	private void clearBG() {
		for (View view : mViews) {
			view.setSelected(false);

			// The tag set in createMenuItemView is how a cell view is mapped back to its item.
			MenuItem item = (MenuItem) (view.getTag());

			View tipView = getTipFromMenuItemView(view);
			if (item.isHasNewMsg()) {
				tipView.setVisibility(VISIBLE);
			} else {
				tipView.setVisibility(GONE);
			}
		}

	}

	/**
	 * 创建MeunItemView
	 */
	private View createMenuItemView(MenuItem menuItem) {

		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Inflated with no parent, so the row's addView supplies the layout params the cell
		// finally uses.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_train_menuview, null);

		ViewHolder holder = new ViewHolder();

		holder.imgbtn = (ImageButton) view.findViewById(R.id.item_train_menuview_imgbtn);
		holder.text = (TextView) view.findViewById(R.id.item_train_menuview_txt);
		holder.tip = (ImageView) view.findViewById(R.id.item_train_menuview_tip);

		view.setLayoutParams(flp);
		if (!menuItem.isEmpty()) {
			view.setOnClickListener(onMenuItemLisenter);
		}

		view.setTag(menuItem);

		holder.text.setText(menuItem.text);
		holder.imgbtn.setBackgroundResource(menuItem.backgroudRid);
		// When the flag is false, the tip keeps whatever visibility the item layout gives it.
		if (menuItem.isHasNewMsg()) {
			holder.tip.setVisibility(VISIBLE);
		}

		return view;
	}

	private View getTipFromMenuItemView(View view) {
		return view.findViewById(R.id.item_train_menuview_tip);
	}

	class ViewHolder {
		ImageButton imgbtn;
		TextView text;
		ImageView tip;
	}

	/**
	 * 水平分隔线
	 */
	private View createHorizotalLineView() {
		View view = new View(mContext);
		LayoutParams linp = new LayoutParams(LayoutParams.MATCH_PARENT, lineWidth);
		view.setBackgroundColor(lineColor);
		view.setLayoutParams(linp);
		return view;
	}

	/**
	 * 设置竖线
	 */
	private View createVerticalLineView() {
		View view = new View(mContext);
		LayoutParams linp = new LayoutParams(lineWidth, LayoutParams.MATCH_PARENT);
		view.setBackgroundColor(lineColor);
		view.setLayoutParams(linp);
		return view;
	}

	/**
	 * Insertion order decides grid position, so these 12 entries fill three rows exactly.
	 */
	private void initMenus() {
		mMenus = new ArrayList<TrainMenuView.MenuItem>();
		mMenus.add(new MenuItem(TYPE_SCHEDULE, "日程", 0, R.drawable.home_btn_trip_normal));
		mMenus.add(new MenuItem(TYPE_SIGNIN, "签到", 0, R.drawable.home_btn_sign_normal));
		mMenus.add(new MenuItem(TYPE_ASSESS, "评估", 0, R.drawable.home_btn_assessment_normal));
		mMenus.add(new MenuItem(TrainMenuView.TYPE_NOTICE, "公告", 0, R.drawable.home_btn_notice_normal));
		mMenus.add(new MenuItem(TYPE_DYNMIC, "论坛", 0, R.drawable.home_btn_chat_normal));
		mMenus.add(new MenuItem(TYPE_ALUMNI, "通讯录", 0, R.drawable.home_btn_addressbook_normal));

		mMenus.add(new MenuItem(TYPE_MATERIAL, "教材", 0, R.drawable.home_btn_teachingmaterials_normal));
		mMenus.add(new MenuItem(TrainMenuView.TYPE_DATA, "资料", 0, R.drawable.home_btn_date_normal));

		mMenus.add(new MenuItem(TYPE_PHOTO, "相册", 0, R.drawable.home_btn_photo_normal));

		mMenus.add(new MenuItem(TrainMenuView.TYPE_COURSE, "课程", 0, R.drawable.app_icon));
		mMenus.add(new MenuItem(TrainMenuView.TYPE_TASK, "作业", 0, R.drawable.app_icon));
		// 添加 调查问卷 入口
		mMenus.add(new MenuItem(TrainMenuView.TYPE_QUESTION, "调查问卷", 0, R.drawable.app_icon));

	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.mOnMenuItemClickListener = onMenuItemClickListener;
	}

	public static interface OnMenuItemClickListener {
		public void onMenuItem(MenuItem item);
	}

	/**
	 * Only the model flag is cleared here; the tip view changes on the next clearBG or rebuild.
	 */
	private OnClickListener onMenuItemLisenter = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MenuItem menu = (MenuItem) v.getTag();
			menu.clearNewMsg();
			if (mOnMenuItemClickListener != null) {
				mOnMenuItemClickListener.onMenuItem(menu);
			}
		}
	};

	/**
	 * id holds one of the TYPE_ constants, text is the cell label and backgroudRid is the drawable
	 * set as the button background.
	 */
	class MenuItem {
		public MenuItem(int id, String txt, int srcRid, int backgroudRid) {
			this.id = id;
			this.text = txt;
			this.srcRid = srcRid;
			this.backgroudRid = backgroudRid;
		}

		public int id;
		public String text;
		public int srcRid;
		public int backgroudRid;

		public boolean isEmpty() {
			return false;
		}

		boolean newMsg = false;

		public boolean isHasNewMsg() {
			return newMsg;
		}

		public void setNewMsg(boolean newMsg) {
			this.newMsg = newMsg;
		}

		public void clearNewMsg() {
			this.newMsg = false;
		}
	}

	class EmptyMenuItem extends MenuItem {
		public EmptyMenuItem() {
			super(0, "", 0, 0);
		}

		@Override
		public boolean isEmpty() {
			return true;
		}
	}

	/**
	 * A linear search where the first item with a matching id wins.
	 */
	public MenuItem findMenuItemByMenuType(int menuType) {
		for (MenuItem item : mMenus) {
			if (item.id == menuType) {
				return item;
			}
		}
		// 此菜单单独处理
		if (menuType == TYPE_DYNMIC) {
			return mainMenuItem;
		}

		return null;
	}
	

	/**
	 * A missing item is created only for TYPE_PICK; other missing types still return null. Adding
	 * the item rebuilds every cell view, so existing selection state is lost.
	 */
	public MenuItem findMenuItemByMenuTypeIfEmptyPickWithAddPickMenu(int menuType) {

		MenuItem item = findMenuItemByMenuType(menuType);
		if (item == null) {
			if (menuType == TYPE_PICK) {
				item = new MenuItem(TrainMenuView.TYPE_PICK, "接送站", 0, R.drawable.home_btn_car_normal);
				mMenus.add(item);
				setMenusView();
			}
		}
		return item;
	}

	/**
	 * A null entity is still stored, which turns the header click back off, but the header texts
	 * are left as they were.
	 */
	public void refreshMenuView(ITrainEntity itrainEntity) {

		this.itrainentity = itrainEntity;
		if (null != itrainEntity) {

			train_name.setText(itrainEntity.trainName);
			// The counts are turned into strings, because setText with an int would be read as a
			// string resource id.
			train_msgs.setText(itrainEntity.topicTotal + "");
			train_nums.setText(itrainEntity.userTotal + "");
			txt_train_time_start.setText(itrainEntity.getStartDate());
			txt_train_time_end.setText(itrainEntity.getEndDate());

			// A non-null return is shown at once; otherwise the placeholder icon is shown and the
			// callback swaps in the bitmap when one arrives.
			Bitmap map = loader.loadImageWithFile(itrainEntity.getTcaHeadImage(), new ImageLoadCallBack() {

				@Override
				public void imageLoaded(String bitmapPath, Bitmap bitmap) {
					if (bitmap != null) {
						train_head.setImageBitmap(bitmap);
					}

				}
			});
			if (map != null) {
				train_head.setImageBitmap(map);
			} else {
				train_head.setImageResource(R.drawable.icon_course);
			}
			
			// addPick looks up an existing pick-up item first, so repeated refreshes update its
			// flag instead of adding a duplicate.
			if(itrainEntity.isHavePick()){
				addPick(itrainEntity.isHavePickNewMsg());
			}
		}

	}

	/**
	 * Changing only the flag does not redraw the tip, but appending a new item rebuilds the grid
	 * and so shows it.
	 */
	private void addPick(boolean newMsg) {
		MenuItem pickItem = findMenuItemByMenuType(TrainMenuView.TYPE_PICK);
		if (pickItem != null) {
			pickItem.setNewMsg(newMsg);
		} else {
			MenuItem item = new MenuItem(TrainMenuView.TYPE_PICK, "接送站", 0, R.drawable.home_btn_car_normal);
			item.setNewMsg(newMsg);
			mMenus.add(item);
			setMenusView();
		}
	}

}
