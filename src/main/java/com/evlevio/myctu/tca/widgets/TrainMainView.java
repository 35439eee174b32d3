/*
 * A LinearLayout that inflates a panel holding a five-column grid of nine category cells over a
 * backing view, and slides the grid in and out. Tapping a cell makes it the current type, reports
 * its position and title to the listener and redraws the grid so only that cell shows its pressed
 * icon and colour. Tapping the backing view while the panel is shown and idle reports the current
 * type again. The adapter is built only after the first layout pass, because cell size comes from
 * the grid's measured width. The slide animations are rebuilt from the grid's measured height on
 * the first show or dimiss call.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.utils.MyLogUtil;

public class TrainMainView extends LinearLayout {
	final static String TAG = "TrainMainView";
	/**
	 * Each type constant equals a grid position and indexes the same entry in normals, presss and
	 * titles.
	 */
	public final static int TYPE_NOTICE = 0; // 通知
	public final static int TYPE_SCHEDULE = 1;// 日程
	public final static int TYPE_MATERIAL = 2;// 教材
	public final static int TYPE_DATA = 3;// 资料
	public final static int TYPE_ALUMNI = 4;// 同学录
	public final static int TYPE_TOPIC = 5;// 讨论
	public final static int TYPE_PHOTO = 6;// 相册
	public final static int TYPE_SIGNIN = 7;// 签到
	public final static int TYPE_ASSESS = 8;// 评估

	Context mContext;
	View mMainView;
	GridView gv_gridview; // 培训主界面的网格
	/**
	 * Stays 0 until setAnimtion reads the grid's measured height; it is then the slide distance of
	 * both translate animations.
	 */
	int gv_height ;//从上像下移动
	View backview;// 背景,以得到焦点防止穿透.
	LayoutInflater mInflater;
	Animation anim_in;
	Animation anim_out;
	/**
	 * Set when either animation starts and cleared when it ends; backview taps are ignored while
	 * it is true.
	 */
	boolean isAnimationING = false;
	int gv_child_width = 0;
	int gv_cloums = 5; //5列
	Main_Train_Adapter main_Train_Adapter;
	OnTrainViewItemClickListener onTrainViewItemClickListener; // 接口
	/**
	 * normals, presss and titles are parallel arrays in type-constant order; titles.length (9) is
	 * the adapter's item count.
	 */
	int[] normals = { R.drawable.notice_pop_btn_notice_normal,
			R.drawable.notice_pop_btn_schedule_normal,
			R.drawable.notice_pop_btn_materials_normal,
			R.drawable.notice_pop_btn_data_normal,
			R.drawable.notice_pop_btn_alumni_normal,
			R.drawable.notice_pop_btn_topic_normal,
			R.drawable.notice_pop_btn_photo_normal,
			R.drawable.notice_pop_btn_signin_normal,
			R.drawable.notice_pop_btn_assess_normal };
	int[] presss = { R.drawable.notice_pop_btn_notice_press,
			R.drawable.notice_pop_btn_schedule_press,
			R.drawable.notice_pop_btn_materials_press,
			R.drawable.notice_pop_btn_data_press,
			R.drawable.notice_pop_btn_alumni_press,
			R.drawable.notice_pop_btn_topic_press,
			R.drawable.notice_pop_btn_photo_press,
			R.drawable.notice_pop_btn_signin_press,
			R.drawable.notice_pop_btn_assess_press };
	String[] titles = { "公告", "日程", "教材", "资料", "同学录", "话题", "相册", "签到",
			"评估" };
	/**
	 * Starts as TYPE_TOPIC (5), so the topic cell is drawn pressed before any tap.
	 */
	int currentType = TYPE_TOPIC;

	public int getCurrentType() {
		return currentType;
	}

	public TrainMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// initView must run first because initData uses gv_gridview and backview; initAnimation's
		// XML animations are used until setAnimtion replaces them.
		initView();
		initData();
		initAnimation();
	}

	private void initView() {
		// With this as root the layout is attached to this view, and inflate returns this view
		// itself.
		mMainView = mInflater.inflate(R.layout.layout_train_main, this);
		gv_gridview = (GridView) mMainView.findViewById(R.id.gridview);
		backview = mMainView.findViewById(R.id.backview);
	}

	private void initData() {
		setWidthListener();
		gv_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentType = position;
				if (onTrainViewItemClickListener != null) {
					onTrainViewItemClickListener.onItemClick(position,
							titles[position]);
				}
				// Redraws every cell so getView moves the pressed look to the new currentType.
				main_Train_Adapter.notifyDataSetChanged();
			}
		});
		backview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLogUtil.d(TAG, "backview__onClick");
				if (!isAnimationING) {
					if (onTrainViewItemClickListener != null) {
						// Reports the current type and title again, the same callback as tapping
						// the selected cell.
						if (TrainMainView.this.isShown()) {
							onTrainViewItemClickListener.onItemClick(
									currentType, titles[currentType]);
						}
					}
				}

			}
		});
		backview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyLogUtil.d(TAG, "backview__onTouch");
				// Returning false leaves the event unconsumed, so the click listener above still
				// fires.
				return false;
			}
		});
	}
	/**
	 * 网格布局完成后按其宽度计算每格宽度并设置适配器
	 */
	private void setWidthListener() {
		ViewTreeObserver vto = gv_gridview.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed on the first call so the adapter is built only once, not on every later
				// layout.
				gv_gridview.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				MyLogUtil.d(TAG,
						"dd"+gv_gridview.getMeasuredWidth() + ":"
								+ gv_gridview.getMeasuredHeight());
				// Integer division, e.g. a 600 px grid gives 120 px cells and a 603 px grid also
				// gives 120.
				gv_child_width = gv_gridview.getMeasuredWidth()/ gv_cloums;
				main_Train_Adapter = new Main_Train_Adapter(mContext);
				// Created here because its constructor fixes the cell size from gv_child_width;
				// built before layout it would get a width of 0.
				gv_gridview.setAdapter(main_Train_Adapter);
			}
		});
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Recomputed on each measure, but the adapter's params keep the size read when the adapter
		// was created.
		gv_child_width = gv_gridview.getMeasuredWidth()/ gv_cloums;
		MyLogUtil.d(TAG, "onMeasure"+gv_child_width);
		}

	private void initAnimation() {
		anim_in = AnimationUtils.loadAnimation(mContext, R.anim.trainview_in);
		anim_out = AnimationUtils.loadAnimation(mContext, R.anim.trainview_out);
		anim_in.setDuration(400);
		anim_out.setDuration(400);
		// Fill-after keeps the view at the animation's end position after it finishes.
		anim_in.setFillAfter(true);
		anim_out.setFillAfter(true);
		initAnimationListener();
	}

	/**
	 * 按网格高度初始化动画,由上向下进入,由下向上退出
	 */
	private void initAnimationHeight() {
		MyLogUtil.d(TAG, "initAnimationHeight");
		anim_in = AnimationUtils.loadAnimation(mContext, R.anim.trainview_in);
		anim_out = AnimationUtils.loadAnimation(mContext, R.anim.trainview_out);
		// Replaces the XML animations just loaded: with a 300 px grid, entry starts 300 px above
		// and ends in place, and exit moves from place to 300 px above.
		anim_in = new TranslateAnimation(0, 0, -gv_height, 0);
		anim_out = new TranslateAnimation(0, 0,0,-gv_height);
		anim_in.setDuration(400);
		anim_out.setDuration(400);
		anim_in.setFillAfter(true);
		anim_out.setFillAfter(true);
		initAnimationListener();
	}

	private void initAnimationListener() {
		anim_in.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimationING = true;
				MyLogUtil.d(TAG, "anim_in start");
				// The grid is made visible at the start of entry so it can be seen while it
				// slides.
				gv_gridview.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				MyLogUtil.d(TAG, "anim_in end");
				TrainMainView.this.setVisibility(View.VISIBLE);
				isAnimationING = false;
				// The backing view returns only after entry ends, so it cannot take taps
				// mid-slide.
				backview.setVisibility(View.VISIBLE);
			}
		});
		anim_out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimationING = true;
				// Hidden at the start of exit so taps during the slide don't reach it.
				backview.setVisibility(View.GONE);
				MyLogUtil.d(TAG, "anim_out start");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view and grid are set GONE only after the exit slide ends.
				TrainMainView.this.setVisibility(View.GONE);
				isAnimationING = false;
				MyLogUtil.d(TAG, "anim_out end");
				gv_gridview.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MyLogUtil.d(TAG, "onTouchEvent");

		return super.onTouchEvent(event);
	}

	public void show() {
		// Runs first so the height-based animations exist before one is started.
		setAnimtion();
		startAnimation(anim_in);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	public void dimiss() {
		setAnimtion();
		startAnimation(anim_out);
	}

	private void setAnimtion() {
		// If the grid has not been measured, gv_height stays 0, the animations move 0 px, and the
		// check runs again on the next call.
		if (gv_height <= 0) {
			gv_height = gv_gridview.getMeasuredHeight();
			initAnimationHeight();
		}
	}

	class Main_Train_Adapter extends BaseAdapter {
		Context context;
		LayoutInflater mInfalter;
		AbsListView.LayoutParams params = null;

		public Main_Train_Adapter(Context context) {
			this.context = context;
			mInfalter = LayoutInflater.from(context);
			// Square cells gv_child_width on each side, shared by every item view.
			params = new AbsListView.LayoutParams(gv_child_width, gv_child_width);
		}

		@Override
		public int getCount() {
			// 0为"公告" 1"日程" 2"教材" 3"资料" 4"同学录" 5话题 6相册 7签到 8评估
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view already holds its ViewHolder in its tag, so only new views are
			// inflated.
			if (convertView == null) {
				convertView = mInfalter.inflate(
						R.layout.item_trainview_pic_txt, null);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.img_image);
				holder.txt_title = (TextView) convertView
						.findViewById(R.id.txt_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the cell at currentType gets the pressed icon and colour; all others are reset
			// to normal, since recycled views keep their old state.
			if (position != currentType) {
				holder.iv_image.setImageResource(normals[position]);
				holder.txt_title
						.setTextColor(mContext.getResources().getColor(R.color.trainview_normal_color));
				
			} else {
				holder.iv_image.setImageResource(presss[position]);
				holder.txt_title.setTextColor(mContext.getResources().getColor(R.color.trainview_press_color));
			}
			holder.txt_title.setText(titles[position]);
			// Forces every cell to the square size whatever the item layout sets.
			convertView.setLayoutParams(params);
			return convertView;
		}
		class ViewHolder {
			public ViewHolder() {
			}

			ImageView iv_image;
			TextView txt_title;
		}
	}

	public String getCurrentTitle() {
		return titles[currentType];
	}

	/**
	 * The listener may stay null; both callers check for it before calling.
	 */
	public void setOnTrainViewItemClickListenr(
			OnTrainViewItemClickListener onTrainViewItemClickListener) {
		this.onTrainViewItemClickListener = onTrainViewItemClickListener;
	}

	/**
	 * position is one of the type constants and title is its entry in titles.
	 */
	public interface OnTrainViewItemClickListener {
		public void onItemClick(int position, String title);
	}

}
