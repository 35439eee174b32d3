/*
 * Builds a drop-down panel of ten icon-and-label items in two rows of five, over a background view
 * that fades in and out. On the panel's first global layout, the cell width is computed from the
 * measured width, and the items are inflated into the two rows with thin dividers between them.
 * Tapping an item marks it as selected with its pressed icon and colour, then reports its type and
 * title to the registered listener. Tapping the background reports the current selection. show()
 * and dimiss() slide the panel vertically by its measured height while fading the background.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.utils.MyLogUtil;

/**
 *培训主页面弹出框
 */
public class TrainMainViewPup extends FrameLayout {
	Context mContext;
	LayoutInflater mInflater;
	View mMainView;
	LinearLayout layout;
	LinearLayout layout_tab1;
	LinearLayout layout_tab2;
	View view_mid;
	View backview;
	LinearLayout.LayoutParams params1;
	LinearLayout.LayoutParams params2;
	Animation anim_in;// 进入动画
	Animation anim_out;// 退出动画
	Animation alpha_in;// 透明进入
	Animation alpha_out;// 透明退出
	/**
	 * Set true when either slide starts and false when it ends; background taps are ignored while
	 * it is true, item taps are not.
	 */
	boolean isAnimationING = false;// 动画是否正在进行
	/**
	 * Written both by onMeasure and by the first global-layout callback; only the callback's value
	 * is passed on to setLinearView.
	 */
	int gv_child_width = 0;
	int gv_cloums = 5;
	/**
	 * Read once from the panel's measured height on the first show or dismiss; the slide
	 * animations move the panel by this distance.
	 */
	int gv_height;// 弹出布局的高度
	/**
	 * Thickness in pixels of the vertical dividers between cells and of the horizontal rule
	 * between the rows.
	 */
	int line_width = 3;
	/**
	 * Unselected icons indexed by item type; must keep the same length and order as presss and
	 * titles.
	 */
	int[] normals = { R.drawable.notice_pop_btn_notice_normal,
			R.drawable.notice_pop_btn_schedule_normal,
			R.drawable.notice_pop_btn_materials_normal,
			R.drawable.notice_pop_btn_data_normal,
			R.drawable.notice_pop_btn_alumni_normal,
			R.drawable.notice_pop_btn_topic_normal,
			R.drawable.notice_pop_btn_photo_normal,
			R.drawable.notice_pop_btn_signin_normal,
			R.drawable.notice_pop_btn_assess_normal,
			R.drawable.notice_pop_btn_certificate_normal };

	/**
	 * Selected icons, indexed the same way as normals.
	 */
	int[] presss = { R.drawable.notice_pop_btn_notice_press,
			R.drawable.notice_pop_btn_schedule_press,
			R.drawable.notice_pop_btn_materials_press,
			R.drawable.notice_pop_btn_data_press,
			R.drawable.notice_pop_btn_alumni_press,
			R.drawable.notice_pop_btn_topic_press,
			R.drawable.notice_pop_btn_photo_press,
			R.drawable.notice_pop_btn_signin_press,
			R.drawable.notice_pop_btn_assess_press,
			R.drawable.notice_pop_btn_certificate_press };

	/**
	 * Its length decides how many cells are built, and its entries are the titles passed to the
	 * listener.
	 */
	String[] titles = { "公告", "日程", "教材", "资料", "同学录", "话题", "相册", "签到","评估","证书"};

	/**
	 * Cells in index order, filled by setLinearView; null until the first global layout, which
	 * setPresssView and setClickView check for.
	 */
	View[] viewNums = null;
	
	/**
	 * Each type constant equals the item's index into normals, presss and titles.
	 */
	public static final int TYPE_NOTICE = 0;
	public static final int TYPE_SCHEDULE = 1;
	public static final int TYPE_MATERIAL = 2;
	public static final int TYPE_DATA = 3;
	public static final int TYPE_ALUMNI = 4;
	public static final int TYPE_TOPIC = 5;
	public static final int TYPE_PHOTO = 6;
	public static final int TYPE_SIGNIN = 7;
	public static final int TYPE_ASSESS = 8;
	public static final int TYPE_CERTIFICATE = 9;
	
