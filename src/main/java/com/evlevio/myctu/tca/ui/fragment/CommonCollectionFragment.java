/*
 * Shows one of two paged lists of the user's collected items: circle topics when the isTopic
 * argument is true, subscription articles otherwise. initData starts loading through the base
 * class's onStartMore, and obtainNetData requests a page from CircleApi. Its callback hands the
 * parsed payload to setAdapterView, which builds the adapter on page 1, appends later pages and
 * reports whether more pages exist. A failed first page swaps in a no-network view whose reload
 * action calls obtainNetData again.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.Circle_Forum_List_Adapter;
import com.evlevio.myctu.tca.adapter.subscription.Subscription_history_article_list_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.entity.subscription.MJSubscriptionArticleEntity;
import com.evlevio.myctu.tca.entity.subscription.SubscriptionArticleEntity;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.BaseToolbarActivity;
import com.evlevio.myctu.tca.ui.base.RefreshListFragment;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

import java.util.List;

public class CommonCollectionFragment extends RefreshListFragment {
    public static final String flgTopic = "isTopic";
    public static final String flgReview = "isReview";
    private final String TAG = "MyDoubleCommentFragment";
    String noStr = "暂未发布我的评论~";
    String msg = "正在加载中...";
    /**
     * Read from the arguments in onCreate and not changed afterwards; true selects topics and
     * false selects articles in every method below.
     */
    private boolean isTopic = true;
    private NoDataShowView tv_no_view;
    /**
     * Cast from the host in onCreate, so the fragment only works inside a BaseToolbarActivity; it
     * supplies the progress dialog.
     */
    private BaseToolbarActivity activity;
    CircleApi api;
    Circle_Forum_List_Adapter mTopicAdapter;
    Subscription_history_article_list_Adapter mArticleAdapter;
    MJCircleTopicResponse topicList;
    MJSubscriptionArticleEntity articleList;

    /**
     * Stores the mode under the flgTopic key, which onCreate reads back through getArguments(), so
     * the fragment needs these arguments to start.
     */
    public static CommonCollectionFragment newInstance(boolean isTopic) {
        Bundle args = new Bundle();
        args.putBoolean(flgTopic, isTopic);
        CommonCollectionFragment fragment = new CommonCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTopic = getArguments().getBoolean(flgTopic);
        activity = (BaseToolbarActivity) getActivity();
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_common_collection);
    }

    /**
     * Redraws whichever adapter the current mode has built; before the first page arrives the
     * adapter is null and nothing happens.
     */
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
        // Articles are requested 10 per page and topics 20; setAdapterView compares each returned
        // page against this size to decide whether another page exists.
        if (!isTopic) {
            page.page_size = 10;
        } else {
            page.page_size = 20;
        }

        getCircleApi().getMyCollectListByTopic(isTopic, getUserId(), page, new MBMessageReply.MessageCallback() {
            @Override
            public void onMessage(MBMessageReply message) {
                // Any exception while parsing or displaying goes to this callback's own onFailure
                // with code 0, so it is handled like a network failure.
                try {
                    if (MBMessageReply.isSuccess(message)) {
                        if (isTopic) {

                            MJCircleTopicResponse obj = message.getPayload(MJCircleTopicResponse.class);
                            setAdapterView(page, obj);  //显示控件数据
                        } else {
                            MJSubscriptionArticleEntity obj = message.getPayload(MJSubscriptionArticleEntity.class);
                            setAdapterView(page, obj);  //显示控件数据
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
                // Only a failed first page replaces the list with the no-network view; a failed
                // later page keeps the shown items and just ends the refresh with an error.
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
        // A null payload shows the empty view without calling onCompleteRefresh.
        if (obj == null) {
            MBLogUtil.d(TAG, "数据空 ¬没数据");
            showNoDataView(noStr);
        } else {
            if (isTopic) {
                MJCircleTopicResponse entity = (MJCircleTopicResponse) obj;
                // Page 1 replaces the held response and builds a new adapter, so a pull-to-refresh
                // drops earlier pages; later pages are added to the same response object and the
                // existing adapter is redrawn.
                if (page.current_page == 1) {
                    topicList = entity;
                    mTopicAdapter = new Circle_Forum_List_Adapter(getActivity(), (List) topicList.getItems(), lst_listview);
                    lst_listview.setAdapter(mTopicAdapter);
                } else {
                    topicList.addMcTopicListEntity(entity);
                    mTopicAdapter.notifyDataSetChanged();
                }

                pageEntity.current_page = page.current_page;
                if (topicList.size() > 0) {
                    showMainContent();
                } else {
                    showNoDataView(noStr);
                }

                // Counts only the page just received: with page_size 20, a page of 20 topics
                // leaves loading on, while a page of 15 ends it.
                boolean isHasNext = true;
                if ((entity.size() < page.page_size)) {
                    isHasNext = false;
                }
                onCompleteRefresh(isHasNext);
            } else {


                // Same flow as the topic branch, with the 10-item page size and itemsSize in place
                // of size.
                MJSubscriptionArticleEntity entity = (MJSubscriptionArticleEntity) obj;
                if (page.current_page == 1) {
                    articleList = entity;
                    mArticleAdapter = new Subscription_history_article_list_Adapter(getActivity(),
                            articleList.getItems(), lst_listview);
                    mArticleAdapter.setPadding();
                    lst_listview.setAdapter(mArticleAdapter);

                } else {
                    articleList.addItems(entity);
                    mArticleAdapter.notifyDataSetChanged();
                }

                pageEntity.current_page = page.current_page;
                if (articleList.itemsSize() > 0) {
                    showMainContent();
                } else {
                    showNoDataView(noStr);
                }

                boolean isHasNext = true;
                if ((entity.itemsSize() < page.page_size)) {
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

        lst_listview.setHeaderDividersEnabled(true);

        // The article list drops header and footer dividers and draws its own divider drawable
        // between rows; the topic list keeps header dividers and the default divider.
        if (!isTopic) {
            lst_listview.setHeaderDividersEnabled(false);

            lst_listview.setFooterDividersEnabled(false);
            lst_listview.setDivider(getResources().getDrawable(R.drawable.item_article_divider));

        }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's handler field is static, so it outlives this fragment; setting it to null
        // on destroy drops the reference it still holds.
        Subscription_history_article_list_Adapter.handler = null;
    }

    /**
     * Topics are looked up by position in topicList.items; an entity with isGreat set opens the
     * select-detail card, and any other entity opens the topic detail. Articles come from the
     * adapter at that position and open the article detail by article and subscription id.
     */
    private void CommentItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        if (isTopic) {
            ICicleTopicEntity entity = topicList.items.get(position);
            if (entity.isGreat) {
                SMCircle.toCircleSelectDetailcardNew(context, entity,
                        entity.getTrainingId(), DETAILE_TYPE);
            } else {
                SMCircle.toCircleTopicDetailNew(context, entity, entity.trainingId, false, DETAILE_TYPE);
            }

        } else {
            SubscriptionArticleEntity articleEntity = (SubscriptionArticleEntity) parent.getAdapter().getItem(position);
            ScreenManager.getInstance().toSubscribeArticleDetail(context, articleEntity.articleId, articleEntity.subscribeId);
        }

    }

    /**
     * Created on first use and reused for every page and reload.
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
        // starts a fresh load through onStartMore.
        if (isTopic) {
            topicList = null;
            if (topicList != null && topicList.size() > 0) {
                refreshByOldData(topicList.page, topicList);
            } else {
                onStartMore();
            }
        } else {

            articleList = null;

            if (articleList != null && articleList.size() > 0) {
                refreshByOldData(articleList.page, articleList);
            } else {
                onStartMore();
            }
        }
    }

    /**
     * Closes the progress dialog and hides the empty/no-network view, leaving the list visible.
     */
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
     * Shows the no-network view and attaches a reload action that fetches again with a new
     * IPageEntity, whose page size obtainNetData sets before the request.
     */
    private void reLoad() {
        showNoWifiView();
        tv_no_view.setOnReloadListener(new NoDataShowView.OnReloadListener() {
            @Override
            public void reStartLoad() {
                activity.showProgressDialog(msg);
                MyLogUtil.i(TAG, "重新加载MyDoubleCommentFragment");
                obtainNetData(new IPageEntity());
            }
        });
    }

    protected void showNoWifiView() {
        activity.closeProgressDialog();
        tv_no_view.setVisibility(View.VISIBLE);
        tv_no_view.showNoWifiView();
    }
}
