/*
 * Searches topics within one circle and forum, whose ids come from the launching intent, and lists
 * the results with paging. A search starts at page 1 from the search button, while the bar is in
 * search state, or from the keyboard's search action. Scrolling to the end asks for the next page
 * through the list's more listener. search sends the request, and its callback hands the reply to
 * setAdapterView. That method replaces the list on page 1 and appends otherwise, records the
 * loaded page in pageEntity and sets the footer state.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.mine.Circle_Common_Topic_SpanContent_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.BaseAbsRefreshActivity;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.widgets.ListViewMore;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.SearchBar;

/**
 * 自定义圈子:搜索话题
 */
public class CircleSearchTopicActivity extends BaseAbsRefreshActivity<MJCircleTopicResponse> {
    public static final String TAG = CircleSearchTopicActivity.class.getSimpleName();
    String circleId = "";
    String forumId = "";
    View mainFrame;
    ListViewMore listview;
    Circle_Common_Topic_SpanContent_Adapter mAdapter;
    /**
     * Holds the number of the last page shown; onMore builds the next request from it.
     */
    protected IPageEntity pageEntity = new IPageEntity();
    /**
     * Data behind the result list: replaced by each page 1 reply and extended by later pages. Item
     * clicks index into its items.
     */
    MJCircleTopicResponse topicList;
    CircleApi circleApi;
    SearchBar searchbar;
    NoDataShowView noDataShowView;
    /**
     * Keyword that produced the current page 1, reused for later pages so that editing the bar
     * does not change what load-more fetches.
     */
    String searchKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.circle_search_topic_ui);
    }

    @Override
    public void init() {
        // If either extra is absent, getStringExtra yields null, which replaces the empty default.
        circleId = getIntent().getStringExtra("intent_circle_id");
        forumId = getIntent().getStringExtra("intent_circle_category_id");
    }

    @Override
    public void initView() {
        listview = (ListViewMore) findViewById(R.id.listview);
        searchbar = (SearchBar) findViewById(R.id.searchbar);
        noDataShowView = (NoDataShowView) findViewById(R.id.noDataShowView);
        // Prompt shown before any search has run; no request is made when the screen opens.
        noDataShowView.showNoDataMessage("搜索话题");
        mainFrame = findViewById(R.id.mainFrame);
        searchbar.showSearchBtn();
        searchbar.setSearchMoreBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same button either runs a search or closes the screen, depending on the
                // bar's state.
                if (searchbar.isSearchStatus()) {
                    showProgressDialog("搜索中");
                    search(new IPageEntity(1));
                } else {
                    finish();
                }
            }
        });

        searchbar.setOnKeyWordsListener(new SearchBar.OnKeyWordsListener() {

            @Override
            public void searchKeyWord(int actionId) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showProgressDialog("搜索中");
                    search(new IPageEntity(1));
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight onto topicList.items, the same object the adapter was
                // built from on page 1.
                ICicleTopicEntity entity = topicList.items.get(position);
                // Topics flagged isGreat open the featured-topic detail screen; all others open
                // the regular topic detail.
                if (entity.isGreat) {
                    ScreenManager.getInstance().toCircleSelectDetail(context, entity.topicId, entity.trainingId);
                } else {
                    SMCircle.toCircleTopicDetailNew(context, entity, entity.trainingId, false,
                            DETAILE_TYPE);
                }
            }
        });

        // Tapping the surrounding frame dismisses the screen.
        mainFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        circleApi = new CircleApi(context);
        // Only the load-more listener is set here; the first request waits for the user to search.
        // circleApi is created first, since every search uses it.
        setPullToRefreshListViewListener();
    }

    @Override
    public void onClick(View arg0) {

    }

    private void search(IPageEntity pager) {
        // Page 1 reads the live search-bar text; later pages reuse searchKeyword. Example: after
        // searching "abc" and then typing "abd" without submitting, scrolling still loads page 2
        // of "abc".
        String searchContent = pager.current_page == 1 ? searchbar.getSearchContent() : searchKeyword;
        circleApi.searchTopic(context, searchContent, getUserId_2(), circleId, forumId, CircleMainActivity.SORT_UPDATETIME, pager,
                new TMessageCallback() {

                    @Override
                    public void onSuccess(MBMessageReply message) {
                        closeProgressDialog();
                        MJCircleTopicResponse entity = message.getPayload(MJCircleTopicResponse.class);
                        if (entity != null) {
                            if (pager.current_page == 1) {
                                // The keyword is stored only once page 1 succeeds, so a failed new
                                // search leaves load-more on the previous keyword.
                                searchKeyword = searchContent;
                            }
                            setAdapterView(pager, entity);
                        } else {
                            // A missing payload is handled like a failed request: the footer shows
                            // the error state and the current list stays.
                            onCompleteRefreshError();
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        super.onFailure(result_code, t);
                        closeProgressDialog();
                        onCompleteRefreshError();
                    }

                });
    }

    /**
     * 设置列表加载更多监听
     */

    @Override
    public void setPullToRefreshListViewListener() {
        listview.setOnMoreListener(new ListViewMore.OnMoreListener() {

            @Override
            public void onMore() {
                search(new IPageEntity(pageEntity.addOneCurrentPage()));
            }
        });
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void setAdapterView(IPageEntity requestPage, MJCircleTopicResponse entity) {
        listview.setVisibility(View.VISIBLE);
        if (requestPage.current_page == 1) {
            topicList = entity;
            // A new adapter is built for each page 1 and receives the current search-bar text
            // along with the data.
            mAdapter = new Circle_Common_Topic_SpanContent_Adapter(context, topicList, listview,
                    searchbar.getSearchContent());
            listview.setAdapter(mAdapter);
        } else {
            topicList.addMcTopicListEntity(entity);
            mAdapter.notifyDataSetChanged();
        }
        pageEntity.current_page = requestPage.current_page;
        boolean isHasNext = true;
        // A short page ends paging. With page_size 20 and 13 items returned, isHasNext becomes
        // false and the footer shows no more.
        if (entity.size() < requestPage.page_size) {
            isHasNext = false;
        }
        // Checks the whole accumulated list, so an empty later page keeps the existing results
        // visible. Only an empty page 1 swaps the list for the no-results message.
        if (topicList.size() > 0) {
            noDataShowView.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.INVISIBLE);
            noDataShowView.setVisibility(View.VISIBLE);
            noDataShowView.showNoDataMessage("没有找到相关话题");
        }
        onCompleteRefresh(isHasNext);
    }

    /**
     * Left empty: all loading goes through search.
     */
    @Override
    public void obtainNetData(IPageEntity page) {

    }

    @Override
    public void onCompleteRefresh(boolean isHas) {
        int refreshState = isHas ? ListViewMore.MORE_HAVE : ListViewMore.MORE_NOT_HAVE;
        listview.onMoreRefreshComplete(refreshState);
    }

    @Override
    public void onCompleteRefreshError() {
        // Marks the footer as failed, both for network failures and for empty payloads.
        listview.onMoreRefreshComplete(ListViewMore.MORE_ERROR);
    }

}
