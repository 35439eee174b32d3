/*
 * Shows one online training course as a list of coursewares and plays the selected one as a video,
 * a document cover that opens a full-screen viewer, or a web page. Loading runs as a chain of
 * callbacks: course info (stage 11), then the resource bag (stage 12), then one learning-progress
 * request per courseware id (stage 13), and only then the list and player are built. Playback
 * position and playing state live in curPosition and curIsPlaying, which pause, resume, the
 * fullscreen result and saved instance state all read and write. Each save pairs
 * saveEntity.startTime with endTime and DispatchSaveEventHandler.studySaveStart with studySaveEnd
 * before syncProgress. On finish the current courseware is saved and the average progress is
 * returned to the caller.
 */
package com.evlevio.myctu.tca.ui.train.online;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import com.evlevio.myctu.tca.entity.train.TrainCourseInfoEntity;
import com.evlevio.myctu.tca.entity.train.TrainCourseSaveProgressEntity;
import com.evlevio.myctu.tca.entity.train.TrainOnlineCourseInfoEntity;
import com.evlevio.myctu.tca.entity.train.TrainOnlineTaskEntity;
import com.evlevio.myctu.tca.helper.WebViewHelper;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.ui.Handler.DispatchSaveEventHandler;
import com.evlevio.myctu.tca.ui.base.BaseAllActivity;
import com.evlevio.myctu.tca.ui.base.BaseToolbarActivity;
import com.evlevio.myctu.tca.ui.train.TrainCourseActivity.EnumType;
import com.evlevio.myctu.tca.ui.train.TrainCourseFullScreenActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.PreferencesUtils;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.utils.ToolUtil;
import com.evlevio.myctu.tca.web.MWebViewClient;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.view.TcaMediaController;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.FileCache;
import com.inmovation.tools.image.load.ImageLoadCallBack;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.CenterLayout;
import io.vov.vitamio.widget.VideoView;

/**
 * 培训详情-课程
 */
public class OnlineTrainCourseActivity extends BaseToolbarActivity implements View.OnClickListener, NoDataShowView.OnReloadListener {
    private static final String TAG = "OnlineTrainCourseActivity";

    /**
     * Result code set in finish() when the course has coursewares; the result Intent carries the
     * average progress under "course_sum_progress".
     */
    public static final int COURSE_RESULT_CODE = 110;// 课程完成

    /**
     * Set from mJEntity's payload by prePosition in setView, or from the adapter on a list click;
     * while it is null, the play button, pause saving, fullscreen and finish saving all skip their
     * courseware work.
     */
    private TrainCourseInfoEntity entity;// 当前播放课件


    private ListView listView;
    private TextView sectionTv, summaryTv;//selected
    private View commentView;//视频评论
    private Train_Course_Vedio_Adapter mAdapter;
    /**
     * Filled lazily from mJEntity.getAllCourseID(); stage 13 walks it by index, one learnProgress
     * request per id.
     */
    private String[] resourceids; //	页面课件id

    private WebView mWebView;

    private VideoView mVideoView;
    private RelativeLayout surfaceViewLayout;
    private CenterLayout parentView;
    private ImageView coverImg;//封面
    private ImageButton pauseBtn;//播放
    private TextView descTv;//视频简介
    private DispatchSaveEventHandler handler;

    private TrainOnlineTaskEntity onlineTaskEntity;
    private TrainOnlineApi trainOnlineApi;
    private TcaMediaController tcaMediaController;
    private String courseId;// 当前课程详情id
    private String userid;
    private TextView titleTv;

    /**
     * Stage codes are stored in reloadForFlag as each stage starts, so reStartLoad can resume at
     * the stage that last failed.
     */
    private final int obtainNetData_11 = 11;// 获取课程信息请求码
    private final int obtainNetData_12 = 12;// 二、获得资源包内容(培训、学习、乐学) /getresoucebagbyids
    private final int obtainNetData_13 = 13;// 三、学习进度
    private String msg = "暂无课程内容";
    private MJTrainCourseInfoEntity mJEntity;//整个页面数据

    /**
     * Milliseconds. It is captured from the VideoView on pause, list click, fullscreen and finish,
     * and from the fullscreen activity's result. onPrepared reads it to seek; it returns to 0
     * after the seek-complete handler's second seek and after the last video ends.
     */
    public long curPosition = 0;//当前播放位置时间 ms
    public boolean curIsPlaying = false;//当前播放状态 true 正在播放 false 暂停状态

