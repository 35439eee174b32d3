/*
 * Shows comment-reply messages from the local database in a ListViewMore, loading one page at a
 * time on a worker thread. initHandleMessage builds the handler, which appends each posted list to
 * upnsMessageList and calls setAdapterView. initData creates the list and adapter, wires the
 * listeners and reads page 0. Each "more" request reads the page after pageEntity. A long press
 * deletes one entry from the database and from the list and counts it, so later offsets skip the
 * removed rows.
 */
package com.evlevio.myctu.tca.ui.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.adapter.message.Main_UpnsMessage_UserAdapter;
import com.evlevio.myctu.tca.db.DB;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.ui.base.BaseBlueActivity;
import com.evlevio.myctu.tca.ui.fragment.UpnsMessageCenterFragment;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.ListViewMore;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;

import java.util.ArrayList;
import java.util.List;

public class MessageCommentReplyActivity extends BaseBlueActivity {
    private static final String TAG = "MessageCommentReplyActivity";

    ListViewMore lst_listview;
    MActionBar mActionbar;
    Main_UpnsMessage_UserAdapter mAdapter;
    List<IMessageEntity> upnsMessageList;
    /**
     * This class keeps its own page state; it is replaced each time a read finishes.
     */
    protected IPageEntity pageEntity = new IPageEntity();
    Handler handler;
    private int deletedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_message_comment_reply);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows whenever the screen resumes; before initData creates the adapter, nothing
        // happens.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void initView() {
        mActionbar = (MActionBar) findViewById(R.id.actionbar);
        lst_listview = (ListViewMore) findViewById(R.id.pulllistview);
        // The footer starts as having no more items and is updated once the first page arrives.
        onCompleteRefresh(false);
        setMActionBar();
    }

    private void setMActionBar() {
        mActionbar.setTitle("所有回复");
        mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        mActionbar.setLeftOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initHandleMessage() {
        // msg.what is not checked: any message with a list is appended, and every message
        // refreshes the view. obtainNetData posts through this handler, so it must exist before
        // the first read.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Object obj = msg.obj;
                if (obj != null) {
                    List<IMessageEntity> entity = (List<IMessageEntity>) msg.obj;
                    upnsMessageList.addAll(entity);
                }
                setAdapterView();
            }
        };

    }

    @Override
    public void initData() {
        setPullToRefreshListViewListener();
        upnsMessageList = new ArrayList<IMessageEntity>();
        mAdapter = new Main_UpnsMessage_UserAdapter(context, upnsMessageList, lst_listview);
        lst_listview.setAdapter(mAdapter);
        obtainNetData(new IPageEntity(0));
    }

    protected void setPullToRefreshListViewListener() {
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type "2" opens a training topic and type "6" opens a circle topic, or the
                // selected view when isGreat is true. Other types open nothing but are still
                // marked read, and only when not already read.
                IMessageEntity message = upnsMessageList.get(position);
                if (message.getMsg_type().equals("2")) {
                    ScreenManager.getInstance().toTrainTopicDetail(context, message.getTopicId());
                } else if (message.getMsg_type().equals("6")) {
                    if (!message.isGreat()) {
                        ScreenManager.getInstance().toCircleTopicDetailUI(context, message, 0);
                    } else {
                        ScreenManager.getInstance().toCircleSelectDetailUI(context, message, 0);
                    }
                }
                if (!message.isRead()) {
                    UpnsMessageCenterFragment.setReadedForGroup(context, false, getUserId_2(), message.getMessageid(),
                            upnsMessageList, TAG);
                }
            }
        });
        lst_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final IMessageEntity message = (IMessageEntity) parent.getAdapter().getItem(position);
                String[] items = { "删除该评论"};
                TcaAlert.showAlert(context, message.getUserName(), items, new TcaAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        DB.getDB(context).deleteMessageByMessageId(message.getMessageid());
                        IMessageEntity.deleteMessageByMessageId(message.getMessageid(), upnsMessageList);
                        // Counting the deletion lowers the next read's offset by one, so a row is
                        // not skipped when the database rows shift up.
                        deletedCount++;
                        mAdapter.notifyDataSetChanged();
                    }
                });
                return true;
            }
        });
        lst_listview.setOnMoreListener(new ListViewMore.OnMoreListener() {
            @Override
            public void onMore() {
                if (pageEntity != null) {
                    // The next page is built from pageEntity.addOneCurrentPage(); pageEntity
                    // itself is replaced when that read finishes.
                    obtainNetData(new IPageEntity(pageEntity.addOneCurrentPage()));
                }
            }
        });
    }

    public void obtainNetData(final IPageEntity page) {
        MyLogUtil.d(TAG, "obtainNetData:" + page.toString());
        final int offset = Math.max(0, page.current_page * page.page_size - deletedCount);
        new Thread() {
            public void run() {
                super.run();
                // The offset is current_page * page_size, less the rows deleted here. For example,
                // page 1 with a page size of 20 and no deletions reads rows 20 to 39.
                List<IMessageEntity> entity = DB.getDB(context).obtainCommentMessages(
                        offset, page.page_size);
                Message msg = handler.obtainMessage();
                // Set before the message is sent, so setAdapterView tests against the page just
                // read.
                pageEntity = page;
                msg.obj = entity;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * The adapter always exists by now, since initData creates it before the first read. Example:
     * page 1, size 20, 38 items and 2 deletions gives 40 >= 40, so "more" stays on.
     */
    public void setAdapterView() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // More is offered while the list, counting deleted rows, holds at least (current_page + 1) * page_size items.
        onCompleteRefresh(upnsMessageList.size() + deletedCount >= (pageEntity.current_page + 1) * pageEntity.page_size);

    }

    protected void onCompleteRefresh(boolean isHas) {
        // Maps the flag onto ListViewMore's footer states.
        int state = isHas ? ListViewMore.MORE_HAVE : ListViewMore.MORE_NOT_HAVE;
        lst_listview.onMoreRefreshComplete(state);
    }

    protected void onCompleteRefreshError() {
        // Puts the footer into its error state.
        lst_listview.onMoreRefreshComplete(ListViewMore.MORE_ERROR);
    }

}
