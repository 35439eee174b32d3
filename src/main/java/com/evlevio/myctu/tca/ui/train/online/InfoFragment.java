/*
 * Shows a training class's online task list under a two-page header pager, and sends a tapped task
 * to the screen its resource type calls for. The class and period ids come from the host
 * activity's listener and feed queryinfobystudent. Its reply is stored in a static field, passed
 * back to the listener, used to build the header pages and given to a new list adapter. A tap
 * records the row position and entity. Opening a link then reports progress 100 for that entity
 * and patches the stored reply at the recorded row. Returning from the course screen with the
 * course result code reloads the list without the loading view. initView, the queries and
 * initViewPager all use the views and API object that init and initData set up, so those two must
 * run first.
 */
package com.evlevio.myctu.tca.ui.train.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_online_progress_list_Adapter;
import com.evlevio.myctu.tca.entity.IHttpResultMessageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineTaskInfoEntity;
import com.evlevio.myctu.tca.entity.train.TrainOnlineTaskEntity;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.ui.base.BaseUIFragment;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息的fragment
 */
public class InfoFragment extends BaseUIFragment {

    private final String TAG = InfoFragment.class.getSimpleName();
    /**
     * Request code for the course screen; onActivityResult only refreshes the list for replies
     * carrying this code.
     */
    public final int REQUESTCODE_012 = 10012;
    /**
     * Text shown by showNoData when a visible load returns an empty task list.
     */
    private final String msg = "暂时没有数据";
    /**
     * Callback address sent with every question-and-answer link request in getAnswerquestionUrl.
     */
    private final String AnswerQuestion_CALLBACK_URL = "http://kc.training.example";

    private TrainOnlineApi trainOnlineApi;
    /**
     * Source of class_id and period_id for every request; fetched from the listener on the first
     * query and kept after that.
     */
    private ITrainEntity trainEntity;
    /**
     * Task from the last accepted tap; cleared once its link progress is reported or the course
     * screen returns, so each tap triggers at most one of those follow-ups.
     */
    private TrainOnlineTaskEntity taskEntity;
    /**
     * Latest task-info reply; static, so all instances of this class share it, and init resets it
     * to null.
     */
    static MJTrainOnlineTaskInfoEntity mjTrainOnlineTaskInfoEntity;
    private OnlineHomeActivity onlineHomeActivity;

    private ListView listView;
    private Train_online_progress_list_Adapter mAdapter;
    private ViewPager mPager;
    /**
     * Header pages, created in one batch by TopPagerAdapter.getItem.
     */
    private ArrayList<InfoTopTitleFragment> fragments;
    private List<ImageView> tips;
    /**
     * Count of header pages and of indicator dots; getCount and initPoint both read it, so pages
     * and dots always match in number.
     */
    private int maxCount = 2;
    /**
     * Row index of the last tap; taskProgressupdate writes the new progress into the reply at this
     * index.
     */
    private int selectedPosition = 0;

