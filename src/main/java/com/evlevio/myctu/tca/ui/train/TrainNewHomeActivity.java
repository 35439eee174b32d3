/*
 * Shows the home screen of one training class: the class id and name come from the launching
 * intent, a loading view is shown, and the class details are fetched asynchronously before the
 * main content is revealed. The response is kept in trainMainEntity and drives refreshData, which
 * updates the shared static role flags, button visibility, the local database copy and the forum
 * marker. The menu grid is a three-column RecyclerView backed by three index-aligned lists seeded
 * from fixed arrays, and the "more" tap appends optional entries taken from the response. Taps on
 * the fixed buttons go through click, which picks the admin or student screen from isAdmin.
 * initView must run before initData, because the loading view, title and grid it looks up are used
 * by the request and its callbacks.
 */
package com.evlevio.myctu.tca.ui.train;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.DataBaseHelper;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;

import java.util.ArrayList;
import java.util.List;

public class TrainNewHomeActivity extends BaseActivity {
    private String TAG = "TrainNewHomeActivity";

    private String trainId;
    private String trainName;
    private String class_checked;

    private View mContinear;
    private BaseUIView mBaseUIView;
    private ITrainEntity trainMainEntity;
    private MTrainBlueActionBar mActionBar;
    private TextView trainNameTv;

    /**
     * These flags are static, so they are shared by every instance of this screen. init resets
     * isNewMsgReaded and isAdmin, and refreshData sets isAdmin and isJS from the last loaded train.
     */
    public static boolean isAdmin = false;
    public static boolean isJS = false;
    public static boolean isNewMsgReaded = false;

    private RecyclerView menuRecyclerView;//用于显示菜单

    /**
     * imgs, names and ids are read by index together, so the same position in each array describes
     * one menu entry; changing one array means changing the others in the same slot.
     */
    private Integer[] imgs = {R.drawable.home_btn_trip_normal, R.drawable.home_btn_addressbook_normal, R.drawable.home_btn_chat_normal,
            R.drawable.home_btn_teachingmaterials_normal, R.drawable.home_btn_date_normal, R.drawable.home_btn_photo_normal};

    private String[] names = {"日程", "通讯录", "论坛", "教材", "资料", "相册"};

    private Integer[] ids = {TrainMenuView.TYPE_SCHEDULE, TrainMenuView.TYPE_ALUMNI, TrainMenuView.TYPE_DYNMIC, TrainMenuView.TYPE_MATERIAL, TrainMenuView.TYPE_DATA, TrainMenuView.TYPE_PHOTO};

    /**
     * Mutable copies of the three arrays that the adapter reads by position; getItemCount uses
     * menuIds, so menuImgs and menuNames must never be shorter than it.
     */
    private List<Integer> menuIds;
    private List<Integer> menuImgs;
    private List<String> menuNames;

    private MyAdapter adapter;

    /**
     * Set only by refreshData and cleared by onRestart; the adapter reads it while binding to
     * decide whether to show the forum tip.
     */
    private boolean hasNewForumPost = false; // 论坛是否有更新

    private List<View> menus = new ArrayList<View>();  //存放菜单

    /**
     * Pixel width of one divider line, counted twice per row in getMinHeightByScreenWidth.
     */
    private int lineWidth = 5; //线条的宽度
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is added before the layout is attached.
        setTranslucentStatus();
        setContentViewID(R.layout.activity_train_new_home);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void init() {
        // Either extra is null if the caller left it out; trainId is then passed as-is to the
        // request and to every intent this screen launches.
        trainId = getIntent().getStringExtra("intent_train_id");
        trainName = getIntent().getStringExtra("intent_train_name");
        // Resetting the static flags here keeps a role left by a previously opened class from
        // applying until this class's response arrives.
        isNewMsgReaded = false;
        isAdmin = false;
    }

    @Override
    public void initView() {
        mContinear = findViewById(R.id.container);
        mBaseUIView = (BaseUIView) findViewById(R.id.baseUIView);
        mActionBar = (MTrainBlueActionBar) findViewById(R.id.actionbar);
        trainNameTv = (TextView) findViewById(R.id.train_new_home_trainNameTv);
        menuRecyclerView = (RecyclerView)findViewById(R.id.train_new_home_menuLayout);
        findViewById(R.id.train_home_moreTv);

        // The arrays are copied into ArrayLists so that addMenuView can append entries later
        // without touching the fixed arrays.
        menuIds = new ArrayList<>();
        for (Integer id : ids) {
            menuIds.add(id);
        }
        menuImgs = new ArrayList<>();
        for (Integer img : imgs) {
            menuImgs.add(img);
        }
        menuNames = new ArrayList<>();
        for (String str : names) {
            menuNames.add(str);
        }
        initMenuView();

        initMActionBar("");
    }

