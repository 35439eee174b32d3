/*
 * Shows one circle's topic messages from the local database in a pull-to-load list. On start, a
 * per-circle preference decides whether the latest topics are first fetched from the network (page
 * 1, 20 items) and saved on a worker thread; either way the list is then filled by reading
 * database page 0 on a worker thread. Worker threads reach the UI thread only through the handler:
 * message 2 triggers a database read, and message 1 carries the rows read, which are appended to
 * upnsMessagesList and shown by setAdapterView. deletedCount is shared by long-press deletion, the
 * read offset and the more-pages test, so rows removed here do not shift later pages.
 */
package com.evlevio.myctu.tca.ui.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.db.DB;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.fragment.UpnsMessageCenterFragment;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.PullToLoadListView;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.evlevio.myctu.tca.widgets.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MessageCircleTopicListActivity
 * @微圈根据Topic消息才显示
 */
public class MessageCircleTopicListActivity extends MessageDownActvity {
    private static final String TAG = "MessageCircleTopicListActivity";

    MActionBar mActionbar;
    View mBottomView;
    TextView mEnterButton;
    CircleApi mCircleApi;
    LoadingView mLoadingView;
    String circleId;
    String circleName;
    List<IMessageEntity> upnsMessagesList;
    Circle_Select_Adapter mAdapter;

    MJCircleTopicResponse mCircleResponse;

    IMessageEntity intentMessage;
    private int deletedCount = 0;

    /**
     * Message 1 carries the list read by obtainNetData, which may be null and then adds nothing.
     * Message 2 is sent after network data is saved, or after the fetch fails, and restarts the
     * database read at page 0.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                Object obj = msg.obj;
                if (obj != null) {
                    List<IMessageEntity> entity = (List<IMessageEntity>) msg.obj;
                    upnsMessagesList.addAll(entity);
                }
                setAdapterView();
                break;
            case 2:// 网络数据已存入数据库，重新读取

                obtainNetData(new IPageEntity(0));
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_message_circle_post);
    }

    @Override
    public void init() {
        mCircleApi = new CircleApi(this);
        // initView and initData read intentMessage and circleId, which are set here.
        intentMessage = (IMessageEntity) getIntent().getSerializableExtra("intent_message");
        circleId = intentMessage.getTrainId();
        circleName = intentMessage.getTrainName();
    }

    @Override
    public void initView() {
        mActionbar = (MActionBar) findViewById(R.id.actionbar);
        mLoadingView = (LoadingView) findViewById(R.id.post_loading);

        // These are the base class fields; setPullToRefreshListViewListener, called from initData,
        // logs and wires nothing if ptrlst_listview is still null.
        ptrlst_listview = (PullToLoadListView) findViewById(R.id.post_listview);
        lst_listview = ptrlst_listview.getRefreshableView();
        lst_listview.setHeaderDividersEnabled(true);
        lst_listview.setFooterDividersEnabled(true);
        setMActionBar();
        mLoadingView.setVisibility(View.GONE);
        mBottomView = findViewById(R.id.post_bottom);
        mEnterButton = (TextView) findViewById(R.id.post_enter);
        // Messages of type "4" hide the enter button; any other type shows it, and it opens the
        // circle's home screen.
        if (intentMessage.getMsg_type().equals("4")) {
            mEnterButton.setVisibility(View.GONE);
        } else {
            mEnterButton.setVisibility(View.VISIBLE);
            mEnterButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ScreenManager.getInstance().toCicleHome(context, circleId, circleName);
                }
            });
        }
    }

    private void setMActionBar() {
        mActionbar.setTitle(circleName);
        mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        mActionbar.setLeftOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        setPullToRefreshListViewListener();
        initListViewListener();
        // The list must exist before a load starts, because the handler appends to it and the
        // adapter is built over this same list.
        upnsMessagesList = new ArrayList<IMessageEntity>();
        if (PreferenceHelper.isNeedLoadMessageFromNetWithCircleId(context, circleId)) {
            obtainLastedTopicFromNetwork();
        } else {
            obtainNetData(new IPageEntity(0));
        }
    }

    protected void initListViewListener() {
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IMessageEntity message = (IMessageEntity) parent.getAdapter().getItem(position);
                ScreenManager.getInstance().toCircleSelectDetail(context, message.getTopicId(), circleId);
                // The entry's current read flag is passed along with its id, so setReaded can tell
                // whether anything needs marking.
                UpnsMessageCenterFragment.setReaded(context, message.isRead(), getUserId_2(), message.getMessageid(),
                        TAG);
            }
        });
        lst_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final IMessageEntity message = (IMessageEntity) parent.getAdapter().getItem(position);
                String[] items = { "删除该消息" };
                TcaAlert.showAlert(context, message.getTopicTitle(), items, new TcaAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // The row is removed both from the database and from the list in memory.
                        // deletedCount is then raised, so later page offsets and the more-pages
                        // test still line up with the database.
                        DB.getDB(context).deleteMessageByMessageId(message.getMessageid());
                        IMessageEntity.deleteMessageByMessageId(message.getMessageid(), upnsMessagesList);
                        deletedCount++;
                        mAdapter.notifyDataSetChanged();
                    }
                });
                // Returning true reports the long press as consumed.
                return true;
            }
        });

    }

    /**
     * Left empty; the back and enter buttons use their own listeners.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Left empty because the handler is created as a field.
     */
    @Override
    public void initHandleMessage() {
    }

