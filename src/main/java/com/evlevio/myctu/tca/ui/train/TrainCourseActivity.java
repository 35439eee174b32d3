/*
 * Plays a training course's items, either videos in a Vitamio VideoView or documents opened in a
 * full-screen viewer, beside a list of items, a comment panel and a summary panel. Loading runs as
 * a chain of requests: obtainNetData fetches the course info, getresoucebagbyids requests the
 * resource bag for the course id, and learnProgress then fetches progress for one resource id at a
 * time. setView finally builds the list and selects the item at prePosition. reloadForFlag records
 * the stage last started, so reStartLoad can run that stage again. Study time and progress are
 * collected in the shared saveEntity and sent through DispatchSaveEventHandler. This happens when
 * the activity pauses, when the user switches items and when the document viewer returns. The
 * selected item index is kept in preferences for each course.
 */
package com.evlevio.myctu.tca.ui.train;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Course_Vedio_Adapter;
import com.evlevio.myctu.tca.entity.train.MJTrainCourseInfoEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineCourseInfoEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineCourseProgressEntity;
import com.evlevio.myctu.tca.entity.train.TrainCourseEntity;
import com.evlevio.myctu.tca.entity.train.TrainCourseInfoEntity;
import com.evlevio.myctu.tca.entity.train.TrainCourseSaveProgressEntity;
import com.evlevio.myctu.tca.entity.train.TrainOnlineCourseInfoEntity;
import com.evlevio.myctu.tca.internet.ParserHelper;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.ui.Handler.DispatchSaveEventHandler;
import com.evlevio.myctu.tca.ui.base.BaseAllActivity;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.PreferencesUtils;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.utils.ToolUtil;
import com.evlevio.myctu.tca.widgets.view.TcaMediaController;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.FileCache;
import com.inmovation.tools.image.load.ImageLoadCallBack;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.CenterLayout;
import io.vov.vitamio.widget.VideoView;

public class TrainCourseActivity extends TrainNewBaseActivity {
    private static final String TAG = "TrainCourseActivity";

    /**
     * The item types are matched against entity.getType() by ordinal, so the order of these
     * constants matters. For example, video is 7 and document is 4, and reordering the constants
     * would change which items play as video.
     */
    public enum EnumType {
        attachment, simple, scorm, external, document, example, image, video
    }

    /**
     * 课程
     */
    private TrainCourseEntity course;

    /**
     * 课程id
     */
    private String courseId;

    /**
     * This is the container around the video. updateVideoLayout resizes it to full screen in
     * landscape or to a 16:9 strip in portrait.
     */
    private RelativeLayout surfaceViewLayout;
    /**
     * 视频播放控件
     */
    private VideoView mVideoView;

    /**
     * 课程标题
     */
    private TextView titleTv;

    /**
     * 目录
     */
    private TextView sectionTv;
    /**
     * 评论按钮
     */
    private TextView commentTv;
    /**
     * 简介按钮
     */
    private TextView summaryTv;
    /**
     * 课程列表
     */
    private ListView listView;

    /**
     * Shown for documents and before a video starts. setCourseVedio uses its visibility to decide
     * whether a video item's cover still needs loading.
     */
    private ImageView coverImg;

    /**
     * 课程描述
     */
    private TextView descTv;

    /**
     * 评论
     */
    private View commentView;

    /**
     * Clicking starts the current video or opens the current document. For a video it only acts
     * while the button is visible.
     */
    private ImageButton pauseBtn;

    /**
     * Rebuilt on every setView call. The completion listener reads its item count to decide
     * whether a next item exists.
     */
    private Train_Course_Vedio_Adapter mAdapter;

    /**
     * 当前课件信息（视频、文档）
     */
    private TrainCourseInfoEntity entity;
    /**
     * Created in init with the user id and set to null in onDestroy. It is passed to every static
     * DispatchSaveEventHandler call.
     */
    private DispatchSaveEventHandler handler;
    /**
     * Becomes true on the first playVideo call and is never reset. While it is false, callers pass
     * true so that the start offset is computed from saved progress, and saveVideoProgressInfo
     * saves nothing.
     */
    private boolean isPlayed = false;