	/**
	 * Index of the selected item; the topic cell is highlighted when the cells are first built.
	 */
	int currentType = TYPE_TOPIC;

	static final String TAG = "TrainMainView";

	// ViewHolder
	class ViewHolder {
		ImageView iv_image;
		TextView txt_title;
		/**
		 * Position of the cell in the arrays, used to pick its icons and to report its type on
		 * tap.
		 */
		int index = 0;
	}

	/**
	 * 点击事件
	 * 
	 */
	public interface OnTrainViewItemClickListener {
		void onItemClick(int type, String title);
	}

	OnTrainViewItemClickListener onTrainViewItemClickListener;

	public int getCurrentType() {
		return currentType;
	}

	/**
	 * attrs is dereferenced below, so this view is meant for XML inflation; initView must run
	 * first because the later steps use layout and backview.
	 */
	public TrainMainViewPup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		initView();
		initData();
		initAnimation();
		int width = attrs.getAttributeIntValue(
				android.R.attr.layout_width, -1);
		MyLogUtil.d(TAG, "init" + width);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Inflating with this as root attaches the layout and returns this view, so the lookups
		// below search the popup's own children.
		mMainView = mInflater.inflate(R.layout.layout_train_main_popup, this);
		layout = (LinearLayout) mMainView.findViewById(R.id.layout);
		layout_tab1 = (LinearLayout) mMainView.findViewById(R.id.layout_tab1);
		layout_tab2 = (LinearLayout) mMainView.findViewById(R.id.layout_tab2);
		// A weight sum of 5 with weight 1 per cell splits each row into five equal shares;
		// dividers carry no weight.
		layout_tab1.setWeightSum(5);
		layout_tab2.setWeightSum(5);
		view_mid = mMainView.findViewById(R.id.view_mid);
		backview = mMainView.findViewById(R.id.backview);
	}

	/**
	 * 初始化数据视图
	 * @param width
	 */
	private void setLinearView(int width) {
		// Called once with the computed cell width; params1 (square, weight 1) is shared by every
		// cell and params2 by every divider.
		params1 = new LinearLayout.LayoutParams(width, width);
		params1.weight = 1;
		params2 = new LinearLayout.LayoutParams(line_width, width);
		view_mid.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, line_width));
		viewNums = new View[titles.length];
		View convertView;
		ViewHolder holder;
		int i;
		for (i = 0; i < titles.length; i++) {
			// Indices 0 to 4 fill the first row and 5 to 9 the second.
			if (i < 5) {
				// 第一行
				convertView = mInflater.inflate(
						R.layout.item_trainview_pic_txt, null);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.img_image);
				holder.txt_title = (TextView) convertView
						.findViewById(R.id.txt_title);
				holder.index = i;
				holder.txt_title.setTextColor(mContext.getResources().getColor(
						R.color.trainview_normal_color));
				holder.iv_image.setImageResource(normals[i]);
				holder.txt_title.setText(titles[i]);
				convertView.setTag(holder);
				convertView.setLayoutParams(params1);
				viewNums[i] = convertView;
				layout_tab1.addView(convertView, params1);
				View view = new View(layout_tab1.getContext());
				view.setBackgroundResource(R.drawable.line_vertical);
				view.setLayoutParams(params2);
				// No divider after the fifth cell, so the row ends on a cell.
				if (i != 4)
					layout_tab1.addView(view, params2);
			} else {
				// 第二行
				convertView = mInflater.inflate(
						R.layout.item_trainview_pic_txt, null);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.img_image);
				holder.txt_title = (TextView) convertView
						.findViewById(R.id.txt_title);
				holder.index = i;
				holder.txt_title.setTextColor(mContext.getResources().getColor(
						R.color.trainview_normal_color));
				holder.iv_image.setImageResource(normals[i]);
				holder.txt_title.setText(titles[i]);
				convertView.setTag(holder);
				convertView.setLayoutParams(params1);
				viewNums[i] = convertView;
				// Added without explicit params, so the params1 set just above are used.
				layout_tab2.addView(convertView);
				View view = new View(layout_tab2.getContext());
				view.setBackgroundResource(R.drawable.line_vertical);
				view.setLayoutParams(params2);
				// The last cell gets no trailing divider and is made invisible, so it still
				// occupies its fifth of the row without being drawn.
				if (i != 9)
					layout_tab2.addView(view);
				else{
					if(i == 9){
						convertView.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		// set press
		setPresssView(currentType);
		// Listeners are attached only after every cell exists, since setClickView loops over
		// viewNums.
		setClickView();
	}

	/**
	 * 设置按下的视图
	 * @param item
	 */
	private void setPresssView(int item) {
		MyLogUtil.d(TAG, "setPressView-time:" + System.currentTimeMillis());

		// An index not below viewNums.length, or a call before the cells exist, changes nothing;
		// otherwise every cell is repainted, the match with its pressed icon and colour and the
		// rest as normal. For example, item 2 highlights the third cell and resets the topic cell.
		if (viewNums != null && viewNums.length > item) {
			this.currentType = item;
			ViewHolder holder;
			for (View view : viewNums) {
				holder = (ViewHolder) view.getTag();
				if (holder.index == item) {
					holder.iv_image.setImageResource(presss[holder.index]);
					holder.txt_title.setTextColor(mContext.getResources()
							.getColor(R.color.trainview_press_color));
				} else {
					holder.iv_image.setImageResource(normals[holder.index]);
					holder.txt_title.setTextColor(mContext.getResources()
							.getColor(R.color.trainview_normal_color));
				}
			}
		}
	}

	/**
	 * 设置点击事件
	 */
	private void setClickView() {
		// Each listener reads the index from the tapped view's tag, so one listener body serves
		// all ten cells.
		if (viewNums != null) {
			for (View view : viewNums) {
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewHolder holder = (ViewHolder) v.getTag();
						int item = holder.index;
						setPresssView(item);
						// isShown is false if this view or any ancestor is not visible, so taps on
						// a hidden panel only change the highlight.
						if (onTrainViewItemClickListener != null
								&& isShown()) {
							onTrainViewItemClickListener.onItemClick(
									currentType, titles[currentType]);
						}
					}
				});
			}
		}
	}

	private void initData() {
		// Cell construction waits for the first layout because the row width is unknown before
		// then.
		setWidthListener();

		backview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击背景
				if (!isAnimationING && onTrainViewItemClickListener != null
						&& isShown()) {
					// A background tap reports the unchanged current selection.
					onTrainViewItemClickListener.onItemClick(
							currentType, titles[currentType]);
				}
			}
		});

		backview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the click listener above still
				// fires.
				return false;
			}
		});
	}

	/**
	 * 获取宽度
	 */
	private void setWidthListener() {
		// The listener is registered on the inner layout because its measured width is the one
		// used to size the cells.
		ViewTreeObserver vto2 = layout.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removed at once so the cells are built only once; a later layout pass would
				// otherwise add a second set to the rows.
				layout.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				MyLogUtil.d(TAG, "dd" + layout.getMeasuredWidth() + ":"
						+ layout.getMeasuredHeight());
				// Four dividers sit between five cells; for example, a width of 1080 gives (1080 -
				// 12) / 5 = 213 per cell, with the remainder dropped by integer division.
				gv_child_width = (layout.getMeasuredWidth() - line_width * 4)
						/ gv_cloums;
				setLinearView(gv_child_width);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This width ignores the dividers; the global-layout callback overwrites it before the
		// cells are built.
		gv_child_width = layout.getMeasuredWidth() / gv_cloums;
		MyLogUtil.d(TAG, "onMeasure" + gv_child_width);
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		// Resource animations are used until the first show or dismiss, when they are replaced by
		// translations based on the panel's height.
		anim_in = AnimationUtils.loadAnimation(mContext, R.anim.trainview_in);
		anim_out = AnimationUtils.loadAnimation(mContext, R.anim.trainview_out);
		anim_in.setDuration(400);
		anim_out.setDuration(400);
		// fillAfter keeps the end transform, so the panel stays where the slide left it.
		anim_in.setFillAfter(true);
		anim_out.setFillAfter(true);
		initAnimationListener();

		// The background becomes visible when fade-in starts and gone when fade-out ends, so it
		// stops taking taps after dismissal.
		alpha_in = new AlphaAnimation(0, 1);
		alpha_out = new AlphaAnimation(1, 0);
		alpha_in.setDuration(400);
		alpha_out.setDuration(400);
		alpha_in.setFillAfter(true);
		alpha_out.setFillAfter(true);
		alpha_in.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				backview.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		alpha_out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				backview.setVisibility(View.GONE);
			}
		});

	}

	private void initAnimationHeight() {
		MyLogUtil.d(TAG, "initAnimationHeight" + "");
		anim_in = AnimationUtils.loadAnimation(mContext, R.anim.trainview_in);
		anim_out = AnimationUtils.loadAnimation(mContext, R.anim.trainview_out);
		// Slides between one panel height above the resting position and the resting position, so
		// the panel appears to drop from its top edge.
		anim_in = new TranslateAnimation(0, 0, -gv_height, 0);
		anim_out = new TranslateAnimation(0, 0, 0, -gv_height);
		anim_in.setDuration(400);
		anim_out.setDuration(400);
		anim_in.setFillAfter(true);
		anim_out.setFillAfter(true);
		// The new animation objects have no listeners yet, so these must be attached again.
		initAnimationListener();
	}

	/**
	 * The listeners keep isAnimationING true for the length of a slide. They show the panel when
	 * slide-in starts and hide it when slide-out ends, and must be set on each new pair of
	 * animation objects.
	 */
	private void initAnimationListener() {
		anim_in.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isAnimationING = true;
				MyLogUtil.d(TAG, "anim_in start");
				layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				MyLogUtil.d(TAG, "anim_in end");
				isAnimationING = false;
			}
		});
		anim_out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isAnimationING = true;
				MyLogUtil.d(TAG, "anim_out start");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimationING = false;
				MyLogUtil.d(TAG, "anim_out end");
				layout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MyLogUtil.d(TAG, "onTouchEvent");
		return super.onTouchEvent(event);
	}

	/**
	 * 显示
	 */
	public void show() {
		// The height-based animations are built before starting, since the slide distance depends
		// on the measured height.
		setAnimtion();
		// Both views are made visible first so they are drawn while animating.
		layout.setVisibility(View.VISIBLE);
		backview.setVisibility(View.VISIBLE);
		layout.startAnimation(anim_in);
		backview.startAnimation(alpha_in);
		MyLogUtil.d(TAG, "show");
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * 隐藏
	 */
	public void dimiss() {
		setAnimtion();
		// The views are hidden by the end listeners rather than here.
		layout.startAnimation(anim_out);
		backview.startAnimation(alpha_out);
		MyLogUtil.d(TAG, "dimiss");
	}

	/**
	 * 初始化动画，只需要初始化一次
	 */
	private void setAnimtion() {
		// While the measured height is still 0, each call rebuilds the animations with a zero
		// distance; once a positive height is read, they are not rebuilt again.
		if (gv_height <= 0) {
			gv_height = layout.getMeasuredHeight();
			initAnimationHeight();
		}
	}

	/**
	 * Before any tap, this returns the topic title.
	 */
	public String getCurrentTitle() {
		return titles[currentType];
	}
	
	/**
	 * Only one listener is held, and setting another replaces it.
	 */
	public void setOnTrainViewItemClickListenr(OnTrainViewItemClickListener onTrainViewItemClickListener){
		this.onTrainViewItemClickListener = onTrainViewItemClickListener;
	}
}