    @Override
    protected void addLayout(LayoutInflater inflater, LinearLayout container) {
        // Inflated without attaching, then added below with MATCH_PARENT params so the layout
        // fills the base container.
        View mBaseView = inflater.inflate(R.layout.fragment_online_info, container, false);
        container.addView(mBaseView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void init() {
        // The cast only happens when the host is OnlineHomeActivity; otherwise the field stays
        // null and page changes skip the title update.
        if(context instanceof OnlineHomeActivity) {
            onlineHomeActivity = (OnlineHomeActivity) context;
        }
        mjTrainOnlineTaskInfoEntity = null;

        // getView() returns null until the fragment's view exists, so these lookups need the view
        // to be created first.
        mPager = (ViewPager) getView().findViewById(R.id.fragment_info_viewPager);
        listView = (ListView)getView().findViewById(R.id.fragment_info_listView);
    }

    @Override
    public void initView() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is saved before anything else so a later progress update patches
                // this row.
                selectedPosition = position;
                taskEntity = mjTrainOnlineTaskInfoEntity.getItem(position);
                // Tasks of type 1 and null entries ignore the tap.
                if(taskEntity != null  && taskEntity.type != 1) {
                    // Resource type 5 skips taskInit: at progress 100 or more it only shows a
                    // toast; otherwise it opens the work screen with the task name and resource
                    // name.
                    if (taskEntity.getResType() == 5) {
                        //查看作业
                        if (taskEntity.progress >= 100.0) {
                            ToastUtil.getMyToast().show(context, "请到电脑上操作");
                        } else {
                            Intent intent = new Intent(context, OnlineTrainWorkActivity.class);
                            intent.putExtra("intent_arg1", taskEntity.name);
                            intent.putExtra("intent_arg2", taskEntity.resName);
                            startActivity(intent);
                        }
                    } else {
                        // Every other type first initialises the task on the server without
                        // waiting for the reply, then branches: 0 to 2 opens the course screen for
                        // a result, 3 fetches a question link, 4 opens resName with a progress
                        // report, 8 opens it without progress or sharing, 6 and 7 open the exam,
                        // anything else shows a toast.
                        taskInit(taskEntity);
                        if (taskEntity.getResType() >= 0 && taskEntity.getResType() <= 2) {
                            //查看课程
                            Intent intent = new Intent(context, OnlineTrainCourseActivity.class);
                            intent.putExtra("intent_obj", taskEntity);
                            // Started for a result so onActivityResult can reload progress when
                            // the course screen reports a change.
                            startActivityForResult(intent, REQUESTCODE_012);
                        } else if (taskEntity.getResType() == 3) {
                            //问答
                            getAnswerquestionUrl(taskEntity.resId);
                        } else if (taskEntity.getResType() == 4) {
                            //url地址
                            toWebBrowserUI(taskEntity.resName);
                        } else if(taskEntity.getResType() == 8) {
                            //URL，不更新进度，不分享
                            toWebBrowserUINoProgresszNoShare(taskEntity.resName);
                        } else if (taskEntity.getResType() == 6 || taskEntity.getResType() == 7) {
                            //考试
                            ScreenManager.getInstance().toMobileExam(context);
                        } else {
                            ToastUtil.getMyToast().show(context, "未知状态");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // Every request method uses this object, so none of them can run before initData.
        trainOnlineApi = new TrainOnlineApi();
        obtainNetData();
    }

    @Override
    public void obtainNetData() {
        // The first load and reloads show the loading view; the refresh after the course screen
        // returns passes false instead.
        queryinfobystudent(true);
    }

    /**查询课程任务信息*/
    private void queryinfobystudent(final boolean isLoading){
        if(isLoading) {
            showLoading();
        }
        // The host is asked only while trainEntity is still null; later queries reuse the stored
        // entity.
        if(trainEntity == null && mOnUpdateViewByDataLisener!=null) {
            trainEntity = mOnUpdateViewByDataLisener.onCallBackTrainInfo();
        }
        trainOnlineApi.queryinfobystudent(getActivity(), trainEntity.class_id, trainEntity.period_id, getUserId(), true, new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                // The main content is shown before parsing, so a parse failure reaches onFailure,
                // which shows the reload view only on visible loads.
                showMainContent();
                try {
                    mjTrainOnlineTaskInfoEntity = message.getPayload(MJTrainOnlineTaskInfoEntity.class);
                    if(mjTrainOnlineTaskInfoEntity != null) {
                        if(mOnUpdateViewByDataLisener!=null) {
                            mOnUpdateViewByDataLisener.onUpdateViewByData(mjTrainOnlineTaskInfoEntity);
                        }
                        // The header pages are rebuilt on every successful reply, even one with no
                        // tasks, so the summary still shows.
                        initViewPager(mPager, mjTrainOnlineTaskInfoEntity);
                        // An empty list shows the no-data view only on a visible load; a refresh
                        // that comes back empty leaves the previous adapter in place.
                        if(mjTrainOnlineTaskInfoEntity.size() == 0) {
                            if(isLoading)
                                showNoData(msg);
                        } else {
                            // A new adapter is built for each reply instead of updating the old
                            // one.
                            mAdapter = new Train_online_progress_list_Adapter(getActivity(), mjTrainOnlineTaskInfoEntity, null, true);
                            listView.setAdapter(mAdapter);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from parsing or binding take the same failure path, with code
                    // 10101.
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG1, result_code + "", t);
                // Refreshes fail quietly after logging; only visible loads offer the reload view.
                if(isLoading) {
                    showReload();
                }
            }
        });
    }

    /**点击重新加载后的执行方法*/
    @Override
    public void reStartLoad() {
        // Runs the visible query again, so the loading and reload views behave as on the first
        // load.
        obtainNetData();
    }

    /**初始化Viewpage*/
    private void initViewPager(ViewPager vpager, Object entity) {
        if(vpager != null) {
            LinearLayout linear = (LinearLayout)getView().findViewById(R.id.fragment_info_viewPager_point_layout);
            // Old dots are removed and the list cleared before rebuilding, so repeated replies do
            // not stack extra dots.
            linear.removeAllViews();
            if(tips == null) {
                tips = new ArrayList<ImageView>();
            } else {
                tips.clear();
            }
            initPoint(linear, tips, maxCount);
            vpager.setAdapter(new TopPagerAdapter(getActivity(), getActivity().getSupportFragmentManager(), entity));
            // Page changes keep the host's title and the highlighted dot in step with the pager.
            vpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (onlineHomeActivity != null) {
                        onlineHomeActivity.setTitleForTop(position);
                    }
                    updatePoint(tips, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**初始化点*/
    public void initPoint(LinearLayout linear, List<ImageView> tips, int maxCount) {
        // addView with these params replaces the 10 by 10 params set on each image, so each dot
        // wraps its drawable with 5-pixel side margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        for (int i = 0; i < maxCount; i ++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
            tips.add(imageView);
            // The first dot starts selected to match page 0, which the pager shows first.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.point_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.point_normal);
            }
            linear.addView(imageView, layoutParams);
        }
    }

    /**
     * 修改小点的图片
     * @param tips 图片点容器
     * @param position 图片位置
     **/
    public void updatePoint(List<ImageView> tips, int position) {
        if(tips != null) {
            // Only the dot at position is highlighted; with two dots and position 1, dot 0 turns
            // normal and dot 1 turns selected. A position outside the list leaves every dot
            // normal.
            for (int i = 0; i < tips.size(); i ++) {
                if(i == position) {
                    tips.get(i).setBackgroundResource(R.drawable.point_selected);
                } else {
                    tips.get(i).setBackgroundResource(R.drawable.point_normal);
                }
            }
        }
    }

    /**内部类 viewpage适配器 toptitle*/
    class TopPagerAdapter extends FragmentStatePagerAdapter{
        private Activity context;
        private Object entity;
        /**
         * Each adapter keeps the reply it was built with; the pages read it only when they are
         * first created.
         */
        public TopPagerAdapter(Activity context, FragmentManager fm, Object entity) {
            super(fm);
            this.context = context;
            this.entity = entity;
            fragments = null;
        }

        @Override
        public int getCount() {
            return maxCount;
        }

        @Override
        public Fragment getItem(int position) {
            // All pages are created together on the first request and kept in the outer fragment's
            // list. That list is reset when a new adapter is built, so each adapter creates its own
            // pages from its entity.
            if (fragments == null) {
                fragments = new ArrayList<InfoTopTitleFragment>();
                for (int i = 0; i < getCount(); i ++) {
                    fragments.add(InfoTopTitleFragment.newInstance(entity, i));
                }
            }
            return fragments.get(position);
        }

    }

    /**得到问答的链接地址*/
    private void getAnswerquestionUrl(String answerid) {
        // Asks the server for a question link for this answer id and user; on success the payload
        // string goes through toWebBrowserUI, which also reports full progress for the tapped
        // task.
        trainOnlineApi.getAnswerquestionUrl(context, answerid, getUserId(), AnswerQuestion_CALLBACK_URL, new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    // A payload that is not a String throws ClassCastException, which the catch
                    // below sends to onFailure.
                    String url = (String) message.getPayload();
                    toWebBrowserUI(url);
                } catch (Exception e) {
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "result_code=" + result_code,t);
                // Any failure ends with a toast, and no browser is opened.
                ToastUtil.getMyToast().show(context, "获取链接地址失败");;
            }
        });
    }

    private void toWebBrowserUI(String url) {
        MBLogUtil.i(TAG, "--toWebBrowserUI()--url=" + url);
        if(TextUtils.isEmpty(url)) {
            return;
        }
        if(url.startsWith("www.")) {
            url = "http://" + url;
        }
        if(url.startsWith("http://") || url.startsWith("https://")) {
            ScreenManager.getInstance().toWebBrowserUI(context, url);
            // Opening the link counts as finishing the task: progress 100 is reported, and
            // taskEntity is cleared so the same tap is not reported twice.
            if(taskEntity != null) {
                taskProgressupdate(taskEntity, 100.00);
                taskEntity = null;
            }
        }
    }

    /**
     * Same link handling as toWebBrowserUI, but it opens the no-share browser and never touches
     * task progress.
     */
    private void toWebBrowserUINoProgresszNoShare(String url) {
        MBLogUtil.i(TAG, "--toWebBrowserUI()-noShare-url=" + url);
        if(TextUtils.isEmpty(url)) {
            return;
        }
        if(url.startsWith("www.")) {
            url = "http://" + url;
        }
        if(url.startsWith("http://") || url.startsWith("https://")) {
            ScreenManager.getInstance().toWebBrowserUINoShare(context, url);
        }
    }
    /**
     * Same as toWebBrowserUI without the progress report.
     */
    private void toWebBrowserUINoProgress(String url) {
        MBLogUtil.i(TAG, "--toWebBrowserUI()--url=" + url);
        if(TextUtils.isEmpty(url)) {
            return;
        }
        if(url.startsWith("www.")) {
            url = "http://" + url;
        }
        if(url.startsWith("http://") || url.startsWith("https://")) {
            ScreenManager.getInstance().toWebBrowserUI(context, url);
        }
    }

    /**接口回调*/
    protected OnUpdateViewByDataLisener mOnUpdateViewByDataLisener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the activity does not implement the interface, the cast throws and the error is
            // logged. The field then stays null, and the null checks in queryinfobystudent skip
            // the callbacks.
            mOnUpdateViewByDataLisener = (OnUpdateViewByDataLisener) getActivity();
        } catch (Exception e) {
            Log.e(context.toString(), " must interface OnUpdateViewByDataLisener \r\n" + e.getMessage());
        }
    }
    /**
     * onCallBackTrainInfo supplies the class and period ids, and onUpdateViewByData receives each
     * parsed reply before the header pages are rebuilt.
     */
    public interface OnUpdateViewByDataLisener {
        /**更新 View 当网络请求返回正确的值的时候回调 */
        void onUpdateViewByData(MJTrainOnlineTaskInfoEntity mjEntity);
        ITrainEntity onCallBackTrainInfo();
    }