    private CenterLayout parentView;

    protected Activity mContext;

    /**
     * 用户ID
     */
    private String userid;
    /**
     * These are stage markers for reloadForFlag: 11 for the course info request, 12 for the
     * resource bag request, and 13 for the per-item progress chain.
     */
    final private int obtainNetData_11 = 11;
    final private int obtainNetData_12 = 12;
    final private int obtainNetData_13 = 13;

    /**
     * The course info and its item list. It is kept across onResume and instance-state saving so
     * the view can be rebuilt without another request.
     */
    private MJTrainCourseInfoEntity mJEntity;
    /**
     * Filled lazily from mJEntity.getAllCourseID(). learnProgress walks it by index, and the index
     * also addresses the item whose progress is set.
     */
    private String[] resourceids;

    /**
     * The playback offset in milliseconds. It is captured on pause and on item switch. A value of
     * 0 lets onPrepared compute the offset from saved progress, and onSeekComplete resets it to 0
     * once the seek is done.
     */
    public long curPosition = 0L;
    public boolean curIsPlaying = false;
    private TcaMediaController tcaMediaController;
    /**
     * The index of the selected list item. onDestroy stores it under the key built from the class
     * simple name, courseId and "_prePosition", so the next visit opens the same item.
     */
    private int prePosition = 0;
    /**
     * Set to 0 until a load stage runs. reStartLoad treats any value other than 12 or 13 as the
     * first stage.
     */
    private int reloadForFlag = 0;
    private String msg = "暂无课程内容";
    private int REQUESTCODE = 111;
    /**
     * A single reusable progress record. startTime and endTime bracket a study session, and
     * setData fills it from the current item before each sync.
     */
    private TrainCourseSaveProgressEntity saveEntity = new TrainCourseSaveProgressEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 横屏全屏，取消状态栏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ActivityUtil.hideNavigationBar(this);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mContext = this;
        Vitamio.isInitialized(this);
        setContentViewID(R.layout.activity_train_course);
    }

    @Override
    public void init() {
        // The course comes from the "TrainCourseEntity" extra. If it is missing, courseId stays
        // null, and the preference key then contains the text "null".
        this.course = (TrainCourseEntity) getIntent().getSerializableExtra("TrainCourseEntity");
        mActionbar.setVisibility(View.GONE);// 设置隐藏titlebar
        userid = this.getUserId_2();
        if (course != null) {
            courseId = course.getCourseId();
        }
        //读取上次播放课件的位置
        prePosition = PreferencesUtils.getInt(TrainCourseActivity.this, TrainCourseActivity.this.getClass().getSimpleName() + courseId + "_prePosition", 0);
        setThemeBackgroundColor(getResources().getColor(R.color.black));

        handler = new DispatchSaveEventHandler(TrainCourseActivity.this, userid);
    }

    @Override
    public void initView() {
        parentView = (CenterLayout) findViewById(R.id.videoView_parantView);
        surfaceViewLayout = (RelativeLayout) findViewById(R.id.surfaceviewLayout);
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        titleTv = (TextView) findViewById(R.id.course_title);

        sectionTv = (TextView) findViewById(R.id.course_section);
        commentTv = (TextView) findViewById(R.id.course_comment);
        summaryTv = (TextView) findViewById(R.id.course_summary);
        summaryTv.setOnClickListener(this);
        sectionTv.setOnClickListener(this);
        commentTv.setOnClickListener(this);

        findViewById(R.id.course_back).setOnClickListener(this);
        pauseBtn = (ImageButton) findViewById(R.id.course_pause);
        pauseBtn.setOnClickListener(this);

        coverImg = (ImageView) findViewById(R.id.course_coverImg);

        descTv = (TextView) findViewById(R.id.course_vedio_txt);
        descTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        commentView = findViewById(R.id.course_vedio_comment);
        listView = (ListView) findViewById(R.id.course_vedio_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Selecting the already-selected item does nothing. For a new item, the old item's
                // progress is saved first, while entity still refers to it, and only then is
                // entity replaced.
                if (prePosition != position) {//保存上一次播放完成的位置
                    Log.e("trace", position + "-----------position");
                    if (mVideoView != null) {
                        curPosition = mVideoView.getCurrentPosition();
                        Log.e("trace", curPosition + "-----------curPosition");
                    }
                    saveVideoProgressInfo(entity, curPosition);
                    //记录播放课件
                    ActivityUtil.countPlayCourse(context);

                    prePosition = position;
                    Log.e("trace", prePosition + "-----------prePosition");
                    //切换课件
                    entity = (TrainCourseInfoEntity) parent.getAdapter().getItem(position);
                    if (entity != null) {
                        Log.e("trace", "----------entity != null");
                        // Setting curIsPlaying to true and curPosition to 0 makes setCourseVedio
                        // start a video item at once. onPrepared then computes the offset from the
                        // item's saved progress.
                        curIsPlaying = true;
                        curPosition = 0L;
                        setCourseVedio(entity);

                        mAdapter.notifyDataStatus(position);

                        Log.e("trace", entity.getVedioUrl() + "----------entity.getVedioUrl()");
                        Log.e("trace", entity.getResourceid() + "----------entity.getResourceid()");
                        Log.e("trace", entity.getName() + "----------entity.getName()");
                        // For a video with a URL, the cover and button are hidden, a study session
                        // starts, and the player is stopped and restarted. The third argument is
                        // true only if nothing has played yet in this activity.
                        if (!TextUtils.isEmpty(entity.getVedioUrl())) {
                            Log.e("trace", "-----1--------");
                            coverImg.setVisibility(View.GONE);
                            pauseBtn.setVisibility(View.GONE);
                            DispatchSaveEventHandler.studySaveStart(handler, entity.resourceid, entity.getType());
                            mVideoView.stopPlayback();
                            playVideo(entity.getVedioUrl(), curPosition, !isPlayed);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {
        // Loading starts only when the intent carried a course id.
        if (!TextUtils.isEmpty(courseId)) {
            showLoading();
            obtainNetData();
        }
        // A course whose type equals the literal "专题" shows the no-data message. Clearing course
        // then makes onResume and reStartLoad skip getCourseInfo and skips the description below.
        if (course != null && TextUtils.equals(course.getType(), "专题")) {
            showNoData("该课程暂无数据");
            course = null;
        }
        if (course!=null) {
            descTv.setText(Html.fromHtml(course.getDescription()));
            ActivityUtil.countPlayCourse(context);
        }
    }

    @Override
    protected void onResume() {
        MyLogUtil.e(TAG, "-------onResume()------" + "现在的进度" + "=" + curPosition + " ,是否正在播放 = " + curIsPlaying);
        super.onResume();
        // This runs only while the video is idle and a course is set. Without data it fetches the
        // course info. With data, for example after instance state was restored, it rebuilds the
        // list directly and reopens a study session if a position was recorded.
        if (mVideoView != null && !mVideoView.isPlaying() && course != null) {
            if (mJEntity == null) {
                getCourseInfo(course.getCourseId());
            } else { // 已有数据，直接显示
                MyLogUtil.e(TAG, "-------onResume()-----mJEntity ！= null-");
                setView(mJEntity);
                if (saveEntity!=null && curPosition>0) {
                    saveEntity.startTime();
                    DispatchSaveEventHandler.studySaveStart(handler, saveEntity.resource_id, saveEntity.resource_type);
                }
            }
        }

        // Requests READ_PHONE_STATE on each resume. The callback ignores the result.
        checkPermission(new String[]{Manifest.permission.READ_PHONE_STATE}, new BaseAllActivity.ICheckPermissions() {
            @Override
            public void callback(boolean is23SDKlater, boolean flag) {

            }
        });
    }

    /**
     * 当前Activity失去焦点时,记录播放进度
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // The position and playing state are read before pausing, so that onResume and a later
            // restore see where playback stood.
            curPosition = mVideoView.getCurrentPosition();
            curIsPlaying = mVideoView.isPlaying();
            if (curIsPlaying) {
                mVideoView.pause();
            }
        }

        // A zero position means nothing has played or a seek has just finished, so no save is
        // attempted.
        if (curPosition != 0) {
            saveVideoProgressInfo(entity, curPosition);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //保存上次播放课件的位置
        PreferencesUtils.putInt(TrainCourseActivity.this, this.getClass().getSimpleName() + courseId + "_prePosition", prePosition);
        handler = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_pause:
                if (entity != null) {
                    // The video branch needs the button to be visible, because it is hidden while
                    // playback runs. The document branch opens the viewer at the page given by the
                    // item's progress, cast to int.
                    if (entity.getType() == EnumType.video.ordinal() && pauseBtn.getVisibility() == View.VISIBLE) {
                        if (!TextUtils.isEmpty(entity.getVedioUrl())) {
                            coverImg.setVisibility(View.GONE);
                            pauseBtn.setVisibility(View.GONE);
                            DispatchSaveEventHandler.studySaveStart(handler, entity.resourceid, entity.getType());
                            playVideo(entity.getVedioUrl(), curPosition, !isPlayed);
                        }
                    } else if (entity.getType() == EnumType.document.ordinal()) {//文档处理
                        MBLogUtil.d("TrainCourseActivity", "文档类型.点击进入：" + ParserHelper.objConvertToJson(entity));
                        imageBrower((int) entity.progress, entity);
                    }
                }
                break;
            case R.id.course_back:
                finish();
                break;
            case R.id.course_section:
                updateShowTable(0);
                break;
            case R.id.course_comment:
                updateShowTable(1);
                break;
            case R.id.course_summary:
                updateShowTable(2);
                break;
        }
    }

    /**
     * 切换视图 type 0.课件 1.评论 2.简介
     *
     * @param type
     */
    private void updateShowTable(int type) {
        commentTv.setSelected(false);
        summaryTv.setSelected(false);
        sectionTv.setSelected(false);
        listView.setVisibility(View.GONE);
        commentView.setVisibility(View.GONE);
        descTv.setVisibility(View.GONE);
        switch (type) {
            case 0://目录
                sectionTv.setSelected(true);
                listView.setVisibility(View.VISIBLE);
                break;
            case 1://评论
                commentTv.setSelected(true);
                commentView.setVisibility(View.VISIBLE);
                break;
            case 2://简介
                summaryTv.setSelected(true);
                descTv.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 获取课程列表
     *
     * @param courseId 课程id
     */
    private void getCourseInfo(String courseId) {
        // The loading view stays up until setView calls showMainContent, or until onFailure shows
        // the reload view.
        showLoading();
        TopicApi api = new TopicApi();
        api.getCourseVedioInfo(this.context, courseId, new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    mJEntity = message.getBody(MJTrainCourseInfoEntity.class);
                    if (mJEntity != null) {
                        // getPayloadForOffline is called before setView, and its return value is
                        // not used here.
                        mJEntity.getPayloadForOffline();
                        setView(mJEntity);
                    } else {
                        // A null body is routed to onFailure with code 10101, so the reload view
                        // appears just as it does for a network error.
                        onFailure(10101, new Throwable("返回数据异常"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "result_code=" + result_code, t);
                showReload();
            }
        });
    }


    private void setView(MJTrainCourseInfoEntity mJEntity) {
        // A new adapter is built on each call. A prePosition of 0 needs no highlight call here.
        mAdapter = new Train_Course_Vedio_Adapter(context, mJEntity, null);
        listView.setAdapter(mAdapter);
        if (prePosition > 0) {
            mAdapter.notifyDataStatus(prePosition);
        }

        // The stored item is used only if its index exists in the list. For example, prePosition 3
        // with two items keeps the previous entity, which may be null, in which case
        // setCourseVedio does nothing.
        if (mJEntity.getPayload().size() > prePosition) {
            entity = mJEntity.getPayload().get(prePosition);
        }
        setCourseVedio(entity);

        // Always opens the item list tab after data loads.
        updateShowTable(0);
        showMainContent();
    }

    /**
     * 初始化课件封面
     *
     * @param imgUrl
     */
    private void initCoverImg(String imgUrl) {
        // 加载封面图
        coverImg.setImageResource(R.drawable.default_background);
        // Type 1 and the observer's cache name locate the cover in the file cache. A cached bitmap
        // is shown synchronously, cut to at most 2048 by 2048. Otherwise it is loaded
        // asynchronously, and a null result leaves the default background in place.
        ImageObserver obs = new ImageObserver(imgUrl);
        obs.setType(1);
        Bitmap bitmap = new FileCache(context).obtainImage(obs.getFileCacheName());
        if (bitmap != null) {
            coverImg.setImageBitmap(ToolUtil.cutBitmap(bitmap, 2048, 2048));
        } else {
            AsyncImageLoaderManager manager = new AsyncImageLoaderManager(context);
            manager.loadImageWithFile(obs, new ImageLoadCallBack() {
                @Override
                public void imageLoaded(String url, Bitmap bitmap) {
                    if (bitmap != null) {
                        coverImg.setImageBitmap(ToolUtil.cutBitmap(bitmap, 2048, 2048));
                    }
                }
            });
        }
    }

    /**
     * 加载课程各种形式 video document example
     *
     * @param entity
     */
    private void setCourseVedio(TrainCourseInfoEntity entity) {
        if (entity != null) {
            titleTv.setText(entity.getName());
            // For a video, it plays immediately only if curIsPlaying is true. Otherwise it only
            // refreshes the cover, and only while the cover is visible.
            if (entity.getType() == EnumType.video.ordinal()) {//视频
                if (curIsPlaying) {
                    if (!TextUtils.isEmpty(entity.getVedioUrl())) {
                        coverImg.setVisibility(View.GONE);
                        pauseBtn.setVisibility(View.GONE);
                        DispatchSaveEventHandler.studySaveStart(handler, entity.resourceid, entity.getType());
                        playVideo(entity.getVedioUrl(), curPosition, true);
                    }
                } else if (coverImg.getVisibility() == View.VISIBLE) {
                    initCoverImg(entity.getCoverImg());
                }
            } else if (entity.getType() == EnumType.document.ordinal()) {//文档
                if (coverImg.getVisibility() != View.VISIBLE) {
                    coverImg.setVisibility(View.VISIBLE);
                    pauseBtn.setVisibility(View.VISIBLE);
                }
                initCoverImg(entity.getCoverImg());
                pauseBtn.setImageBitmap(null);
            } else {//其他类型（example simple external）暂时按照文档处理
                ToastUtil.getMyToast().show(context, "异常的课件类型" + entity.getType());
                if (coverImg.getVisibility() != View.VISIBLE) {
                    coverImg.setVisibility(View.VISIBLE);
                    pauseBtn.setVisibility(View.VISIBLE);
                }
                initCoverImg(entity.getCoverImg());// 获取封面图
                pauseBtn.setImageBitmap(null);
            }
            // Switching to a non-video item stops any video that is still playing.
            if (entity.getType() != EnumType.video.ordinal() && mVideoView != null && mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        }
    }

    /**
     * 查看图片
     *
     * @param position 图片位置
     * @param entity
     */
    private void imageBrower(int position, TrainCourseInfoEntity entity) {
        // The viewer opens only when the item has at least one page. The session opened here is
        // closed in onActivityResult.
        if (entity.getPlayList().size() > 0) {
            saveEntity.startTime();
            DispatchSaveEventHandler.studySaveStart(handler, entity.resourceid, entity.getType());
            // 打开文档
            Intent intent = new Intent(context, TrainCourseFullScreenActivity.class);
            intent.putExtra("image_urls_entity", entity);
            intent.putExtra("image_index", position);
            startActivityForResult(intent, REQUESTCODE);
        }
    }

    @Override
    public void reStartLoad() {
        // Besides retrying the failed stage, this also fetches the course info again whenever a
        // course is set.
        if (course != null) {
            getCourseInfo(course.getCourseId());
        }

        // Stage 13 always restarts the progress chain from the first resource id, even if it
        // failed partway through.
        if (reloadForFlag == obtainNetData_12) {
            getresoucebagbyids(courseId);
        } else if (reloadForFlag == obtainNetData_13) {

            if (resourceids == null) {
                resourceids = mJEntity.getAllCourseID();
            }
            if (resourceids != null && resourceids.length > 0) {
                learnProgress(resourceids[0], 0);
            }
        } else {
            obtainNetData();
        }
    }

    private void setData1(MJTrainCourseInfoEntity mJEntity) {
        // An empty offline item list ends loading with the no-data message. Otherwise the resource
        // bag is requested next.
        if (mJEntity.getPayloadForOffline().size() == 0) {// 如果课程列表数为0，就提示没有课程
            showNoData(msg);
        } else {
            getresoucebagbyids(courseId);
        }
    }


    @Override
    public void obtainNetData() {
        // Marks the first stage so that a failure makes reStartLoad call this method again.
        reloadForFlag = obtainNetData_11;
        TopicApi api = new TopicApi();
        api.getCourseVedioInfo(mContext, courseId, new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    mJEntity = message.getBody(MJTrainCourseInfoEntity.class);
                    if (mJEntity != null) {
                        setData1(mJEntity);
                    } else {
                        onFailure(10101, new Throwable("返回数据异常"));
                    }
                } catch (Exception e) {
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "result_code=" + result_code, t);
                showReload();
            }
        });
    }

    /**
     * Fetches the progress of one resource. The index is carried into the callback so that
     * setData3 knows which item to update and which id comes next.
     */
    private void learnProgress(String resourceid, final int index) {
        reloadForFlag = obtainNetData_13;
        TopicApi mBase = new TopicApi();
        mBase.learnProgress(mContext, userid, resourceid, new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    MJTrainOnlineCourseProgressEntity entity = message
                            .getPayload(MJTrainOnlineCourseProgressEntity.class);
                    setData3(entity, index);
                } catch (Exception e) {
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "result_code=" + result_code, t);
                showReload();
            }
        });
    }


    private void setData3(MJTrainOnlineCourseProgressEntity entity, int index) {
        // A missing progress body counts as 0 for that item.
        long progress = 0;
        if (entity != null) {
            progress = entity.progress;
        }
        mJEntity.setProgressForItemByposition(progress, index);
        if (resourceids == null) {
            resourceids = mJEntity.getAllCourseID();
        }

        // Requests run one at a time. For three ids, index 0 leads to index 1 and then index 2. At
        // index 2, i is 3, which is not less than the length 3, so the content is shown and
        // setView builds the list with all progress values filled in.
        int i = index + 1;
        if (resourceids != null && resourceids.length > i) {
            learnProgress(resourceids[i], i);
        } else {
            showMainContent();
            setView(mJEntity);
        }
    }


    private void getresoucebagbyids(String resId) {
        reloadForFlag = obtainNetData_12;
        TopicApi mBase = new TopicApi();
        // The single course id is wrapped in an array because the request takes a list of ids.
        mBase.getresoucebagbyids(mContext, new String[]{resId}, userid, new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    MJTrainOnlineCourseInfoEntity mJCourseInfoEntity = message
                            .getBody(MJTrainOnlineCourseInfoEntity.class);
                    // Only the presence of course info is checked. A null body throws inside the
                    // try block and is reported as failure code 10101.
                    if (mJCourseInfoEntity.getCourseInfo() != null) {
                        setData2(mJCourseInfoEntity.getCourseInfo());
                    } else {
                        onFailure(10101, new Throwable("返回数据异常"));
                    }
                } catch (Exception e) {
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "result_code=" + result_code, t);
                showReload();
            }
        });
    }

    /**
     * The argument is not read. This only starts the progress chain at index 0. With no resource
     * ids, nothing further is requested from here and the loading view stays up.
     */
    private void setData2(TrainOnlineCourseInfoEntity courseInfoEntity) {
        reloadForFlag = obtainNetData_13;

        if (resourceids == null) {
            resourceids = mJEntity.getAllCourseID();
        }
        if (resourceids != null && resourceids.length > 0) {
            learnProgress(resourceids[0], 0);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the video scaling and hides the controller before switching the window between
        // full-screen and normal mode for the new orientation.
        mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
        if (tcaMediaController != null) {
            tcaMediaController.hide();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        updateVideoLayout();
    }

    /**
     * Stays null until updateVideoLayout first runs. onWindowFocusChanged uses that to size the
     * video only on the first focus.
     */
    private DisplayMetrics outMetrics;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MyLogUtil.i(TAG, "-----onWindowFocusChanged()");
        if (outMetrics == null) {// 首次获得焦点时调整视频控件大小
            updateVideoLayout();
        }
    }

    /**
     * 根据准换横竖屏切换视频大小
     *
     */
    private void updateVideoLayout() {
        outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        if (outMetrics != null) {
            RelativeLayout.LayoutParams lp;
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                int width = outMetrics.widthPixels;
                if (ActivityUtil.checkDeviceIsShowingNavigationBar(this)) {
                    width += ActivityUtil.getNavigationBarHeight(this);
                }
                lp = new RelativeLayout.LayoutParams(width, outMetrics.heightPixels);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                if (surfaceViewLayout != null) {
                    surfaceViewLayout.setLayoutParams(new LinearLayout.LayoutParams(width,outMetrics.heightPixels));
                }
            } else {
                lp = new RelativeLayout.LayoutParams(outMetrics.widthPixels, outMetrics.widthPixels * 9 / 16);
                if (surfaceViewLayout != null) {
                    surfaceViewLayout.setLayoutParams(new LinearLayout.LayoutParams(outMetrics.widthPixels, outMetrics.widthPixels * 9 / 16));
                }
            }
            if (parentView != null) {
                parentView.setLayoutParams(lp);
            }
            if (coverImg != null) {
                coverImg.setLayoutParams(lp);
            }
            if (pauseBtn != null) {
                pauseBtn.setLayoutParams(lp);
            }
        }
    }

    /**
     * Picks the start offset in milliseconds from the saved progress and the player's real length,
     * and stores it in curPosition as well as returning it. If saved progress is at or past the
     * course duration, it starts at the real end, provided that length is positive; otherwise
     * curPosition is left as it was. If progress is within the real length, it resumes there.
     * Otherwise, if the real length is positive, it uses progress modulo real length. Example:
     * duration 600000, progress 550000, real 500000 gives 50000.
     */
    private long initCurPosition(TrainCourseInfoEntity entity, long realDuration) {
        long duration = entity.getDurationForMS();
        if (entity.progress >= duration){
            if(realDuration>0){
                curPosition = realDuration;
            }
        }else{
            if(entity.progress <= realDuration){
                curPosition = entity.progress;
            }else if(realDuration>0){
                curPosition = entity.progress % realDuration;
            }
        }
        MBLogUtil.i(TAG, "--initCurPosition（）--课件时长：" + duration + " ，学习进度：" + entity.progress + " ，真实时长："+realDuration+" ，计算结果："+curPosition);
        return curPosition;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MyLogUtil.i(TAG, "----onSaveInstanceState()--");
        // Position and state are stored only when the video view exists. The course info is
        // serialized so that onResume can rebuild the list without a request.
        if (mVideoView != null) {
            outState.putBoolean("isPlaying", mVideoView.isPlaying());
            outState.putLong("position", mVideoView.getCurrentPosition());
            outState.putInt("prePosition", prePosition);
        }
        if (mJEntity != null) {
            outState.putSerializable("MJTrainCourseInfoEntity", mJEntity);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys fall back to not playing, position 0 and the first item. mJEntity is null
        // if it was never stored, which makes onResume fetch again.
        curIsPlaying = savedInstanceState.getBoolean("isPlaying", false);
        curPosition = savedInstanceState.getLong("position", 0);
        prePosition = savedInstanceState.getInt("prePosition", 0);
        mJEntity = (MJTrainCourseInfoEntity) savedInstanceState.getSerializable("MJTrainCourseInfoEntity");
    }

    /**
     * 播放视频
     *
     * @param path
     */
    private void playVideo(String path, long position, final boolean initCurPosition) {
        // A session starts on every call, using the resource fields that saveEntity last received
        // from setData.
        if (!isPlayed) {
            isPlayed = true;
        }
        if (saveEntity != null) {
            saveEntity.startTime();
            DispatchSaveEventHandler.studySaveStart(handler, saveEntity.resource_id, saveEntity.resource_type);//开始视频播放
        }
        this.mVideoView.setVideoPath(path);//根据媒体文件的路径设置视频的URI
        // A new controller is attached on every call, and onConfigurationChanged hides the most
        // recent one.
        tcaMediaController = new TcaMediaController(this.context);
        this.mVideoView.setMediaController(tcaMediaController);//将MediaController实例化，绑定至VideoView的MediaController属性
        this.mVideoView.requestFocus();//将控件的触摸焦点和键盘焦点设置到控件mVideoView上

        //为视频播放设置事件监听
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The offset is computed from saved progress only when requested and no position
                // is pending. Any positive result is then seeked to.
                if (initCurPosition && curPosition == 0) {//初始化视频播放位置
                    curPosition = initCurPosition(entity, mVideoView.getDuration());
                }
                if (curPosition > 0) {//跳至指定位置播放
                    mVideoView.seekTo(curPosition);
                }
            }
        });
        // On completion, the next item is selected through the list's click path, so its progress
        // save and switch logic runs. After the last item, the position is reset and the button is
        // shown again.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                MBLogUtil.d(TAG, "播放完成");
                if (prePosition < mAdapter.getCount() - 1) {
                    MBLogUtil.d(TAG, "触发播放下一个");
                    listView.performItemClick(null, prePosition + 1, 0);
                } else {
                    MBLogUtil.d(TAG, "最后一个");
                    curPosition = 0;
                    pauseBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        // Playback errors only log and show a toast. Returning false is the listener's result.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                MyLogUtil.i(TAG, "----onError()--" + what + "," + extra);
                ToastUtil.getMyToast().show(TrainCourseActivity.this.context, "转码失败！");
                return false;
            }
        });
        // The first completed seek seeks to curPosition once more and then clears it. The second
        // completion sees 0 and stops, and onPause later captures the real position.
        mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mVideoView != null && curPosition > 0) {
                    mVideoView.seekTo(curPosition);
                    curPosition = 0;
                }
            }
        });

        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The player is paused while buffering and resumed when buffering ends. Returning
                // true marks every info event as handled.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if (mVideoView.isPlaying()) {
                            mVideoView.pause();
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        mVideoView.start();
                        break;
                }
                return true;
            }
        });
    }

    @SuppressLint("NewApi")
    public void updateSize() {
        // Toggles the requested orientation between landscape and portrait. Entering landscape
        // also hides the navigation bar through the video view.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * 保存进度
     *
     * @param entity 当前课件
     * @param progress 播放进度
     */
    private void saveVideoProgressInfo(TrainCourseInfoEntity entity, long progress) {
        //动态授权
        checkPermission(new String[]{Manifest.permission.READ_PHONE_STATE}, new BaseAllActivity.ICheckPermissions() {
            @Override
            public void callback(boolean is23SDKlater, boolean flag) {

            }
        });
        // Saves only for video items, after something has played, and while curPosition is not
        // zero. Note that this tests the field rather than the progress argument. setData is
        // applied with the current item before studySaveEnd reads saveEntity's resource id and
        // type.
        if (entity.getType() == EnumType.video.ordinal() && isPlayed && curPosition != 0) {
            saveEntity.endTime();
            saveEntity.user_id = this.getUserId_2();
            saveEntity.progress = progress;
            saveEntity.setData(entity, this);
            DispatchSaveEventHandler.studySaveEnd(handler, saveEntity.resource_id, saveEntity.resource_type);
            saveProgress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//保存图片学习进度
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the document viewer is saved. Without result data,
        // progress keeps its previous value. The page is saved against the current entity.
        if(requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                saveEntity.progress = data.getIntExtra("document_page", 0);
            }
            saveEntity.endTime();
            saveEntity.user_id = this.getUserId_2();
            saveEntity.setData(entity, this);
            DispatchSaveEventHandler.studySaveEnd(handler, saveEntity.resource_id, saveEntity.resource_type);
            saveProgress();
        }
    }

    private void saveProgress() {
        // Hands the filled record to the handler for syncing.
        DispatchSaveEventHandler.syncProgress(handler, saveEntity);
    }

}