    /**
     * Reads one page of this circle's messages from the database on a worker thread. The offset is
     * current_page * page_size less the rows deleted here, so with a page size of 20 and no
     * deletions, page 2 starts at row 40. The result is handed to the UI thread through message 1.
     */
    public void obtainNetData(final IPageEntity p) {
        MyLogUtil.d("MessageCircleTopicListActivity", "obtainNetData:" + p.toString());
        // Math.max keeps the offset from going negative, so page 0 read after 3 deletions starts
        // at row 0, not -3.
        final int offset = Math.max(0, p.current_page * p.page_size - deletedCount);
        new Thread() {
            public void run() {
                super.run();
                List<IMessageEntity> messageList = DB.getDB(context).obtainMessageWithCircleId(circleId,
                        offset, p.page_size);
                // pageEntity is set before message 1 is sent, so setAdapterView judges more pages
                // against the page just read.
                pageEntity = p;
                Message msg = handler.obtainMessage();
                msg.obj = messageList;
                msg.what = 1;
                handler.sendMessage(msg);
            };
        }.start();
    }

    /**
     * Left empty; this class fills the list through the no-argument setAdapterView, so
     * refreshByOldData's call to this version does nothing here.
     */
    @Override
    protected void setAdapterView(IPageEntity page, Object obj) {
    }

    /**
     * The first call builds the adapter over upnsMessagesList; later calls only redraw, because
     * the adapter already sees rows appended to that list.
     */
    public void setAdapterView() {
        MyLogUtil.d(TAG, "setAdapterView");
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new Circle_Select_Adapter(context, upnsMessagesList, lst_listview);
            lst_listview.setAdapter(mAdapter);
        }
        try {
            // More pages are assumed while the list, counting deleted rows, holds at least a full
            // page for every page read so far. For example, page 0 with a page size of 20 needs 20
            // items.
            onCompleteRefresh(upnsMessagesList.size() + deletedCount >= (pageEntity.current_page + 1) * pageEntity.page_size);
        } catch (Exception e) {
            // Any exception from the more-state update is printed, and the list keeps what it
            // already shows.
            e.printStackTrace();
        }
    }

    /**
     * 从网络获取该圈子的选帖，存入数据库后重新从数据库读取
     */
    private void obtainLastedTopicFromNetwork() {
        mLoadingView.setVisibility(View.VISIBLE);
        // The network request asks for page 1 with 20 items, while database reads start at page 0.
        IPageEntity page = new IPageEntity(1, 20);
        new CircleApi(this).getPushSelectedTopicListNew(getUserId_2(), circleId, page, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                mLoadingView.setVisibility(View.GONE);
                MJCircleTopicResponse topicResponse = message.getPayload(MJCircleTopicResponse.class);
                final int size = topicResponse.size();
                // When the response holds no items, this list stays empty. saveNetMessage then
                // keeps the old rows but still clears the preference.
                List<IMessageEntity> messages = new ArrayList<IMessageEntity>();
                for (int i = 0; i < size; i++) {
                    IMessageEntity messageEn = new IMessageEntity(topicResponse.items.get(i), intentMessage);
                    messages.add(messageEn);
                }
                // Saving happens on a worker thread; the UI is told through message 2 once the
                // database write is done.
                saveNetMessage(messages);
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                super.onFailure(result_code, t);
                mLoadingView.setVisibility(View.GONE);
                // A failed request leaves the preference alone, so the network load is tried again
                // next time, and the list is reloaded from the database.
                handler.sendEmptyMessage(2);
            }

        });
    }

    private void saveNetMessage(final List<IMessageEntity> messages) {
        new Thread() {
            public void run() {
                super.run();
                // This circle's existing topic-admin rows are replaced only when the fetch
                // returned something. An empty fetch keeps the old rows.
                if (messages != null && messages.size() > 0) {
                    DB.getDB(context).deleteMessage_groupidWithTopicAdmin(circleId);
                    DB.getDB(context).insertMessages(messages);
                }
                // The preference is cleared after any successful fetch, empty or not, so this
                // circle is read from the database alone next time.
                PreferenceHelper.setNotNeedLoadMessageFromNetWithCircleId(context, circleId);
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            };
        }.start();
    }

}
