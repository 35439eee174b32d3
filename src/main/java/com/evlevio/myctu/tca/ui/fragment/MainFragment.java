/*
 * Home screen with an advertisement carousel and a grid of menu shortcuts. init creates the
 * CircleApi, account id and image loader that the later steps use. initView sizes the carousel
 * from the screen width and binds the views. initData builds the menu grid, gives the pager an
 * empty adapter and starts the ad request. A successful reply rebuilds the pager with one page and
 * one indicator dot per ad, and the page-change listener moves the selected dot.
 * mainActivityRefresh repeats the request only while no ad list has arrived.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.ICicleEntity;
import com.evlevio.myctu.tca.entity.circle.ICircleAd;
import com.evlevio.myctu.tca.entity.circle.MJCircleAdResponse;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.HomeFragment;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainFragment extends HomeFragment {
    public static final String TAG=MainFragment.class.getSimpleName();
    private ViewPager viewpager;
    private ViewGroup group;
    private LinearLayout main_menuview;
    private View mAdView;

    /**
     * Menu items per grid row. createItemListHorizotal hard-codes a weight sum of 3, so the two
     * values must change together.
     */
    private int COLUMNUMS = 3;
    /**
     * Separator thickness in pixels: the height of row lines and the width of column lines.
     */
    private int lineWidth =2;
    private int lineColor;

    /**
     * Every menu item view currently shown; setMenusView clears and refills it.
     */
    private List<View> mViews=new ArrayList<View>();

    String userid;
    /**
     * Ads from the last reply that carried a body. It stays null until then, which
     * mainActivityRefresh treats as not loaded.
     */
    List<ICircleAd> mCircleAdDatas;
    List<ICicleEntity> postinmovationList=new ArrayList<ICicleEntity>();
    CircleApi mCircleApi;
    AsyncImageLoaderManager mLoaderManager;
    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.ui_fragment_main);
    }

    @Override
    public void init() {
        super.init();
        mCircleApi=new CircleApi(context);
        userid = MyctuAccountManager.getInstance(context).getAccountId();
        mLoaderManager=new AsyncImageLoaderManager(context);
    }
    @Override
    public void initView() {
        mAdView=view.findViewById(R.id.mAdView);
        //设置广告的高度
        int screenWidth = getActivity().getResources()
                .getDisplayMetrics().widthPixels;//获得屏幕宽度
        // The carousel height is derived from the full screen width through
        // CommonMethod.getHeightBy16_6, so it scales with the device rather than with the layout.
        int aHeight = CommonMethod.getHeightBy16_6(screenWidth);
        lineColor=context.getResources().getColor(R.color.train_menuview_line_color);
        LinearLayout.LayoutParams milp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, aHeight);
        mAdView.setLayoutParams(milp);
        mActionBar = (MActionBar) view.findViewById(R.id.actionbar);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        group = (ViewGroup) view.findViewById(R.id.viewGroup);
        main_menuview=(LinearLayout)findViewById(R.id.main_menuview);
        setActionBar();
    }
    private void setData(){
        postinmovationList.add(new ICicleEntity("main_community", "社区", R.drawable.bartop_btn_tab1_press));
        postinmovationList.add(new ICicleEntity("main_circle", "圈子", R.drawable.circle_press));
        postinmovationList.add(new ICicleEntity("main_train", "培训班", R.drawable.bartop_btn_tab2_press));
        setMenusView();
    }
    @Override
    public void initData() {
        setData();
        // An adapter over a null list reports zero pages, which gives the pager a valid adapter
        // before any ad arrives.
        viewpager.setAdapter(new AdvAdapter(null));
        viewpager.addOnPageChangeListener(new GuidePageChangeListener());
        getAD();
    }

    @Override
    public void mainActivityRefresh() {
        if(mCircleAdDatas==null){
            // mCircleApi is set in init, so this skips a refresh that arrives before init has run.
            if(mCircleApi!=null){
                getAD();
            }
        }

    }
    @Override
    protected void setActionBar() {
        super.setActionBar();
        mActionBar.setTitle("双百学习圈");
    }
    /**
     * VIEWPAGER会显示几张
     *
     *
     */
    private void setViewPager() {
        if(mCircleAdDatas!=null){
            List<View> listView =new LinkedList<View>();
            // The dot array is sized to the ad count, so each page position the listener receives
            // can index it directly.
            imageViews = new ImageView[mCircleAdDatas.size()];

            ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            int i=0;
            // Clearing the dot container lets a later reply replace the dots instead of adding a
            // second set.
            group.removeAllViews();
            for(ICircleAd ad:mCircleAdDatas){
                ImageView img=new ImageView(context);
                // Each page image carries its ad in the tag, and instantiateItem reads it back to
                // load the picture.
                img.setTag(R.id.tag_key, ad);
                img.setLayoutParams(params);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                listView.add(img);

                ImageView imageView = new ImageView(context);
                // Dots are 20 by 20 pixels. Only the first starts selected, matching the pager's
                // initial page 0.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(20,20));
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
            viewpager.setAdapter(new AdvAdapter(listView));
            viewpager.addOnPageChangeListener(new GuidePageChangeListener());
        }

    }

    private void getAD() {
        mCircleApi.getCircleAd(userid,
                new TMessageCallback() {

                    @Override
                    public void onSuccess(MBMessageReply message) {
                        // 处理返回数据
                        MJCircleAdResponse mCircleAdResponse=message.getBody(MJCircleAdResponse.class);
                        // With no body, mCircleAdDatas keeps its previous value, and setViewPager
                        // rebuilds only when that value is non-null.
                        if(mCircleAdResponse!=null){
                            mCircleAdDatas = mCircleAdResponse
                                    .getPayload();
                        }
                        setViewPager();
                    }

                    // A failure only logs. The ad list stays as it was, so a list that is still
                    // null is retried by mainActivityRefresh.
                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        // 网关连接失败状态处理
                        LogUtil.d(TAG, "失败访问！");
                    }
                });
    }
    /**
     * Indicator dots, one per ad, filled by setViewPager and read by GuidePageChangeListener.
     */
    ImageView[] imageViews;
    /**
     * Pager adapter over page views that are built in advance. Each page object is the view
     * itself, so isViewFromObject is an identity check.
     */
    private final class AdvAdapter extends PagerAdapter {

        private List<View> views = null;

        public AdvAdapter(List<View> views) {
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
            return views == null ? 0 : views.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // The picture is loaded when the pager instantiates the page, not when the view was
            // built, so only pages the pager creates fetch their image.
            ImageView imageview=(ImageView)views.get(arg1);
            ICircleAd ad=(ICircleAd)imageview.getTag(R.id.tag_key);
            mLoaderManager.loadImageWithFile(ad.getTcaImage(), imageview, viewpager);
            imageview.setTag(R.id.tag_key, ad);
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ICircleAd mad=(ICircleAd)v.getTag(R.id.tag_key);
                    if(mad!=null){
                        if(mad.isValidateAd()){
                        }
                    }
                }
            });
            ((ViewPager) arg0).addView(imageview);
            return imageview;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        /**
         * Returning null means no pager state is saved; restoreState likewise ignores what it
         * gets.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

    }
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Marks the selected page's dot and resets every other one. For example, pos 2 with
            // three ads leaves dots 0 and 1 unselected and dot 2 selected.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[pos]
                        .setBackgroundResource(R.drawable.toke_selected);
                if (pos != i) {
                    imageViews[i].setBackgroundResource(R.drawable.toke);
                }
            }
        }
    }

    private void setMenusView(){
        int menuCount = postinmovationList.size();
        // The row count is items over columns, rounded up. With 3 items, 3 / 3 = 1 and the
        // remainder is 0, giving 1 row. With 4 items, 1 plus 1 for the remainder gives 2 rows.
        int finalRow = menuCount / COLUMNUMS;
        int finalCol = menuCount % COLUMNUMS;

        if (finalCol != 0) {
            finalRow += 1;
        }
        // Clearing both the view list and the container makes a rebuild replace the grid rather
        // than append to it.
        mViews.clear();
        main_menuview.removeAllViews();
        for (int i = 0; i < finalRow; i++) {
            int start = i * COLUMNUMS;
            // end is clamped to menuCount, so with 4 items the second row is subList(3, 4) and
            // holds one item.
            int end = start + COLUMNUMS > menuCount ? menuCount : start
                    + COLUMNUMS;
            List<ICicleEntity> itemList= postinmovationList.subList(start, end);
            LinearLayout ll = createItemListHorizotal(itemList);
            main_menuview.addView(ll);

            // 添加分割线
            main_menuview.addView(createHorizotalLineView());
        }

        LogUtil.d(TAG, "RootView:child:" + main_menuview.getChildCount());
    }

    /**
     * 创建单行多少个view，每个view1/3
     *
     */
    private LinearLayout createItemListHorizotal(List<ICicleEntity> itemList) {
        int sizeHor = itemList.size();

        LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(paramsLinear);
        // Each item gets weight 1 out of a sum of 3. A short row therefore keeps its items at one
        // third of the width and leaves the rest empty instead of stretching them.
        ll.setWeightSum(3);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        for (int j = 0; j < sizeHor; j++) {
            View itemView = createMenuItemView(itemList.get(j));
            mViews.add(itemView);
            ll.addView(itemView, layoutParams);

            // 在每列后面加上分割线
            if (j < COLUMNUMS - 1) {
                ll.addView(createVerticalLineView());
            }
        }
        return ll;
    }
    class ViewHolder{
        ImageButton imgbtn;
        TextView text;
        ImageView tip;
    }
    /**
     * 创建一个menu item view
     *
     */
    private View createMenuItemView(final ICicleEntity menu) {

        FrameLayout.LayoutParams paramsFrame = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated without a parent. The frame params set below are replaced by the weighted
        // params passed to addView in createItemListHorizotal.
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_menuview, null);

        final ViewHolder viewholder=new ViewHolder();
        viewholder.imgbtn = (ImageButton) view
                .findViewById(R.id.item_train_menuview_imgbtn);
        viewholder.text = (TextView) view
                .findViewById(R.id.item_train_menuview_txt);
        view.setLayoutParams(paramsFrame);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The handler captures this item's menu, so each tap routes with the id given in
                // setData, such as main_train.
                ScreenManager.getInstance().toRelativityActivity(context, menu.getId());
            }
        });
        view.setTag(menu);
        viewholder.text.setText(menu.getName());
        viewholder.imgbtn.setBackgroundResource(menu.getRid());
        return view;
    }
    /**
     * 水平分割线
     *
     * @return
     */
    private View createHorizotalLineView() {
        // A full-width line lineWidth pixels high, added by setMenusView after every row,
        // including the last.
        View view = new View(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, lineWidth);
        view.setBackgroundColor(lineColor);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * 垂直分割线
     *
     * @return
     */
    private View createVerticalLineView() {
        View view = new View(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                lineWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setBackgroundColor(lineColor);
        view.setLayoutParams(layoutParams);
        return view;
    }


}
