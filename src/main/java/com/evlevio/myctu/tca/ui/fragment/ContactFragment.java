/*
 * Shows the user's training classes in a pull-to-refresh list fetched through ContactApi, with an
 * action-bar button that opens the capture screen. initView binds the views and hooks the pull
 * gesture to obtainNetData. initData depends on lst_listview, which initView sets; it adds the
 * item-click handler and starts the first fetch. Each successful reply replaces the adapter with a
 * new one built from the payload. A reply without a payload leaves the old adapter but sets
 * trainEntity to null. mainActivityRefresh fetches again only while trainEntity is null, so an
 * empty or failed first load is retried when the host asks.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.Main_Contact_LST_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJTrainListEntity;
import com.evlevio.myctu.tca.exception.HttpError;
import com.evlevio.myctu.tca.internet.api.ContactApi;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.ui.base.HomeFragment;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;

/**
 *
 * 〈通讯录界面〉
 */
public class ContactFragment extends HomeFragment {
    public ListView lst_listview;
    PullToRefreshListView mRefreshListView;
    Main_Contact_LST_Adapter mLSTAdapter;
    /**
     * Last parsed reply. It is null until a fetch returns a payload, and a reply without one sets
     * it back to null, which mainActivityRefresh uses as its retry signal.
     */
    MJTrainListEntity trainEntity;
    ProgressBar contact_progress;
    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.ui_fragment_contact);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        mActionBar = (MActionBar) view.findViewById(R.id.actionbar);
        contact_progress = (ProgressBar) view.findViewById(R.id.contact_progress);
        setActionBar();
        mRefreshListView=(PullToRefreshListView)view.findViewById(R.id.listview);
        lst_listview=mRefreshListView.getRefreshableView();
        initListView();
    }

    @Override
    protected void setActionBar() {

        super.setActionBar();
        mActionBar.setTitle("我的培训班");
        mActionBar.setRightText("报名");
        mActionBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenManager.toCaptureUI(context);
            }
        });
    }
    private void initListView(){
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                obtainNetData();
            }
        });
    }

    @Override
    public void initData() {
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ITrainEntity entity=(ITrainEntity)parent.getAdapter().getItem(position);
                // A row whose entity is null or not checked ignores the tap.
                if(entity!=null&&entity.isChecked()){
                    ScreenManager.getInstance().toTrainHome(context, entity);
                }
            }
        });
        obtainNetData();
    }

    @Override
    public void obtainNetData() {
        getContactList();
    }
    private void getContactList() {
        // Every fetch asks for the same IPageEntity(1, 200), so a pull-to-refresh reloads from the
        // start rather than appending to what is shown.
        IPageEntity page = new IPageEntity(1, 200);
        ContactApi contactApi = new ContactApi();
        contactApi.getTrainListAsync(context, getUserId(), page, new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                // Both callbacks hide the spinner and end the pull gesture before anything else,
                // so the refreshing indicator is ended on success and failure alike.
                contact_progress.setVisibility(View.GONE);
                mRefreshListView.onRefreshComplete();
                trainEntity = message.getPayload(MJTrainListEntity.class);
                if (trainEntity == null) {
                    ActivityUtil.makeToast(context, "培训班列表为空");
                } else {
                    trainEntity.clearClassFirstN();
                    // A fresh adapter is built for each reply, so refreshed data fully replaces
                    // the rows already shown.
                    mLSTAdapter=new Main_Contact_LST_Adapter(context, trainEntity, lst_listview);
                    lst_listview.setAdapter(mLSTAdapter);
                }

            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                contact_progress.setVisibility(View.GONE);
                mRefreshListView.onRefreshComplete();
                HttpError.handleException(context, result_code, t,
                        "网络连接不稳定，请稍后重试");
            }
        });
    }

    @Override
    public void mainActivityRefresh() {
        if(trainEntity==null){
            // lst_listview is null until initView runs. Checking it keeps a refresh that arrives
            // before the views exist from starting a fetch whose callback would touch unbound
            // views.
            if(lst_listview!=null){
                obtainNetData();
            }
        }
    }
}
