/*
 * Shows a paged, pull-to-refresh list of assessment questionnaire items for one training and the
 * current user, and opens each item in TrainAssessBrowserActivity. The refresh layout's delegate
 * callbacks set the paging state and call getData, which requests one page through TrainApi. The
 * callback stores that page in loadData and posts LOAD_SUCCESS or LOAD_FAIL to a Handler.
 * dealHandlerMessage then merges the page into data, ends the refresh or load-more animation and
 * toggles the empty view. When the browser returns with a delete flag, the item at the echoed
 * position is removed locally.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Asses_Third_Adapter;
import com.evlevio.myctu.tca.entity.train.AssessEntity;
import com.evlevio.myctu.tca.entity.train.TrainAssessInfo;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.BaseBlueActivity;
import com.evlevio.myctu.tca.ui.web.TrainAssessBrowserActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.widgets.DefineBAGRefreshWithLoadView;
import com.evlevio.myctu.tca.widgets.DefineBGARefreshLayout;
import com.evlevio.myctu.tca.widgets.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 三级列表下的问卷详情
 */
public class TrainAssesStudentQuestionActivity extends BaseBlueActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private String trainName;
    /**
     * Replaced in init by the intent extra, which is null when the launcher did not supply it.
     */
    private String trainId = "";

    /**
     * Created in initView by initHandler; sendHandlerMessage silently drops codes while it is
     * still null.
     */
    private Handler handler;
    public static final int LOAD_SUCCESS = 0;
    public static final int LOAD_FAIL = -1;


    private RecyclerView rvContent;
    private LinearLayout llEmpty;
    /**
     * data is the list the adapter displays and is mutated in place; loadData is only the most
     * recent page and is reassigned by each response.
     */
    private List<AssessEntity> data;
    private List<AssessEntity> loadData;
    private Train_Asses_Third_Adapter adapter;
    private RecyclerView thirdListView;
    private Train_Asses_Third_Adapter third_adapter;
    private List<AssessEntity> personaliseAssessList = new ArrayList<>();
    /**
     * Matched in onActivityResult so only results from the browser launched in the item click are
     * handled.
     */
    private int THIRD_REQUESTCODE = 111;


    private DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    private DefineBGARefreshLayout viewRefresh;

    //下拉刷新，上滑加载
    private int loadTye;
    /**
     * loadTye is 0 for refresh and 1 for load-more. page counts pages from 0, and pageIndex is the
     * offset sent to the server, page * pageSize; e.g. the second load-more gives page 2 and
     * pageIndex 20.
     */
    private int page = 0;
    private int pageIndex = 0;
    private int pageSize = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_asses_student,true);
        // init must run first because initView starts the first refresh, which sends trainId to
        // the server.
        init();
        initView();
        initHandleMessage();
        initData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void init() {
        trainName = getIntent().getStringExtra("intent_train_name");
        trainId = getIntent().getStringExtra("intent_train_id");
    }

    @Override
    public void initView() {
        // 标题栏
        mActionbar.setTitle("评估");
        mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        mActionbar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        viewRefresh = (DefineBGARefreshLayout) findViewById(R.id.view_refresh);
        rvContent = (RecyclerView)findViewById(R.id.rv_content);
        llEmpty = (LinearLayout)findViewById(R.id.ll_empty);
        data = new ArrayList<>();
        loadData = new ArrayList<>();
        adapter = new Train_Asses_Third_Adapter(this,data);
        adapter.setOnItemClickListener(new Train_Asses_Third_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter wraps this same list, so the clicked position indexes data directly;
                // it is passed to the browser so it can come back with the result for deletion.
                AssessEntity entity = data.get(position);
                Intent intent = new Intent(context, TrainAssessBrowserActivity.class);
                intent.putExtra("intent_web_url",entity.assessUrl);
                intent.putExtra("intent_web_position",position);
                startActivityForResult(intent, THIRD_REQUESTCODE);
            }
        });
        // The handler must exist before any response arrives, and initRefresh must set
        // defineBAGRefreshWithLoadView, or dealHandlerMessage ignores every result.
        initHandler();
        initList(adapter);
        initRefresh();

        // Starts the initial page load through the delegate registered in initRefresh.
        if(viewRefresh != null){
            viewRefresh.beginRefreshing();
        }
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {

    }

    private void getData(){
        TrainApi api = new TrainApi();
        // The callback never touches views; it hands the page over through loadData and a message
        // code, so list and footer updates run in dealHandlerMessage on the handler's thread.
        api.getStudentQuestionAssessItem(context, trainId, getUserId_2(), pageIndex, pageSize, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try{
                    TrainAssessInfo trainAssessInfo = message.getPayload(TrainAssessInfo.class);
                    if(trainAssessInfo != null){
                        // May be null; both success branches replace a null page with an empty
                        // list.
                        loadData = trainAssessInfo.getUnStudentQuestionList();
                        sendHandlerMessage(LOAD_SUCCESS);
                    }else{
                        sendHandlerMessage(LOAD_FAIL);
                    }
                }catch (Exception e){
                    sendHandlerMessage(LOAD_FAIL);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                sendHandlerMessage(LOAD_FAIL);
            }
        });
    }

    private void initHandler(){
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dealHandlerMessage(msg);
                // Returning false also lets the Handler run its own handleMessage, which a plain
                // Handler leaves empty.
                return false;
            }
        });
    }

    public void dealHandlerMessage(Message msg) {
        switch (msg.what){
            case LOAD_FAIL:
                if(viewRefresh == null || defineBAGRefreshWithLoadView == null)
                    break;
                if(loadTye == 0){
                    viewRefresh.endRefreshing();
                }else{
                    viewRefresh.endLoadingMore();
                    // A failed load-more steps page back, so the next attempt asks for the same
                    // offset again; e.g. page 2 fails, page returns to 1, and the next load-more
                    // recomputes page 2 and pageIndex 20.
                    page--;
                }
                break;
            case LOAD_SUCCESS:
                if(viewRefresh == null || defineBAGRefreshWithLoadView == null)
                    break;

                if(loadTye == 0){
                    if(loadData == null){
                        loadData = new ArrayList<>();
                    }
                    // A refresh replaces the whole list with the first page instead of appending.
                    data.clear();
                    data.addAll(loadData);
                    adapter.notifyDataSetChanged();
                    viewRefresh.endRefreshing();
                }else{
                    if(loadData == null){
                        loadData = new ArrayList<>();
                    }

                    // An empty load-more page is taken as the end of the data: the footer says no
                    // more data, its image is hidden and data is left unchanged.
                    if(loadData.size() == 0){
                        if(defineBAGRefreshWithLoadView != null){
                            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据");
                            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
                        }
                    }else{

                        if(defineBAGRefreshWithLoadView != null){
                            defineBAGRefreshWithLoadView.showLoadingMoreImg();
                            defineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
                        }

                        data.addAll(loadData);
                        adapter.notifyDataSetChanged();
                    }

                    viewRefresh.endLoadingMore();
                }
            break;
        }
        // Runs after every message, whatever its code, so the empty view always reflects the
        // current list.
        otherAction(msg);
    }

    public void otherAction(Message msg) {
        updateEmpty();
    }


    private void updateEmpty(){
        // A null list counts as non-empty here and hides the empty view.
        if(data != null && data.size() == 0){
            llEmpty.setVisibility(View.VISIBLE);
        }else{
            llEmpty.setVisibility(View.GONE);
        }
    }


    public void initList(RecyclerView.Adapter adapter) {
        if (rvContent != null) {
            rvContent.setAdapter(adapter);
            rvContent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        }
    }


    public void initRefresh() {
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(this, true, true);
        viewRefresh.setDelegate(this);
        viewRefresh.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
        viewRefresh.setDefineBAGRefreshWithLoadView(defineBAGRefreshWithLoadView);
    }

    public void sendHandlerMessage(int what){
        if(handler != null){
            handler.sendEmptyMessage(what);
        }
    }

    protected void initRefreshParam(){
        loadTye = 0;
        page = 0;
        // A refresh always restarts at page 0 with offset 0.
        pageIndex = page * pageSize;
    }

    protected void initLoadMoreParam(){
        loadTye = 1;
        page ++;
        // e.g. from page 0 with pageSize 10, the first load-more requests offset 10.
        pageIndex = page * pageSize;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        initRefreshParam();
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // Restores the footer to its loading state, in case the previous load-more had switched it
        // to the no-more-data text.
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");

        initLoadMoreParam();
        getData();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == THIRD_REQUESTCODE) {
            if (resultCode == TrainAssessBrowserActivity.My_ResultCode) {
                // Here data is the result Intent, which shadows the displayed list field.
                boolean delete = data.getBooleanExtra("intent_web_isDelete", false);
                if (delete) {
                    // The -1 default stands for no position and is rejected by
                    // deleteItemByPosition.
                    int position = data.getIntExtra("intent_web_position", -1);
                    deleteItemByPosition(position);
                }
            }
        }
    }

    public void deleteItemByPosition(int position){
        // Ignores positions outside the current list, such as -1 or an index left over from before
        // a refresh shrank the list.
        if(position < 0 || position >= data.size())
            return;
        // Called only for a valid position, before the item is removed.
        ActivityUtil.countAssessPersonalise(context);
        data.remove(position);
        adapter.notifyDataSetChanged();
        // Shows the empty view when the last item has just been removed.
        updateEmpty();
    }
}