    /**
     * List index of the selected courseware. It is restored from preferences in init, written in
     * onDestroy and kept in instance state, and saveProgress uses it to pick which item's progress
     * to update.
     */
    private int prePosition = 0;//当前位置，列表点击判定
    /**
     * One record reused for every save: startTime opens a timing window and endTime closes it
     * before the record's fields are filled and synced.
     */
    private TrainCourseSaveProgressEntity saveEntity = new TrainCourseSaveProgressEntity();//课程进度记录
    /**
     * Shared by the document viewer and the video fullscreen activity; onActivityResult tells them
     * apart by result code.
     */
    private int REQUESTCODE = 111;
    private int reloadForFlag = 0;//点击reload时，判定请求数据所用,0默认，11主课程，12，课程包，13

    /**
     * Set by the first playVideo call and not cleared afterwards; it gates video progress saving
     * and decides whether the play button seeks to stored progress.
     */
    private boolean isPlayed = false;//是否已经播放，用于第一次传递url调用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Vitamio is checked before setContentView inflates the layout that holds its VideoView.
        Vitamio.isInitialized(this);
        setContentView(R.layout.activity_online_train_course);
        // The toolbar is hidden; the layout's own course_title and course_back views take its
        // place.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    public void init() {
        // The launching Intent must carry a TrainOnlineTaskEntity under "intent_obj"; without it
        // the next line throws. Its resId becomes the course id used by every request and by the
        // preference key.
        onlineTaskEntity = (TrainOnlineTaskEntity) getIntent().getSerializableExtra("intent_obj");
        courseId = onlineTaskEntity.resId;
        userid = getUserId_2();
        trainOnlineApi = new TrainOnlineApi();
        // Key is the simple class name plus the course id plus "_prePosition", e.g.
        // "OnlineTrainCourseActivity42_prePosition"; the default 0 selects the first courseware.
        prePosition = PreferencesUtils.getInt(this, getClass().getSimpleName() + courseId + "_prePosition", 0);
        // The handler gets the user id and is passed to every studySaveStart, studySaveEnd and
        // syncProgress call; onDestroy drops it.
        handler = new DispatchSaveEventHandler(this, userid);
    }

    @Override
    public void initView() {
        // The task name may contain HTML markup, so it is converted to plain text before becoming
        // the title.
        initActionbar(Html.fromHtml(onlineTaskEntity.name).toString());
        setOnReloadListener(this);
        //top table
        sectionTv = (TextView) findViewById(R.id.course_section);
        summaryTv = (TextView) findViewById(R.id.course_summary);
        titleTv = (TextView) findViewById(R.id.course_title);
        // Starts on the chapter tab, matching what updateShowTable(0) shows.
        sectionTv.setSelected(true);
        sectionTv.setOnClickListener(this);
        summaryTv.setOnClickListener(this);

        findViewById(R.id.course_back).setOnClickListener(this);
        //web
        mWebView = (WebView) findViewById(R.id.webviewLayout);

        //video
        parentView = (CenterLayout) findViewById(R.id.videoView_parantView);
        surfaceViewLayout = (RelativeLayout) findViewById(R.id.surfaceviewLayout);
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        pauseBtn = (ImageButton) findViewById(R.id.course_pause);
        pauseBtn.setOnClickListener(this);
        coverImg = (ImageView) findViewById(R.id.course_coverImg);

        //depict
        descTv = (TextView) findViewById(R.id.course_vedio_txt);
        descTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        commentView = findViewById(R.id.course_vedio_comment);
        //child course chapter
        listView = (ListView) findViewById(R.id.course_vedio_listview);
        //chapter event
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MBLogUtil.i(TAG, "-- position = " + position + " , id = " + id + " (prePosition + 1) != position:" + (prePosition + 1 != position));

                // Tapping the row already selected does nothing; any other row, adjacent or not,
                // saves the old courseware and switches.
                if (prePosition != position) {//此处暂不与上集比较，点击不同就需要播放
                    if (mVideoView != null) {
                        // The position must be read before entity and prePosition change, so the
                        // save below is credited to the old courseware at the old index.
                        curPosition = mVideoView.getCurrentPosition();
                    }
                    if (entity != null) {
                        saveVideoProgressInfo(entity, curPosition);
                    }
                    ActivityUtil.countPlayCourse(getApplicationContext());
                    prePosition = position;
                    // performItemClick from the completion listener passes a null view; only the
                    // position is used to fetch the item.
                    entity = (TrainCourseInfoEntity) parent.getAdapter().getItem(position);
                    if (entity != null) {
                        // With curIsPlaying true, setCourseVedio starts video at once; with
                        // curPosition 0, onPrepared derives the start point from the courseware's
                        // stored progress.
                        curIsPlaying = true;//点击课程就是播放的
                        curPosition = 0;//初始进度为0
                        setCourseVedio(entity);
                        mAdapter.notifyDataStatus(position);
                    }
                }
            }
        });
    }

    private void initActionbar(String title) {
        initBackEvent();
        setTitle(title);
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {
        // An empty course id skips the whole load chain and no loading view is shown.
        if (!TextUtils.isEmpty(courseId)) {
            showLoading();
            obtainNetData();
            ActivityUtil.countPlayCourse(mContext);
        }
        if (saveEntity != null) {
            // Opens the first timing window when the screen starts.
            saveEntity.startTime();
        }
    }

    @Override
    public void reStartLoad() {
        // Resumes at the stage in reloadForFlag: 12 refetches the resource bag, 13 restarts the
        // progress chain at index 0 rather than at the id that failed, and anything else refetches
        // course info.
        showLoading();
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

    @Override
    protected void onResume() {
        MBLogUtil.i(TAG, "-------onResume()------之前记录的进度=" + curPosition + " ,是否正在播放 = " + curIsPlaying);
        super.onResume();
        //此处判断是全屏回跳
        if (mVideoView != null && !mVideoView.isPlaying() && mJEntity != null) {
            setView(mJEntity);
            //onResume 后更新记录进度时间 record time
            if (saveEntity != null && curPosition > 0) {
                saveEntity.startTime();
                DispatchSaveEventHandler.studySaveStart(handler, saveEntity.resource_id, saveEntity.resource_type);
            }
        }
        // The permission callback is empty, so the result does not change behaviour here.
        checkPermission(new String[]{Manifest.permission.READ_PHONE_STATE}, new BaseAllActivity.ICheckPermissions() {
            @Override
            public void callback(boolean is23SDKlater, boolean flag) {

            }
        });
    }

    @Override
    protected void onPause() {
        MBLogUtil.i(TAG, "--onPause()--上次保存的进度 = " + curPosition + " ,是否正在播放 = " + curIsPlaying);
        super.onPause();
        if (mVideoView != null) {
            //onPause 前保存当前的播放位置
            curPosition = mVideoView.getCurrentPosition();
            curIsPlaying = mVideoView.isPlaying();

            MBLogUtil.i(TAG, "--onPause()--现在的进度 = " + curPosition + " ,是否正在播放 = " + curIsPlaying);
            mVideoView.pause();
        }
        //切所在app中的其他页面时，保存数据
        if (entity != null) {
            saveVideoProgressInfo(entity, curPosition);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //记录当前课件位置
        PreferencesUtils.putInt(this, getClass().getSimpleName() + courseId + "_prePosition", prePosition);
        handler = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_pause:
                if (entity != null) {
                    // The play button starts video only while it is visible. For a document the
                    // same button opens the image viewer at the stored progress, cast to an int
                    // page index.
                    if (entity.getType() == EnumType.video.ordinal() && pauseBtn.getVisibility() == View.VISIBLE) {//视频Type焦点控制
                        if (!TextUtils.isEmpty(entity.getOnlineTrainVedioUrl())) {
                            coverImg.setVisibility(View.GONE);
                            pauseBtn.setVisibility(View.GONE);
                            // Passes true only before the first playback in this activity, so the
                            // first tap seeks to stored progress and later taps continue from
                            // curPosition.
                            playVideo(entity, isPlayed ? false : true);
                        }
                    } else {
                        if (entity.getType() == EnumType.document.ordinal()) {
                            imageBrower((int) entity.progress, entity);
                        }
                    }

                }
                break;
            case R.id.course_section:
                updateShowTable(0);
                break;
            case R.id.course_summary:
                updateShowTable(2);
                break;
            case R.id.course_back:
                finish();
                break;
        }
    }

    /**
     * Clears both tab selections and hides all three panels, then shows one: 0 shows the chapter
     * list, 2 shows the summary text, and any other value leaves everything hidden.
     */
    private void updateShowTable(int type) {
        summaryTv.setSelected(false);
        sectionTv.setSelected(false);

        listView.setVisibility(View.GONE);
        commentView.setVisibility(View.GONE);
        descTv.setVisibility(View.GONE);

        switch (type) {
            case 0:
                sectionTv.setSelected(true);
                listView.setVisibility(View.VISIBLE);
                break;

            case 2:
                summaryTv.setSelected(true);
                descTv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void obtainNetData() {
        // Marks stage 11, so a failure here makes reload start again from course info.
        reloadForFlag = obtainNetData_11;
        TopicApi api = new TopicApi();
        api.getCourseVedioInfo(mContext, courseId, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    // A null body and a parse exception both go to onFailure, which shows the
                    // reload view.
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

    private void setData1(MJTrainCourseInfoEntity mJEntity) {
        //不存在课件数据
        if (mJEntity.getPayloadForOnline().size() == 0) {
            showNoData(msg);
        } else {
            getresoucebagbyids(courseId);
        }
    }

    /**
     * Stage 12 result: fills the summary text, then starts stage 13 at index 0. With no ids, no
     * progress request is made and the list is not built here.
     */
    private void setData2(TrainOnlineCourseInfoEntity courseInfoEntity) {
        descTv.setText(courseInfoEntity.getContent());
        reloadForFlag = obtainNetData_13;

        if (resourceids == null) {
            resourceids = mJEntity.getAllCourseID();
        }

        if (resourceids != null && resourceids.length > 0) {
            learnProgress(resourceids[0], 0);
        }

    }

    /**
     * Writes the returned progress into item index, then requests index + 1. With three ids,
     * requests go out for 0, 1 and 2 one after another, and when index 2 returns i is 3, which is
     * not below the length, so the list and player are rendered.
     */
    private void setData3(MJTrainOnlineCourseProgressEntity entity, int index) {
        // A null payload counts as progress 0 for that item.
        long progress = 0;//entity 返回数据错误，进度按0处理
        if (entity != null) {
            progress = entity.progress;
        }
        mJEntity.setProgressForItemByposition(progress, index);
        if (resourceids == null) {
            resourceids = mJEntity.getAllCourseID();
        }

        int i = index + 1;//获取下一个课程ID
        if (resourceids != null && resourceids.length > i) {
            learnProgress(resourceids[i], i);
        } else {
            //渲染进度所在位置数据
            showMainContent();
            setView(mJEntity);
        }
    }

    /**
     * The adapter is created only once, so later calls from onResume reuse it. If the stored index
     * is out of range (e.g. 5 with three items), entity keeps its earlier value, which may still
     * be null.
     */
    private void setView(MJTrainCourseInfoEntity mJEntity) {
        if (mAdapter == null) {
            mAdapter = new Train_Course_Vedio_Adapter(mContext, mJEntity, null, true);
            listView.setAdapter(mAdapter);
        }
        if (prePosition > 0) {
            mAdapter.notifyDataStatus(prePosition);
        }

        if (mJEntity.getPayload().size() > prePosition) {
            entity = mJEntity.getPayload().get(prePosition);
        }
        // Rendering errors are logged so a bad courseware does not end the activity.
        try {
            setCourseVedio(entity);
        } catch (Exception e) {
            e.printStackTrace();
            MBLogUtil.e(TAG, "错误信息：" + e.getMessage());
        }
    }

    /**
     * 初始化封面
     *
     * @param imgUrl 封面地址
     */
    private void initCoverImg(String imgUrl) {
        // The default image is set first so the previous courseware's cover is not left showing
        // while a new one loads.
        coverImg.setImageResource(R.drawable.pic_default_bg);
        if (!TextUtils.isEmpty(imgUrl)) {
            // A cache hit by the observer's file cache name is set immediately; a miss loads
            // asynchronously and sets the bitmap only if one arrives.
            ImageObserver obs = new ImageObserver(imgUrl);
            obs.setType(1);
            Bitmap bitmap = new FileCache(mContext).obtainImage(obs.getFileCacheName());
            if (bitmap != null) {
                coverImg.setImageBitmap(ToolUtil.cutBitmap(bitmap, 2048, 2048));
            } else {
                AsyncImageLoaderManager animLoader = new AsyncImageLoaderManager(mContext);
                animLoader.loadImageWithFile(obs, new ImageLoadCallBack() {
                    @Override
                    public void imageLoaded(String url, Bitmap bitmap) {
                        if (bitmap != null) {
                            coverImg.setImageBitmap(ToolUtil.cutBitmap(bitmap, 2048, 2048));
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取视频当前的播放时间
     *
     * @param entity 课件数据
     * @param realDuration 真实时长
     * @return 计算后的播放位置
     */
    private long initCurPosition(TrainCourseInfoEntity entity, long realDuration) {
        // Chooses where to start from the stored progress, the course duration and the player's
        // real duration, all in ms, and also stores the result in curPosition. With duration
        // 600000, progress 650000 and real length 590000, the first branch gives 590000; with
        // progress 120000 and real length 590000, the second gives 120000. If the first branch
        // applies but the real length is 0, curPosition keeps its value.
        long duration = entity.getDurationForMS();
        //有播放进度
        if (entity.progress >= duration) {//外部设置的时长比接口返回大
            if (realDuration > 0) {//真实时长大于0
                curPosition = realDuration;
            }
        } else if (entity.progress <= realDuration) {//外部设置的比真实时长短
            curPosition = entity.progress;
        } else if (realDuration > 0) {
            // Reached only when the stored progress is below the course duration but above the
            // real length. The position wraps by the real length: progress 300000 ms with real
            // length 250000 ms gives 50000 ms.
            curPosition = entity.progress % realDuration;
        }
        MBLogUtil.i(TAG, "--initCurPosition（）--课件时长：" + duration + " ，学习进度：" + entity.progress + " ，真实时长：" + realDuration + " ，计算结果：" + curPosition);
        return curPosition;
    }

    /**
     * 加载视频播放数据，请注意ms与m的转换
     */
    private void setCourseVedio(final TrainCourseInfoEntity entity) {
        // Shows the video area and hides the web view first, then branches on type: video plays
        // only when curIsPlaying, document shows the cover and button, simple and external switch
        // to the web view, and any other type shows a toast and the cover.
        MBLogUtil.i(TAG, "----------setCourseVedio()------surfaceViewLayout.getMeasuredHeight() = " + surfaceViewLayout.getMeasuredHeight());
        surfaceViewLayout.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        if (entity != null) {
            titleTv.setText(entity.getName());
            if (entity.getType() == EnumType.video.ordinal()) {
                // curIsPlaying is true after a list click, after pausing or returning from
                // fullscreen while playing, or after restored state.
                if (curIsPlaying) {//正在播放时，触发恢复播放事件
                    if (!TextUtils.isEmpty(entity.getOnlineTrainVedioUrl())) {
                        coverImg.setVisibility(View.GONE);
                        pauseBtn.setVisibility(View.GONE);
                        playVideo(entity, true);
                    }
                } else {//非正常播放时，更新封面图
                    // A hidden cover means a video already started, so the cover is not reloaded.
                    if (coverImg.getVisibility() == View.VISIBLE) {
                        initCoverImg(entity.getCoverImg());
                    }
                }
            } else if (entity.getType() == EnumType.document.ordinal()) {//document
                //显示封面
                if (coverImg.getVisibility() != View.VISIBLE) {
                    coverImg.setVisibility(View.VISIBLE);
                    pauseBtn.setVisibility(View.VISIBLE);
                }
                initCoverImg(entity.getCoverImg());
                // Removes the play icon but keeps the button clickable over the cover, so a tap
                // still reaches onClick and opens the document viewer.
                pauseBtn.setImageBitmap(null);
            } else if (entity.getType() == EnumType.simple.ordinal() || entity.getType() == EnumType.external.ordinal()) { //simple, external
                if (videoViewHeight <= 0) {//参数
                    surfaceViewLayout.getMeasuredHeight();
                    mWebView.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoViewHeight));
                }

                mWebView.setVisibility(View.VISIBLE);
                surfaceViewLayout.setVisibility(View.GONE);
                initWebView(entity);
            } else {//Exception Type
                ToastUtil.getMyToast().show(mContext, "异常的课件类型" + entity.getType());
                //显示封面
                if (coverImg.getVisibility() != View.VISIBLE) {
                    coverImg.setVisibility(View.VISIBLE);
                    pauseBtn.setVisibility(View.VISIBLE);
                }
                initCoverImg(entity.getCoverImg());
                pauseBtn.setImageBitmap(null);
            }

            if (entity.getType() != EnumType.video.ordinal()) {
                //非Type_Video，videoView对象为空时，不暂停
                if (mVideoView != null && mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initWebView(TrainCourseInfoEntity entity) {
        // Opens timing for a web courseware when it loads; the matching studySaveEnd runs in
        // saveVideoProgressInfo on switch, pause or finish.
        DispatchSaveEventHandler.studySaveStart(handler, entity.resourceid, entity.getType());
        String url = entity.getOnlineTrainWebUrl();
        MBLogUtil.i(TAG, "--initWebView()-url=" + url);

        WebSettings setting = mWebView.getSettings();

        WebViewHelper.initWebView(mWebView);
        setting.setJavaScriptEnabled(true);
        //支持缩放
        setting.setSupportZoom(true);
        //将WebView调整到适合webview的大小
        setting.setUseWideViewPort(true);
        //缩放到屏幕的大小
        setting.setLoadWithOverviewMode(true);

        // With no network, only cached pages are loaded, so a previously opened page can still
        // display offline.
        if (ActivityUtil.isHasAvaliable(mContext)) {
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            //没网情况下使用cache
            setting.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new MWebViewClient(this));

        mWebView.loadUrl(url);
    }

    /**
     * 图片全屏处理
     */
    private void imageBrower(int position, TrainCourseInfoEntity entity) {
        // Opens the full-screen viewer only when the courseware has pages. Timing starts here and
        // ends in onActivityResult, where RESULT_OK returns the page under "document_page".
        if (entity.getPlayList().size() > 0) {
            if (saveEntity != null) {
                saveEntity.startTime();
                DispatchSaveEventHandler.studySaveStart(handler, entity.resourceid, entity.getType());
            }
            Intent intent = new Intent(mContext, TrainCourseFullScreenActivity.class);
            intent.putExtra("image_urls_entity", entity);
            intent.putExtra("image_index", position);
            startActivityForResult(intent, REQUESTCODE);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 根据横竖屏状态来调整视频画面的显示
        mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
        if (tcaMediaController != null) {
            tcaMediaController.hide();
        }
        // Landscape sets fullscreen and no-limits layout, portrait clears both, then
        // updateVideoLayout resizes the containers.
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MBLogUtil.i(TAG, "-----onWindowFocusChanged()");
        // Runs while videoViewHeight is still 0: the height is 9/16 of the screen width, e.g. 1080
        // * 9 / 16 = 607 px by integer division, so the web view matches the portrait video area.
        if (mWebView != null && videoViewHeight <= 0) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            //以布局中配置videoView的widthPixels为基准
            videoViewHeight = outMetrics.widthPixels * 9 / 16;
            mWebView.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoViewHeight));
        }


        // This is the outMetrics field, not the local declared in the block above; it stays null
        // until updateVideoLayout first runs, so the video area is sized here only on the first
        // focus change unless a configuration change ran first.
        if (outMetrics == null) {
            updateVideoLayout();
        }
    }

    /**
     * Assigned only by updateVideoLayout; onWindowFocusChanged also uses it as a marker of whether
     * sizing has run.
     */
    private DisplayMetrics outMetrics;
    /**
     * 0 until the first window focus change, then 9/16 of the screen width in pixels.
     */
    private int videoViewHeight = 0;

    /**
     * 更新视频的尺寸
     */
    private void updateVideoLayout() {
        outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        if (outMetrics != null) {
            RelativeLayout.LayoutParams lp;
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏
                int width = outMetrics.widthPixels;
                if(ActivityUtil.checkDeviceIsShowingNavigationBar(this)){//判断如果有虚拟按键，则宽度增加
                    width+=ActivityUtil.getNavigationBarHeight(this);
                }

                lp = new RelativeLayout.LayoutParams(width, outMetrics.heightPixels);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                if (surfaceViewLayout != null) {
                    surfaceViewLayout.setLayoutParams(new LinearLayout.LayoutParams(width, outMetrics.heightPixels));
                }
            } else {//竖屏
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MyLogUtil.i(TAG, "----onSaveInstanceState()--");
        //记录数据
        if (mVideoView != null) {
            // Saves the playing state, position and selection for recreation, and the course data
            // so onResume can redraw without the network; onRestoreInstanceState runs before
            // onResume, so setView sees these values.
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
        MyLogUtil.i(TAG, "----onRestoreInstanceState()--");
        //恢复数据
        curIsPlaying = savedInstanceState.getBoolean("isPlaying", false);
        curPosition = savedInstanceState.getLong("position", 0);
        prePosition = savedInstanceState.getInt("prePosition", 0);
        mJEntity = (MJTrainCourseInfoEntity) savedInstanceState.getSerializable("MJTrainCourseInfoEntity");
    }

    /**
     * 开始播放视频
     *
     * @param entity          课件数据
     * @param initCurPosition 是否从记录的点开始播放
     */
    private void playVideo(final TrainCourseInfoEntity entity, final boolean initCurPosition) {
        // Sets the path and pauses at once. onPrepared computes the start point only when
        // initCurPosition is true and curPosition is 0, then seeks if above 0. The seek-complete
        // handler seeks to the same point once more and clears curPosition, so later user seeks
        // are not pulled back. E.g. stored 120000 ms: seek to 120000, seek again, reset to 0.
        try {
            if (!isPlayed) {
                isPlayed = true;
            }
            if (saveEntity != null) {
                saveEntity.startTime();
                DispatchSaveEventHandler.studySaveStart(handler, entity.resourceid, entity.getType());
            }
            mVideoView.setVideoPath(entity.getOnlineTrainVedioUrl());
            //此处暂停，由setOnPreparedListener seekTo控制播放
            mVideoView.pause();

            // A new controller is made on each call and attached to the view.
            tcaMediaController = new TcaMediaController(mContext);
            mVideoView.setMediaController(tcaMediaController);

            mVideoView.requestFocus();

            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (initCurPosition && curPosition == 0) {
                        curPosition = initCurPosition(entity, mVideoView.getDuration());
                    }

                    if (curPosition > 0) {
                        mVideoView.seekTo(curPosition);
                    }
                }
            });

            //视频播放完成后回调接口
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // On completion of any row but the last, a simulated click on the next row
                    // saves this courseware and plays the next from its stored progress; after the
                    // last row the position resets and the play button is shown again.
                    if (prePosition < mAdapter.getCount() - 1) {
                        MBLogUtil.d(TAG, "触发播放下一个 position:" + prePosition + "1");
                        //播放下一个
                        listView.performItemClick(null, prePosition + 1, 0);
                    } else {
                        MBLogUtil.d(TAG, "最后一个");
                        //reset progress，reset play icon, show
                        curPosition = 0;
                        pauseBtn.setVisibility(View.VISIBLE);
                    }
                }
            });

            //播放异常回调
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    ToastUtil.getMyToast().show(mContext, "转码失败！");
                    return false;
                }
            });

            //此处是设置视频进度改变之后的回调接口，当调用seekTo（）的时候会被调用
            mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (mVideoView != null && curPosition > 0) {
                        mVideoView.seekTo(curPosition);
                        curPosition = 0;
                    }
                }
            });

            //视频播放缓冲视频状态回调接口
            mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    switch (what) {
                        //开始缓冲视频
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            // Pauses when buffering starts and starts when it ends; this is the
                            // only direct start() call in this activity.
                            mVideoView.pause();
                            break;
                        //完成缓冲视频状态
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            mVideoView.start();
                            break;
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.make(this, "播放失败！");
        }
    }

    /**
     * 保存课程学习记录
     *
     * @param entity   课件数据
     * @param progress 播放进度
     */
    private void saveVideoProgressInfo(final TrainCourseInfoEntity entity, long progress) {
        // Video is saved only after a playback has happened in this activity and curPosition is
        // not 0; the check reads the field, and every caller passes curPosition as progress.
        // Simple and external save entity.progress plus saveEntity.cost, e.g. 30 plus 12 gives 42.
        // Documents are not saved here but in onActivityResult.
        MBLogUtil.d(TAG, "saveVideoProgressInfo");
        checkPermission(new String[]{Manifest.permission.READ_PHONE_STATE}, new BaseAllActivity.ICheckPermissions() {
            @Override
            public void callback(boolean is23SDKlater, boolean flag) {

            }
        });

        if (entity.getType() == EnumType.video.ordinal()) { //video

            MBLogUtil.d(TAG, "video  isPlayed && curPosition != 0" + (isPlayed && curPosition != 0));

            // A video that was never started, or sits at position 0, writes nothing, so its stored
            // progress stays unchanged.
            if (isPlayed && curPosition != 0) {
                saveEntity.endTime();
                saveEntity.user_id = userid;
                saveEntity.progress = progress;
                saveEntity.setData(entity, this);

                //通知线程处理保存进度
                DispatchSaveEventHandler.studySaveEnd(handler, entity.resourceid, entity.getType());
                saveProgress();
            }
        } else if (entity.getType() == EnumType.simple.ordinal() || entity.getType() == EnumType.external.ordinal()) {//simple , external
            saveEntity.endTime();
            saveEntity.user_id = userid;
            //直接获取课件进度
            saveEntity.progress = entity.progress + saveEntity.cost;
            saveEntity.setData(entity, this);

            //通知线程处理保存进度
            DispatchSaveEventHandler.studySaveEnd(handler, entity.resourceid, entity.getType());
            saveProgress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MBLogUtil.i(TAG, "--onActivityResult()--resultCode = " + resultCode);

        // RESULT_OK comes from the document viewer and saves the returned page as progress.
        // VIDEOFULL_RESULT_CODE restores position and playing flag, which onResume then uses to
        // redraw and resume.
        if (requestCode == REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                int page = 0;
                if (data != null) {
                    page = data.getIntExtra("document_page", 0);
                }

                // entity was set before either full-screen screen opened, so it is expected to be
                // non-null here.
                if (entity.getType() == EnumType.document.ordinal()) {
                    saveEntity.endTime();
                    saveEntity.user_id = userid;
                    saveEntity.progress = page;
                    saveEntity.setData(entity, this);
                    //通知线程处理保存进度
                    DispatchSaveEventHandler.studySaveEnd(handler, entity.resourceid, entity.getType());
                    saveProgress();
                }
            } else if (resultCode == OnlineTrainVideoFullActivity.VIDEOFULL_RESULT_CODE) {
                if (data != null) {
                    curPosition = data.getLongExtra("videoFull_progress", 0);
                    curIsPlaying = data.getBooleanExtra("videoFull_isPlaying", false);
                    MBLogUtil.i(TAG, "--onActivityResult()--curPosition = " + curPosition +", curIsPlaying = " + curIsPlaying);
                }
            }
        }
    }

    /**
     * 保存记录
     */
    private void saveProgress() {
        // Updates the in-memory item at prePosition so the list and countSumProgress reflect it,
        // then hands the record to the handler. Callers must save before prePosition changes, as
        // the list click handler does.
        if (mJEntity != null) {
            mJEntity.setProgressByPosition(saveEntity.progress, prePosition);
        }
        DispatchSaveEventHandler.syncProgress(handler, saveEntity);
    }

    /**
     * 获得资源包内容接口
     *
     * @param resId 资源包id
     */
    private void getresoucebagbyids(String resId) {
        // Marks stage 12 and requests the bag for the course id wrapped in a one-element array.
        reloadForFlag = obtainNetData_12;
        trainOnlineApi.getresoucebagbyids(mContext, new String[]{resId}, userid, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    MJTrainOnlineCourseInfoEntity mJCourseInfoEntity = message.getBody(MJTrainOnlineCourseInfoEntity.class);
                    // A null course info is routed to onFailure so it ends in the reload view.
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
     * 学习进度接口
     * param1 用户id，
     * param2 资源包id
     *
     * @param resourceid 资源包id
     * @param index      递归标记
     */
    private void learnProgress(String resourceid, final int index) {
        // Marks stage 13; each successful response triggers the next id through setData3.
        reloadForFlag = obtainNetData_13;
        trainOnlineApi.learnProgress(mContext, userid, resourceid, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    MJTrainOnlineCourseProgressEntity entity = message.getPayload(MJTrainOnlineCourseProgressEntity.class);
                    // index is captured by the callback, so each response updates its own item
                    // even though requests are chained.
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

    /**
     * 点击全屏
     */
    public void updateSize() {
        // Opens the video fullscreen activity with the courseware and, when the player exists, its
        // position and playing flag; the local video is paused first, and the result returns under
        // VIDEOFULL_RESULT_CODE.
        if (entity != null) {
            Intent intent = new Intent(mContext, OnlineTrainVideoFullActivity.class);
            intent.putExtra("intent_obj", entity);

            if (mVideoView != null) {
                curPosition = mVideoView.getCurrentPosition();
                curIsPlaying = mVideoView.isPlaying();
                //全屏前暂停
                mVideoView.pause();
                intent.putExtra("intent_arg1", curPosition);
                intent.putExtra("intent_arg2", curIsPlaying);
                MBLogUtil.i(TAG, "--updateSize()--进度：" + curPosition);
            }
            startActivityForResult(intent, REQUESTCODE);
            // Custom transition animation for entering fullscreen.
            overridePendingTransition(R.anim.keyboard_up, R.anim.keyboard_down);
        }
    }

    @Override
    public void finish() {
        if (mVideoView != null) {
            //结束前保存当前的播放位置
            curPosition = mVideoView.getCurrentPosition();

            MBLogUtil.i(TAG, "--finish()--现在的进度 = " + curPosition + " ,是否正在播放 = " + curIsPlaying);

            mVideoView.stopPlayback();
        }
        //退出页面时，保存数据
        if (entity != null) {
            saveVideoProgressInfo(entity, curPosition);
        }
        // The summed progress is returned only when course data has loaded with at least one item;
        // otherwise the caller gets the default result.
        if (mJEntity != null && mJEntity.size() > 0) {
            Intent intent = new Intent();
            double all_progress = countSumProgress();
            MBLogUtil.i(TAG, "--finish()--任务总进度更新--all_progress = " + all_progress);
            intent.putExtra("course_sum_progress", all_progress);
            setResult(COURSE_RESULT_CODE, intent);
        }
        super.finish();
    }

    /**
     * Averages the item progress values and multiplies by 100: values 0.5, 0 and 0 give 0.5 / 3 *
     * 100, about 16.67. A result between 0 and 1, such as 0.33 from 0.01, 0 and 0, is raised to 1;
     * no items gives 0.
     */
    private double countSumProgress() {
        double p = 0;
        if (mJEntity != null && mJEntity.size() > 0) {
            double sum = 0;
            for (int i = 0; i < mJEntity.size(); i++) {
                sum += mJEntity.payload.get(i).getProgress();
            }
            p = sum / (double) mJEntity.size() * 100;
        }
        if (p > 0 && p < 1) {
            p = 1;
        }
        return p;
    }
}
