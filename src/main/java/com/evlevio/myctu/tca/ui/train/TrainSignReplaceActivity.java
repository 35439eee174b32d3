/*
 * Shows one user's sign-in records for a training class as a paged list, and lets the proxy
 * sign-ins and leave approvals chosen in the adapter be submitted in one batch. The shared
 * pageEntity cursor drives paging: initData loads through reStartLoad, and each later page is
 * requested by the list's onMore callback. getSignList hands each response to setDataView, which
 * appends rows, shows or hides the submit bar and advances the cursor. Failures are sent to the
 * handler as what -1. The submit button opens a confirmation popup, and confirming it sends the
 * batch through submitSignInfo and then reloads the list.
 */
package com.evlevio.myctu.tca.ui.train;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Sign_detail_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.MJTrainSignUpEntity;
import com.evlevio.myctu.tca.entity.train.TrainStuSignVo;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.ListViewMore;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量代签页面
 */
public class TrainSignReplaceActivity extends TrainNewBaseActivity {

    static final String TAG = "TrainSignReplaceActivity";
    Train_Sign_detail_Adapter mAdapter;
    /**
     * Page count computed only when a first-page response arrives; later responses are compared
     * against it to decide whether more pages exist.
     */
    private int total_page;
    private TrainNewMainActivity.MyHandler handler;
    ListViewMore listViewMore = null;
    List<Object> datas = null;
    /**
     * Paging cursor shared by onMore and reStartLoad; setDataView copies the response's page
     * number into it and then advances it, so while more pages remain it holds the next page to
     * request.
     */
    private IPageEntity pageEntity = new IPageEntity();
    private String msg = "暂时没有数据";
    private String trainId, userId, userName;
    /**
     * Submit bar, shown by setDataView only when loaded rows include an unsigned one.
     */
    private View btn_layout;
    private PopupWindow pop;
    private TextView txtTv, confirmTv, concalTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_train_sign_detail);
    }

    @Override
    public void init() {
        trainId = getIntent().getStringExtra("intent_train_id");
        userId = getIntent().getStringExtra("userid");
        userName = getIntent().getStringExtra("intent_train_name");
        mActionbar.setTitle(userName);
    }

    @Override
    public void initView() {
        initPopupWindow();
        listViewMore = (ListViewMore) findViewById(R.id.train_sign_detail_listview);
        btn_layout = findViewById(R.id.train_sign_detail_btnlayout);
        // Hidden until setDataView finds an unsigned row.
        btn_layout.setVisibility(TextView.GONE);
        listViewMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        listViewMore.setOnMoreListener(new ListViewMore.OnMoreListener() {

            @Override
            public void onMore() {
                // Passes the shared cursor, which setDataView has already moved on to the next
                // page.
                getSignList(pageEntity);
            }
        });
    }

    @Override
    public void initHandleMessage() {
        handler = new TrainNewMainActivity.MyHandler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                        // A failure while the cursor still points at page 1 replaces the screen
                        // with a reload view; on a later page only the list footer is marked as
                        // errored, and the rows already shown stay.
                        if (pageEntity.current_page == 1) {
                            showReload();
                        } else {
                            onCompleteRefreshError();
                        }
                        break;
                    case 0:
                        showLoading();
                        break;
                    case 1:
                        // 网络刷新
                        showMainContent();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void initData() {
        datas = new ArrayList<Object>();
        mAdapter = new Train_Sign_detail_Adapter(this, datas, 2);
        listViewMore.setAdapter(mAdapter);
        // Shows the loading state, then requests the page the cursor currently holds.
        reStartLoad();
    }

    public void submit(View v) {
        switch (v.getId()) {
            case R.id.train_sign_detail_btn:// 提交按钮
                // The button does not send anything itself; sending waits for confirmation in the
                // popup.
                showPopuwindow();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.train_main_popupwindow_concal:// 取消
            pop.dismiss();
            break;
        case R.id.train_main_popupwindow_confirm:// 确定
            // Dismissing first lets the onDismiss listener restore full window brightness before
            // the progress dialog appears.
            pop.dismiss();
            submitSignInfo();
            break;

        default:
            break;
        }
    }
    /**
     * 批量提交签到人员信息
     */
    private void submitSignInfo() {
        showProgressDialog("批量签到...");
        // The payload is the per-person selections held by the adapter, sent for this train and
        // user.
        new TrainApi(context).trainStuSignBatch(trainId, userId, mAdapter.getTrainStuBachPerVos(),
                new TMessageCallback() {

                    @Override
                    public void onSuccess(MBMessageReply message) {
                        closeProgressDialog();
                        MBLogUtil.d(TAG, message.getResponse().toString());
                        // The reply payload is a Boolean success flag.
                        Boolean isSuccess = (Boolean) message.getPayload();
                        if (isSuccess) {
                            ToastUtil.getMyToast().show(context, "批量代签成功");
                            // Reloads through a new IPageEntity rather than the shared cursor;
                            // setDataView then resets or appends based on the page number the
                            // server returns. The flag on TrainSignCountActivity is set so that
                            // screen can see the data changed.
                            getSignList(new IPageEntity());
                            TrainSignCountActivity.isNeedRefresh = true;
                        } else {
                            ToastUtil.getMyToast().show(context, "批量代签失败");
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
                        closeProgressDialog();
                    }
                });
    }

    @Override
    public void reStartLoad() {
        handler.sendEmptyMessage(0);
        getSignList(pageEntity);
    }

    /**
     * 获取签到列表数据
     * 
     * @param page
     */
    private void getSignList(final IPageEntity page) {
        TrainApi.getstusignList(context, userId, trainId, page, new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    MJTrainSignUpEntity item = message.getPayload(MJTrainSignUpEntity.class);
                    if (item != null) {
                        // Passes the page object from the response rather than the one requested,
                        // so setDataView relies on the server's current_page.
                        setDataView(item.getItems(), item.getPage());
                        return;
                    }
                } catch (Exception e) {
                    MyLogUtil.e(TAG, "网络请求抛出异常");
                }
                // Reached when the payload is null or parsing throws; both cases are handled like
                // a network failure.
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
                handler.sendEmptyMessage(-1);
            }
        });
    }

    /**
     * 显示数据
     */
    protected void setDataView(List<TrainStuSignVo> items, IPageEntity page) {
        // One unsigned row in the page is enough to show the submit bar. The bar is hidden again
        // only by a first-page load with no unsigned rows, so once shown it stays visible while
        // later pages arrive.
        boolean isHasNoSign = false;
        for (TrainStuSignVo trainStuSignVo : items) {
            if (trainStuSignVo.isHasNoSign()) {
                btn_layout.setVisibility(TextView.VISIBLE);
                isHasNoSign = true;
                break;
            }
        }
        if (page.current_page == 1) {
            if (isHasNoSign == false) {
                btn_layout.setVisibility(TextView.GONE);
            }
        }
        // A first-page response resets the list: total_page is recomputed, old rows are dropped,
        // and an empty first page shows the no-data view without touching the cursor.
        if (page.current_page == 1) {
            total_page = page.calculateTotalPage();
            datas.clear();
            if (items == null || items.size() <= 0) {
                showNoData(msg);
                return;
            }
        }
        datas.addAll(items);
        mAdapter.notifyDataSetChanged();
        // Sync the cursor to the page just loaded before deciding whether to advance it.
        pageEntity.current_page = page.current_page;
        if (datas.size() > 0) {
            handler.sendEmptyMessage(1);
            // Example: with total_page 3, a response for page 3 ends paging with MORE_NOT_HAVE. A
            // response for page 1 or 2 sets the cursor to addOneCurrentPage's result, so the next
            // onMore requests that page, and the footer shows MORE_HAVE.
            if (pageEntity.current_page >= total_page) {
                onCompleteRefresh(false);
            } else {
                pageEntity.current_page = pageEntity.addOneCurrentPage();
                onCompleteRefresh(true);
            }
        } else {
            showNoData(msg);
        }
    }

    /**
     * 刷新完成后显示更多布局
     */
    protected void onCompleteRefresh(boolean isHas) {
        if (isHas) {
            listViewMore.onMoreRefreshComplete(ListViewMore.MORE_HAVE);
        } else {
            listViewMore.onMoreRefreshComplete(ListViewMore.MORE_NOT_HAVE);
        }
    }

    /**
     * 加载失败，后台错误
     */
    protected void onCompleteRefreshError() {
        listViewMore.onMoreRefreshComplete(ListViewMore.MORE_ERROR);
    }

    /**
     * Built once from initView; the confirm and cancel views send their clicks to this activity's
     * onClick, and txtTv is refilled with the counts each time the popup is shown.
     */
    private void initPopupWindow() {
        // 初始化弹出Pop
        @SuppressLint("InflateParams")
        View view = getLayoutInflater().inflate(R.layout.train_popup_window_sign_count,
                null);
        txtTv = (TextView) view.findViewById(R.id.train_main_popupwindow_qrcode);
        confirmTv = (TextView) view.findViewById(R.id.train_main_popupwindow_confirm);
        confirmTv.setOnClickListener(this);
        concalTv = (TextView) view.findViewById(R.id.train_main_popupwindow_concal);
        concalTv.setOnClickListener(this);

        pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // 动画效果
        pop.setAnimationStyle(R.style.anim_popupwindow);
        // 背景颜色
        pop.setBackgroundDrawable(new ColorDrawable(0));

        // 设置弹窗以外可触摸
        pop.setOutsideTouchable(true);
        // 设置获得焦点
        pop.setFocusable(true);
        // Undoes the 0.5 alpha set in showPopuwindow, however the popup is closed.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

    }

    public void showPopuwindow() {
        // Type 1 counts rows marked for proxy sign-in and type 2 rows marked for leave, matching
        // the popup text below. For example, 3 and 0 opens the popup with those counts, and 0 and
        // 0 only shows a toast.
        int proxyCount = mAdapter.getReplaceCountByType(1);
        int leaveCount = mAdapter.getReplaceCountByType(2);
        if (proxyCount <= 0 && leaveCount <= 0) {
            ToastUtil.getMyToast().show(context, "请先选择代签或准假");
        } else {
            txtTv.setText("代签" + proxyCount + "次，准假" + leaveCount + "次");
            // The action bar serves only as the parent view; Gravity.CENTER with zero offsets
            // places the popup in the middle of the window.
            pop.showAtLocation(mActionbar, Gravity.CENTER, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Dims the activity behind the popup; the dismiss listener restores it.
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

    }

}
