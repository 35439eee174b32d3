/*
 * Shows one of two paged lists of the user's own comments: on circle topics when the isTopic
 * argument is true, on subscription articles otherwise. obtainNetData fetches a page through
 * CircleApi's reply list, and its callback passes the response's own page info and payload to
 * setAdapterView. That method starts a new adapter on page 1, appends later pages and tells the
 * base class whether more pages exist. A first-page failure shows a no-network view whose reload
 * runs obtainNetData again, and item clicks open the matching topic or article detail.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.mine.CommentArticleAdapter;
import com.evlevio.myctu.tca.adapter.mine.CommentTopicAdapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.mine.CommentArticleEntity;
import com.evlevio.myctu.tca.entity.mine.CommentTopicEntity;
import com.evlevio.myctu.tca.entity.mine.MJCommentArticleEntity;
import com.evlevio.myctu.tca.entity.mine.MJCommentTopicEntity;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.RefreshListFragment;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.ui.mine.MyCommentsActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CommonCommentFragment extends RefreshListFragment {
    private final String TAG = "CommonCommentFragment";
    String noStr = "暂未发布我的评论~";
    String msg = "正在加载中...";
    /**
     * Page info from the last non-empty response, stored in setAdapterView; initData passes it to
     * refreshByOldData.
     */
    IPageEntity page;
    /**
     * Replaced by the response's item list on page 1; later pages are appended to this same list
     * before the adapter is redrawn.
     */
    List<CommentTopicEntity> topicList = new ArrayList<CommentTopicEntity>();
    List<CommentArticleEntity> articleList = new ArrayList<>();
    CommentArticleAdapter mArticleAdapter;
    CommentTopicAdapter mTopicAdapter;
    private boolean isTopic = true;
    /**
     * The host must be a MyCommentsActivity, since onCreate casts to it; it supplies the progress
     * dialog.
     */
    private MyCommentsActivity activity;
    private NoDataShowView tv_no_view;
    CircleApi api;

    public static CommonCommentFragment newInstance(boolean isTopic) {
        Bundle args = new Bundle();
        // Key read back in onCreate through getArguments(), so the fragment should be created
        // through this method.
        args.putBoolean("isTopic", isTopic);
        CommonCommentFragment fragment = new CommonCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MyCommentsActivity) getActivity();
        isTopic = getArguments().getBoolean("isTopic");
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_common_collection);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isTopic) {
            if (null != mTopicAdapter) {
                mTopicAdapter.notifyDataSetChanged();
            }

        } else {
            if (null != mArticleAdapter) {
                mArticleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void obtainNetData(final IPageEntity page) {
        activity.showProgressDialog(msg);
        // Articles use 10 per page and topics 20; setAdapterView compares each returned item count
        // against this size.
        if (!isTopic) {
            page.page_size = 10;
        } else {
            page.page_size = 20;
        }
        MBLogUtil.d(TAG, "请求 isTopic：" + isTopic);
        getCircleApi().getMyreplylistbytype(isTopic, getUserId(), page, new MBMessageReply.MessageCallback() {
            @Override
            public void onMessage(MBMessageReply message) {
                try {
                    if (MBMessageReply.isSuccess(message)) {
                        if (isTopic) {
                            MBLogUtil.d(TAG, "topic-响应成功");
                            MJCommentTopicEntity entity = message.getPayload(MJCommentTopicEntity.class);
                            // Uses the page info from the response rather than the requested page;
                            // a null payload throws here and falls into the catch, which treats it
                            // like a failed request.
                            setAdapterView(entity.page, entity);  //显示控件数据
                        } else {
                            MBLogUtil.d(TAG, "article-响应成功");
                            MJCommentArticleEntity entity = message.getPayload(MJCommentArticleEntity.class);
                            setAdapterView(entity.page, entity);  //显示控件数据
                        }
                    } else {
                        onCompleteRefreshError();
                    }
                } catch (Exception e) {
                    MyLogUtil.e(TAG, "", e);
                    onFailure(0, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "", t);
                // Checks the requested page: a failure on page 1 shows the no-network view with a
                // reload action, and on later pages it only ends the refresh with an error.
                if (page.current_page == 1) {  // 网络不给力
                    reLoad();
                } else {
                    onCompleteRefreshError();
                }
            }
        });
    }

    @Override
    protected void setAdapterView(IPageEntity page, Object obj) {
        // A null payload or a total_size of 0 shows the empty view and skips onCompleteRefresh, so
        // the stored page and the lists are left as they were.
        if (obj == null || page.total_size == 0) {
            MBLogUtil.d(TAG, "数据空 没数据");
            showNoDataView(noStr);
        } else {
            this.page = page;
            if (isTopic) {
                MBLogUtil.d(TAG, "setAdapterView-Topic");
                MJCommentTopicEntity entity = (MJCommentTopicEntity) obj;
                // Page 1 replaces the held list and adapter, dropping earlier pages; later pages
                // are added with addAll to the list the adapter was given, and the adapter is then
                // redrawn.
                if (page.current_page == 1) {
                    MBLogUtil.d(TAG, "刷新");
                    topicList = entity.items;
                    mTopicAdapter = new CommentTopicAdapter(getActivity(), topicList, lst_listview);
                    lst_listview.setAdapter(mTopicAdapter);
                } else {
                    MBLogUtil.d(TAG, "加载更多");
                    topicList.addAll(entity.items);
                    mTopicAdapter.notifyDataSetChanged();
                }

                // Copies the shown page number into the base class's pageEntity.
                pageEntity.current_page = page.current_page;
                if (topicList.size() > 0) {
                    showMainContent();
                } else {
                    MBLogUtil.d(TAG, "没数据");
                    showNoDataView(noStr);
                }

                // With page_size 20, a response of 20 topics leaves loading on and a response of
                // 12 ends it.
                boolean isHasNext = true;
                if ((entity.size() < page.page_size)) {
                    isHasNext = false;
                }
                onCompleteRefresh(isHasNext);
            } else {
                MBLogUtil.d(TAG, "setAdapterView-article");
                // Mirrors the topic branch, with the 10-item page size and the article adapter.
                MJCommentArticleEntity entity = (MJCommentArticleEntity) obj;
                if (page.current_page == 1) {
                    MBLogUtil.d(TAG, "刷新");
                    articleList = entity.items;
                    mArticleAdapter = new CommentArticleAdapter(getActivity(), articleList, lst_listview);
                    lst_listview.setAdapter(mArticleAdapter);
                } else {
                    MBLogUtil.d(TAG, "加载更多");
                    articleList.addAll(entity.items);
                    mArticleAdapter.notifyDataSetChanged();
                }

                pageEntity.current_page = page.current_page;
                if (articleList.size() > 0) {
                    showMainContent();
                } else {
                    MBLogUtil.d(TAG, "没数据");
                    showNoDataView(noStr);
                }

                boolean isHasNext = true;
                if ((entity.size() < page.page_size)) {
                    isHasNext = false;
                }
                onCompleteRefresh(isHasNext);
            }
        }
    }

    @Override
    public void initView() {
        tv_no_view = (NoDataShowView) view.findViewById(R.id.data_text);
        ptrlst_listview = (PullToRefreshListView) view.findViewById(R.id.pulllistview);
        lst_listview = ptrlst_listview.getRefreshableView();

        // Both list types drop header and footer dividers and draw the comment divider drawable
        // between rows.
        lst_listview.setHeaderDividersEnabled(false);

        lst_listview.setFooterDividersEnabled(false);

/**
 * 设置分割线，分割线就是图片
 */
        lst_listview.setDivider(getResources().getDrawable(R.drawable.item_comment_divider));

        // Exceptions thrown while opening a detail screen are printed and swallowed.
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                try {
                    CommentItemClick(parent, itemView, position, id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Topics are read from topicList by position and open the topic detail by topic and training
     * id; articles are read from the adapter at that position and open the article detail by
     * article and subscription id.
     */
    private void CommentItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        if (isTopic) {

            CommentTopicEntity entity = topicList.get(position);

            SMCircle.toCircleTopicDetailNew(context, entity.topicId, entity.trainingId, DETAILE_TYPE);
        } else {
            CommentArticleEntity articleEntity = (CommentArticleEntity) parent.getAdapter().getItem(position);
            ScreenManager.getInstance().toSubscribeArticleDetail(context, articleEntity.articleId, articleEntity.subscribeId);
        }

    }

    /**
     * Built on first use and reused for all later requests.
     */
    private CircleApi getCircleApi() {
        if (api == null) {
            api = new CircleApi(context);
        }
        return api;
    }

    @Override
    public void initData() {
        // The list is cleared just before the check, so the check is always false and every call
        // goes to onStartMore for a fresh load.
        if (isTopic) {
            topicList = null;
            if (topicList != null && topicList.size() > 0) {
                refreshByOldData(page, topicList);
            } else {
                onStartMore();
            }
        } else {
            articleList = null;
            if (articleList != null && articleList.size() > 0) {
                refreshByOldData(page, articleList);
            } else {
                onStartMore();
            }
        }
    }

    private void showMainContent() {
        activity.closeProgressDialog();
        tv_no_view.setVisibility(View.GONE);
    }

    protected void showNoDataView(String msg) {
        activity.closeProgressDialog();
        tv_no_view.setVisibility(View.VISIBLE);
        tv_no_view.showNoDataMessage(msg);
        tv_no_view.setResId(R.drawable.nodata_icon);
    }

    /**
     * Shows the no-network view; its reload action requests again with a new IPageEntity, whose
     * page size obtainNetData sets.
     */
    private void reLoad() {
        showNoWifiView();
        tv_no_view.setOnReloadListener(new NoDataShowView.OnReloadListener() {
            @Override
            public void reStartLoad() {
                activity.showProgressDialog(msg);
                MyLogUtil.i(TAG, "重新加载CommonCommentFragment");
                obtainNetData(new IPageEntity());
            }
        });
    }

    /**
     * Closes the progress dialog and swaps the list area for the no-network message.
     */
    protected void showNoWifiView() {
        activity.closeProgressDialog();
        tv_no_view.setVisibility(View.VISIBLE);
        tv_no_view.showNoWifiView();
    }
}