    private void initMenuView(){
        // Three columns, so the six base entries fill two rows and each optional entry starts or
        // extends a third row.
        menuRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        menuRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        adapter = new MyAdapter();
        menuRecyclerView.setAdapter(adapter);
    }

    private void initMActionBar(String title) {
        mActionBar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        mActionBar.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shared tap handler that dispatches by view id; ids not listed fall through and do nothing.
     */
    public void click(View view){
        switch(view.getId()){
            case R.id.train_new_home_trainNameTv:
                Intent intent = new Intent(this, TrainExtraInfoActivity.class);
                intent.putExtra("intent_train_id", trainId);
                startActivity(intent);
                break;
            case R.id.train_home_moreTv:
                // Until the response has arrived, addMenuView returns at once and the button
                // stays, so the user can tap again; once loaded, the entries are appended and the
                // button is hidden, which keeps a second tap from adding them twice.
                addMenuView(1, 1);
                if (trainMainEntity != null) {
                    findViewById(R.id.train_home_moreTv).setVisibility(View.GONE);
                }
                break;
            case R.id.train_home_noticeTv://通知
                toMenuFragment(TrainMenuView.TYPE_NOTICE);
                break;
            case R.id.train_home_question_Tv://问卷调查
                toMenuFragment(TrainMenuView.TYPE_QUESTION);
                break;
            case R.id.train_home_sign_inTv://签到
                Intent intentSign;
                // Before the response arrives isAdmin is false from init and trainMainEntity is
                // null, so the student branch is taken and the host check passes.
                if (isAdmin) {//管理员签到
                    intentSign = new Intent(context, TrainSignAdminActivity.class);
                    intentSign.putExtra("intent_train_arg", trainMainEntity == null ? null : trainMainEntity.class_checked);
                    boolean isOpen = trainMainEntity != null && trainMainEntity.isTrainAdminAndStu();
                    intentSign.putExtra("intent_type", isOpen);
                } else {//学员签到
                    // A host who is not an admin gets a toast and no screen is opened, so the
                    // shared extras below are skipped.
                    if (trainMainEntity != null && trainMainEntity.isTrainHost()) {
                        ToastUtil.getMyToast().show(context, "签到只对学员开放");
                        return;
                    }
                    intentSign = new Intent(context, TrainSignStudentActivity.class);
                }
                intentSign.putExtra("intent_train_id", trainId);
                intentSign.putExtra("intent_train_name", trainName);
                startActivity(intentSign);
                break;
            case R.id.train_home_assessTv://评估
                // Same role split as sign-in, but here a host without admin rights still reaches
                // the student assessment screen.
                if (isAdmin) {//管理员评估
                    intent = new Intent(this, TrainAssessAdminActivity.class);
                    intent.putExtra("intent_train_id", trainId);
                    intent.putExtra("intent_train_name", trainName);
                    boolean isOpen = trainMainEntity != null && trainMainEntity.isTrainAdminAndStu();
                    intent.putExtra("intent_type", isOpen);
                    startActivity(intent);
                } else {//学员评估
                    Intent intentAssess = new Intent(context, TrainAssesStudentNewActivity.class);
                    intentAssess.putExtra("intent_train_id", trainId);
                    intentAssess.putExtra("intent_train_name", trainName);
                    startActivity(intentAssess);
                }
                break;
        }
    }

    @Override
    public void initData() {
        trainNameTv.setText(trainName);

        // The loading view stays up until one of the request callbacks calls showMainContent.
        showLoading();
        getTrainBaseInfo(); //取得基本信息，例如是否显示课程表等基本信息
    }

    public class MyAdapter extends RecyclerView.Adapter<MyViewHolder>{

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(TrainNewHomeActivity.this).inflate(R.layout.item_train_menuview,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            if(position > menuIds.size() - 1){
                holder.imgbtn.setVisibility(View.GONE);
            }else {
                // position is captured as final, so the listener opens the entry that was bound;
                // rebinding after notifyDataSetChanged replaces the listener with the current
                // index.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toMenuFragment(menuIds.get(position));
                    }
                });
                holder.itemView.setTag(menuIds.get(position));
                holder.text.setText(menuNames.get(position));
                holder.imgbtn.setBackgroundResource(menuImgs.get(position));
                // The tip is matched by the entry's display name, so renaming "论坛" stops the
                // new-post marker from appearing. hasNewForumPost is set in refreshData when newTopCount > 0.
                holder.tip.setVisibility(View.GONE);
                if(hasNewForumPost){  //若有新留言  论坛显示新
                    if (menuNames.get(position).equals("论坛")) {
                        holder.tip.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return menuIds.size();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        try {
            // isNewMsgReaded is static and can be set while this screen is stopped; it is reset at
            // once, so the marker is cleared only once per set.
            if (isNewMsgReaded) {
                isNewMsgReaded = false;
                hasNewForumPost = false;
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initHandleMessage() {
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        ImageButton imgbtn;
        TextView text;
        ImageView tip; // 新贴提示

        public MyViewHolder(View itemView) {
            super(itemView);

            imgbtn = (ImageButton) itemView.findViewById(R.id.item_train_menuview_imgbtn);
            text = (TextView)itemView.findViewById(R.id.item_train_menuview_txt);
            tip = (ImageView)itemView.findViewById(R.id.item_train_menuview_tip);
        }
    }

    /**
     * 根据培训配置追加作业、课程、接送站菜单并刷新列表
     * @param lineCount
     * @param rowCount
     */
    private void addMenuView(int lineCount, int rowCount){
        // Each optional entry is appended to all three lists in the same order to keep their
        // indices aligned. lineCount and rowCount are not read here. Nothing to add before the
        // server has answered.
        if (trainMainEntity == null) {
            return;
        }
        if (trainMainEntity.isHaveWork()) {//作业
            menuIds.add(TrainMenuView.TYPE_TASK);
            menuImgs.add(R.drawable.home_btn_work_normal);
            menuNames.add("作业");
        }
        if (trainMainEntity.isHaveCourse()) {//课程
            menuIds.add(TrainMenuView.TYPE_COURSE);
            menuImgs.add(R.drawable.home_btn_course_normal);
            menuNames.add("课程");

        }
        if (trainMainEntity.isHavePick()) {//接送车
            menuIds.add(TrainMenuView.TYPE_PICK);
            menuImgs.add(R.drawable.home_btn_car_normal);
            menuNames.add("接送站");
        }
        // One full refresh covers however many entries were appended, including none.
        adapter.notifyDataSetChanged();
    }

    private void reduceMenuView(){
        if (trainMainEntity.isHaveWork()) {//作业
            menuIds.remove((Integer)TrainMenuView.TYPE_TASK);
            menuImgs.remove((Integer)R.drawable.home_btn_work_normal);
            menuNames.remove("作业");
        }
        if (trainMainEntity.isHaveCourse()) {//课程
            menuIds.remove((Integer)TrainMenuView.TYPE_COURSE);
            menuImgs.remove((Integer)R.drawable.home_btn_course_normal);
            menuNames.remove("课程");
        }
        if (trainMainEntity.isHavePick()) {//接送车
            menuIds.remove((Integer)TrainMenuView.TYPE_PICK);
            menuImgs.remove((Integer)R.drawable.home_btn_car_normal);
            menuNames.remove("接送站");
        }
        if (trainMainEntity.isHaveQuestion()) {//问卷调用

        }

        for (int i = 0; i < 3; i ++){
            menus.remove(menus.size() - 1);
            position --;
        }

        menuRecyclerView.removeViews(3,2);
    }

    private void getTrainBaseInfo() {
        TrainApi api = new TrainApi();
        // Every path through both callbacks ends in showMainContent, so the loading view never
        // stays up after an answer.
        api.getTrainInfoNewAsync(context.getApplicationContext(), getUserId_2(), trainId, new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    // A null payload, or any exception while parsing or refreshing, skips the
                    // early return and falls through to the generic network toast.
                    trainMainEntity = message.getPayload(ITrainEntity.class);
                    if (trainMainEntity != null) {
                        refreshData(trainMainEntity);
                        if (isAdmin) {
                            mActionBar.setRightImageResource(R.drawable.home_btn_analysis);
                            mActionBar.setVisibility(View.VISIBLE);
                            // The listener reads trainMainEntity at tap time rather than capturing
                            // the id when it is set.
                            mActionBar.setRightOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toWebBrowserUI("http://portal.example/tca/tca/admin/getTrainUserAnalysisInfoApp?trainId="
                                            + trainMainEntity.trainId);
                                }
                            });
                        }
                        showMainContent();
                        return;
                    }
                } catch (Exception e) {
                    MyLogUtil.e(TAG, "网络请求抛出异常");
                }
                ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
                showMainContent();
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                super.onFailure(result_code, t);
                // One specific result code gets its own message; all other failures share the
                // generic network toast.
                if (result_code == 96111) {
                    ToastUtil.getMyToast().show(context, "该用户不在培训班中或者已删除");
                } else {
                    ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
                }
                MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
                showMainContent();
            }
        });
    }

    /**
     * 跳转到指定的url地址(默认内置的浏览器)
     *
     */
    private void toWebBrowserUI(String url) {
        MyLogUtil.i(TAG, "--toWebBrowserUI()--url="+url);
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("www.")) {
                url = "http://".concat(url);
            }
            if (url.startsWith("http://")) {
                ScreenManager.getInstance().toWebBrowserUI(context, url);
            }
        }
    }

    /**
     * @Title: refreshData
     * @Description: 根据服务器返回的信息刷新页面标记
     * @param trainEntity
     */
    private void refreshData(ITrainEntity trainEntity) {
        //问卷调用权限
        if (trainMainEntity.isHaveQuestion() && !trainEntity.isTrainJs()) {
            // Shown only when the class has a questionnaire and isTrainJs is false, hidden
            // otherwise; trainMainEntity and trainEntity are the same object in the only caller.
            findViewById(R.id.train_home_question_Tv).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.train_home_question_Tv).setVisibility(View.GONE);
        }

        // 判断是否是管理员
        isAdmin = trainMainEntity.isTrainAdmin();
        // These static values outlive the activity and are overwritten by the next response.
        isJS = trainMainEntity.isTrainJs() ? true : false;
        //保存数据库从服务器返回的数据
        if (!trainEntity.isEmptyName()) {
            // The local copy is updated only when the response carries a name, so an answer with
            // an empty name leaves the stored record unchanged.
            DataBaseHelper.getInstance(context).train_updateTrainInfo(trainId, trainEntity);
        }

        // Replaces the intent-supplied name shown by initData with the server's value.
        trainNameTv.setText(trainEntity.trainName);

        // When more entries are available, the "more" click appends them.
        if(!trainEntity.isHaveMore()){
            findViewById(R.id.train_home_moreTv).setVisibility(View.GONE);
        }
        // This only turns the marker on; onRestart turns it off.
        if (trainEntity.newTopCount > 0) {
            hasNewForumPost = true;
        }

    }

    /**
     * @Title: toMenuFragment
     * @Description: 根据菜单类型进入相应的功能界面
     * @param menuType
     */

    private void toMenuFragment(int menuType) {
        Intent intent;
        // Only the schedule entry gets its own screen plus the class state; every other type,
        // including notice and questionnaire, opens the shared menu screen with the type as an
        // extra.
        if(menuType == TrainMenuView.TYPE_SCHEDULE){
            intent = new Intent(context, TrainScheduleActivity.class);
            intent.putExtra("intent_train_state", trainMainEntity == null ? null : trainMainEntity.class_checked);
        }else {
            intent = new Intent(context, TrainMenuFragmentActivity.class);
        }
        intent.putExtra("intent_train_id", trainId);
        intent.putExtra("intent_train_name", trainName);
        intent.putExtra("intent_menu_type", menuType);//取得菜单的类型
        // Sends one of two fixed codes depending on isTrainAdmin; with no response loaded it is
        // always 26.
        intent.putExtra("intent_menu_questionn", trainMainEntity != null && trainMainEntity.isTrainAdmin() ? 27 : 26);//问卷调查管理员还是学员
        startActivity(intent);

    }

    protected void showMainContent() {
            // Reveals the content container and hides the loading view; showLoading does the
            // reverse.
            mContinear.setVisibility(View.VISIBLE);
            mBaseUIView.setVisibility(View.GONE);
    }

    protected void showLoading() {
        mContinear.setVisibility(View.GONE);
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showLoading();
    }

    /**
     * 设置透明状态栏
     */
    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus() {
        // On older platforms nothing happens and the status bar stays opaque.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 根据屏幕宽度和设定好的宽度得到合适的高度
     */
    private int getMinHeightByScreenWidth(){
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        int borderWidth = getResources().getDimensionPixelOffset(R.dimen.train_dp60px);
        // Splits the width left after two divider lines and two borders into three columns; for
        // example, a 1080 px screen with a 60 px border gives (1080 - 10 - 120) / 3 = 316, with
        // integer division dropping any remainder.
        return (screenWidth - lineWidth * 2 - borderWidth * 2) / 3;
    }

}
