/*
 * Lets a user rate a training through an optional overall star row in a list header, per-item
 * scores from Train_Assess_Star_Adapter and free text, then submits them through TrainApi.
 * Everything shown comes from the TrainAssessInfo passed to newInstance: obtainNetData builds the
 * data list and adapter, and reStartLoad fills them from that object without any network request.
 * Header star clicks and the AssessResult callback write into the shared result map, keyed by
 * template id, so a later score for the same template replaces the earlier one. assess turns the
 * map into a list, and doAccess checks it against the number of items and sends it. Handler
 * messages 3 and 4 then close the progress dialog or finish the activity.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Assess_Star_Adapter;
import com.evlevio.myctu.tca.entity.train.AssessEntity;
import com.evlevio.myctu.tca.entity.train.TrainAssessInfo;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.ui.base.BaseBlueActivity;
import com.evlevio.myctu.tca.ui.base.TrainFragment;
import com.evlevio.myctu.tca.ui.train.TrainMenuView;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrainAssessFragment extends TrainFragment implements NoDataShowView.OnReloadListener, Train_Assess_Star_Adapter.AssessResultCallback {

    private String TAG = "TrainAssessFragment";

    protected String msg0 = "暂时还没有数据哦~";
    protected String msg1 = "发表中...";
    protected String msg2 = "评估成功";
    protected String msg3 = "评估失败";

    /**
     * Static, so every instance shares it; init resets it to true, and while it is true a header
     * star click also tells the adapter which index to refresh.
     */
    public static boolean isFirstSelected = true;

    private TrainAssessInfo entity;

    /**
     * Created in initHandleMessage; reStartLoad and doAccess post to it, so it must exist before
     * either of them runs.
     */
    private TrainAssessAdminFragment.TrainHandler handler;

    protected Train_Assess_Star_Adapter sAdapter;
    protected List<Object> data;

    protected ListView lst_listview;

    protected BaseActivity activity;

    /**
     * Collected ratings keyed by template id as a string. Each value holds templateId, isScore
     * (true for header stars, false for adapter items) and assessScore.
     */
    private HashMap<String, Map<String, Object>> result = new HashMap<>();
    private View layout;
    private EditText txtEdt;
    protected String txt = "";
    private NoDataShowView tv_data_no_view;
    /**
     * Set in addHeader when the info hides the text box; doAccess then skips the rule that rejects
     * text typed without any scores.
     */
    private boolean isHideEditText = false;

    @Override
    public int getTagId() {
        return TrainMenuView.TYPE_ASSESS;
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.ui_fragment_train_assess);
    }

    public static TrainAssessFragment newInstance(TrainAssessInfo trainAssessInfo) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("intent_detail", trainAssessInfo);
        TrainAssessFragment mainFra = new TrainAssessFragment();
        mainFra.setArguments(mBundle);
        return mainFra;
    }

    @Override
    public void init() {
        isFirstSelected = true;
        // Reads the info stored by newInstance under the same key.
        entity = (TrainAssessInfo) getArguments().getSerializable("intent_detail");
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void initView() {
        layout =  findViewById(R.id.train_assess_content);
        TextView btn_assess = (TextView) findViewById(R.id.train_assess_button);
        findViewById(R.id.train_assess_dec_checked).setSelected(true);
        tv_data_no_view = (NoDataShowView) findViewById(R.id.train_assess_NoDataShowView);
        tv_data_no_view.setOnReloadListener(this);
        lst_listview = (ListView) findViewById(R.id.train_assess_listview);
        // Button clicks reach onClick, which starts submission.
        btn_assess.setOnClickListener(this);
    }

    @Override
    public void initHandleMessage() {
        // -1, 0 and 1 route to overridable hooks and 2 does nothing. 3 closes the dialog after a
        // failed submission. 4 runs after success: it returns RESULT_OK to the caller, records the
        // assessment with ActivityUtil.countAssess and finishes the host.
        handler = new TrainAssessAdminFragment.TrainHandler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == -1) {
                    showNoWifiView();
                } else if (msg.what == 0) {
                    showNoDataView(msg0);
                } else if (msg.what == 1) {
                    showContentView();
                } else if (msg.what == 2) {
                    // loading state: nothing to change
                } else if (msg.what == 3) {
                    activity.closeProgressDialog();
                } else if (msg.what == 4) {
                    activity.closeProgressDialog();
                    activity.setResult(Activity.RESULT_OK);
                    ActivityUtil.countAssess(context, getUserId(),
                            entity.trainingName, entity.trainingId);
                    activity.finish();
                }
            }
        };
    }

    @Override
    public void initData() {
        obtainNetData();
    }

    protected void addHeader(TrainAssessInfo trainAssessInfo) {
        // A new header is inflated on every call and added to the list below, unless it is hidden.
        View header = LayoutInflater.from(context).inflate(R.layout.item_train_assess_star_header, null);
        setIcon((ImageView)header.findViewById(R.id.train_main_icon1),trainAssessInfo.trainStatus);
        TextView nameTv = (TextView) header.findViewById(R.id.train_main_train_nameTv);
        TextView trainStartTimeTv = (TextView) header.findViewById(R.id.train_main_train_start_timeTv);
        TextView trainEndTimeTv = (TextView) header.findViewById(R.id.train_main_train_end_timeTv);
        TextView trainDayTv = (TextView) header.findViewById(R.id.train_main_train_dayTv);
        nameTv.setText(trainAssessInfo.trainingName);
        trainStartTimeTv.setText(trainAssessInfo.startDate);
        trainEndTimeTv.setText(trainAssessInfo.endDate);
        trainDayTv.setText(trainAssessInfo.dayCount+"");
        txtEdt = (EditText) header.findViewById(R.id.train_assess_star_header_edit);
        if(trainAssessInfo.getFirstTemp() != null){

            TextView textTv = (TextView)header.findViewById(R.id.train_assess_star_header_text);
            TextView headerlevelTv = (TextView) header.findViewById(R.id.train_assess_star_level);
            ImageView[] imgs = new ImageView[]{(ImageView)header.findViewById(R.id.train_assess_star1),
                    (ImageView)header.findViewById(R.id.train_assess_star2),(ImageView)header.findViewById(R.id.train_assess_star3),
                    (ImageView)header.findViewById(R.id.train_assess_star4),(ImageView)header.findViewById(R.id.train_assess_star5)
            };
            for(int i=0;i<imgs.length;i++){
                // Ids are replaced by 0..4, so a click handler reads the star index directly from
                // v.getId().
                imgs[i].setId(i);
            }
            textTv.setText(trainAssessInfo.getFirstTemp().assessContent);
            // The template id comes from the first template's trimmed id; a non-numeric id throws
            // NumberFormatException here.
            initEvent(imgs,Integer.parseInt(trainAssessInfo.getFirstTemp().id.trim()),headerlevelTv);
        }else{
            header.findViewById(R.id.train_assess_star_header_layout).setVisibility(View.GONE);
        }
        boolean flag = true;
        // When the text box is hidden and assessList has entries, the whole header is hidden and
        // flag stops it being attached; txtEdt still refers to the box inside it.
        if(trainAssessInfo.isHideEditText()){
            isHideEditText = true;
            header.findViewById(R.id.train_assess_star_header_editLayout).setVisibility(View.GONE);
            if(trainAssessInfo.assessList != null && trainAssessInfo.assessList.size() > 0) {
                header.findViewById(R.id.train_assess_star_header).setVisibility(View.GONE);
                flag = false;
            }
        }
        // Subclass hook, called before the header is attached.
        headerCustom(header);
        if(flag){
            // Added as a non-selectable header, so list positions for the template rows start
            // after it.
            lst_listview.addHeaderView(header, null, false);
        }

    }

    protected void headerCustom(View header) {
    }

    private void setIcon(ImageView icon, int type) {
        // Statuses 0 and 1 share the in-progress icon and 2 shows the finished icon; any other
        // value leaves the image unchanged.
        switch (type) {
            case 0: {
                icon.setImageResource(R.drawable.enroll_icon_coursing);
                break;
            }
            case 1: {
                icon.setImageResource(R.drawable.enroll_icon_coursing);
                break;
            }
            case 2: {
                icon.setImageResource(R.drawable.list_icon_over);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 初始化头部星级评分的点击事件
     */
    private  void initEvent(final ImageView[] imgs,final int id,final TextView headerlevelTv){
        for(int i =0;i<imgs.length;i++){
            imgs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //只有第一次选择对某一项进行评估时才会对服务条目刷新
                    if(isFirstSelected){
                        // The star index 0..4 is passed as the index to refresh.
                        sAdapter.setUpdateItemIndex(v.getId());
                        sAdapter.notifyDataSetChanged();
                    }
                    setStarSelected(imgs,v.getId(),headerlevelTv);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("templateId", id);
                    map.put("isScore", true);
                    // Stored as star index plus one: tapping the third star (id 2) records
                    // assessScore 3 for this template and replaces any earlier header score.
                    map.put("assessScore", v.getId() + 1);
                    result.put("" + id, map);
                }
            });
        }

    }

    public static void setStarSelected(ImageView[] imgs,int index,TextView levelTv){
        // All stars are reset first, then 0..index are lit; the level text is rewritten on each
        // pass, so it ends as getStarLevel(index). Example: index 2 lights three stars and shows
        // level 2's label.
        cleanStar(imgs);
        for(int i =0;i<=index;i++){
            imgs[i].setImageResource(R.drawable.assessment_btn_star_press);
            levelTv.setText(Train_Assess_Star_Adapter.getStarLevel(i));
        }
    }

    public  static void cleanStar(ImageView[] imgs){
        for(int i=0; i<imgs.length; i++){
            imgs[i].setImageResource(R.drawable.assessment_btn_star_normal);
        }
    }

    @Override
    public void obtainNetData() {
        // A fresh list and adapter are built on each call; setAdapterView adds the rows and
        // attaches the adapter afterwards.
        data = new ArrayList<>();
        sAdapter = new Train_Assess_Star_Adapter(context, this, data, lst_listview, TAG);
        reStartLoad();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.train_assess_button:
                assess();
                break;

            default:
                break;
        }
    }

    private void assess() {

        // The host is cast again here, so submission throws ClassCastException unless it is a
        // BaseBlueActivity.
        activity = (BaseBlueActivity) getActivity();

        // txtEdt is assigned in addHeader, so the header must have been built before the button is
        // pressed.
        txt = txtEdt.getText().toString().trim();

        Iterator it1 = result.keySet().iterator();
        // Entries come out in HashMap order, not the order in which they were rated.
        List<Map<String, Object>> list1 = new ArrayList();
        while (it1.hasNext()) {
            list1.add(result.get(it1.next()));
        }
        doAccess(list1, getUserId(), handler,entity);
    }

    protected void doAccess(List<Map<String, Object>> list1, String userId, final TrainAssessAdminFragment.TrainHandler handler,
                            TrainAssessInfo entity) {
        // data holds one entry per item, so rating the header and every item makes the list longer
        // than data and passes. Example: with 4 items, 5 scores pass, while 1 to 4 scores trigger
        // the reminder toast. An empty list is rejected only when text was typed into a visible
        // box; an empty list with no text goes on to submission.
        if (list1.size() != 0 && list1.size() <= data.size()) {
            ToastUtil.getMyToast().show(context, "请完成整体满意度评估");
        } else if (list1.size() == 0 && !TextUtils.isEmpty(txt) && !isHideEditText) {
            ToastUtil.getMyToast().show(context, "请完成整体满意度评估");
        } else {
            // The reply payload is cast to boolean. true shows msg2 and posts 4; false or a
            // failure shows msg3 and posts 3. Each message is posted 500 ms later, so the dialog
            // shows the outcome before it closes.
            activity.showProgressDialog(msg1);
            new TrainApi().sendTrainAssess(context, entity.trainingId, userId, list1, txt, new TMessageCallback() {
                @Override
                public void onSuccess(MBMessageReply message) {
                    boolean flag = (boolean) message.getPayload();
                    if (flag) {
                        activity.changeProgressDialog(msg2);
                        handler.sendEmptyMessageDelayed(4, 500);
                    } else {
                        activity.changeProgressDialog(msg3);
                        handler.sendEmptyMessageDelayed(3, 500);
                    }
                }

                @Override
                public void onFailure(int result_code, Throwable t) {
                    MyLogUtil.i(TAG, result_code + "," + t.toString());
                    activity.changeProgressDialog(msg3);
                    handler.sendEmptyMessageDelayed(3, 500);
                }
            });
        }
    }

    @Override
    public void mainActivityResume() {
    }

    @Override
    public void mainActivityRefresh() {
    }

    @Override
    public void reStartLoad() {
        // Message 2 changes nothing in this handler; the content is then built directly from the
        // TrainAssessInfo in entity.
        handler.sendEmptyMessage(2);
        setAdapterView(entity);
    }


    /**
     * Overridable source of the list rows; the count of rows is what doAccess compares the score
     * count against.
     */
    protected List<AssessEntity> getTempList(TrainAssessInfo trainAssessInfo) {
        return trainAssessInfo.getTempList();
    }

    protected void setAdapterView(TrainAssessInfo trainAssessInfo) {
        addHeader(trainAssessInfo);
        data.addAll(getTempList(trainAssessInfo));
        // The adapter is attached after addHeader has added the header view.
        lst_listview.setAdapter(sAdapter);
        // Without an assessment the showNoAssess hook runs; otherwise message 1 leads to
        // showContentView.
        if (!trainAssessInfo.isHasAssess()) {
            showNoAssess();
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * The state hooks in this class are empty, so messages -1, 0 and 1 and the no-assess case
     * change nothing on screen unless a subclass overrides them.
     */
    @Override
    protected void showNoDataView(String msg) {
    }

    protected void showNoAssess() {
    }

    @Override
    protected void showNoWifiView() {
    }

    protected void showContentView() {
    }

    @Override
    public void AssessResult(int score,int id) {
        // Adapter callback for one item's score, stored with isScore false under the item's id, so
        // rating the same item again replaces its entry.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("templateId", id);
        map.put("isScore", false);
        map.put("assessScore", score);
        result.put("" + id, map);
    }
}