    /**课程任务初始化*/
    private void taskInit(TrainOnlineTaskEntity entity) {
        // Success is ignored and failure is only logged, so the next screen opens without waiting
        // for this call.
        trainOnlineApi.taskInit(context, entity.id, trainEntity.period_id, getUserId(), new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {}
            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "result_code=" + result_code,t);
            }
        });
    }

    /**更新任务进度*/
    private void taskProgressupdate(final TrainOnlineTaskEntity entity, final double progress) {
        // The dialog is shown before the request and closed on both the success and the failure
        // path.
        showProgressDialog("更新进度");
        trainOnlineApi.taskProgressupdate(context, entity.id, getUserId(), trainEntity.period_id, progress, new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    closeProgressDialog();
                    IHttpResultMessageEntity result = message.getPayload(IHttpResultMessageEntity.class);
                    // If the server refuses, its message is shown and the local list stays
                    // unchanged.
                    if(!result.isSuccess()) {
                        ToastUtil.getMyToast().show(context, result.getErrorMsg());
                    } else {
                        //设置进度
                        mjTrainOnlineTaskInfoEntity.setProgressByPosition(progress, selectedPosition);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "result_code=" + result_code,t);
                closeProgressDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MBLogUtil.i(TAG, "--onActivityResult()--resultCode = " + resultCode);
        // A refresh happens only for the course request code with the course result code, and only
        // while a tapped task is still recorded.
        if(requestCode == REQUESTCODE_012) {
            if(resultCode == OnlineTrainCourseActivity.COURSE_RESULT_CODE) {
                if(taskEntity != null) {
                    //任务的进度有变化更新列表
                    queryinfobystudent(false);
                    taskEntity = null;
                }
            }
        }
    }

}
