package com.evlevio.myctu.tca.ui.train;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.train.MJTrainValueUserEntity;
import com.evlevio.myctu.tca.entity.train.TrainValueUserEntity;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：未评估学员列表，可选择学员并发送提醒
 */
public class TrainAssessNoAssessActivity extends TrainNewBaseActivity {

	/**
	 * Log tag shared by both list requests and both remind requests.
	 */
	protected static final String TAG = "TrainAssessNoAssessActivity";
	private String msg = "暂无未评估学员";
	private Handler handler;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private Train_Assess_No_Adapter mAdapter;
	private List<TrainValueUserEntity> data;
	
	private String trainId = "";
	private String type;
	
	/**
	 * User ids chosen for the reminder, in selection order; sendRemind joins them with commas.
	 */
	private List<String> sendList = new ArrayList<>();
	private TextView selectorTv;
	public static final String ALL_SELECTED = "全选    ";
	public static final String CLEAN = "清空    ";
	/**
	 * Static, so it outlives a single screen; init() resets it to false on every launch.
	 */
	public static boolean isAllSelected = false;
	
	private boolean isQuestion ;
	private boolean isLearn ;
	private String assessId ;
	
	private String proj_id ;
	
	private IPageEntity pageEntity = new IPageEntity() ;
	private int total_page = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_assess_no_assess);
	}

	@Override
	public void init() {
		trainId = getIntent().getStringExtra("intent_train_id");
		type = getIntent().getStringExtra("intent_type");
		isQuestion = getIntent().getBooleanExtra("intent_arg1", false);
		isLearn = getIntent().getBooleanExtra("intent_arg2", false);
		assessId = getIntent().getStringExtra("intent_id");
		proj_id = getIntent().getStringExtra("intent_proj_id");
		
		// Reset the static select-all flag so a previous instance's state doesn't leak into this
		// list.
		isAllSelected = false;
	}
	
	@Override
	public void initView() {
		initActioBar();
		
		findViewById(R.id.train_assess_no_assess_btn).setOnClickListener(this);
		selectorTv = (TextView) findViewById(R.id.train_assess_no_assess_selectorTv);
		selectorTv.setOnClickListener(this);
		
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.train_assess_no_assess_listview);
		mListView = mRefreshListView.getRefreshableView();
		initListView();
	}
	
	private void initActioBar(){
	    mActionbar.setTitle("未评估学员");
	}
	
	private void initListView() {
		// Start with the load-more footer in the state MORE_NOT_HAVE, the same state set when no
		// further page is expected.
		mRefreshListView.onMoreRefreshComplete(PullToRefreshListView.MORE_NOT_HAVE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    // Relies on getView having stored a ViewHolder as the row's tag.
			    ViewHolder v = (ViewHolder) view.getTag();
			    v.icon.setSelected(!v.icon.isSelected());
			    if (v.icon.isSelected()) {
			        sendList.add(data.get(position).userId);
                } else {
                    sendList.remove(data.get(position).userId);
                }
			}
		});
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
		    @Override
            public void onRefresh() {
                // Pull-to-refresh requests with a fresh page entity instead of pageEntity, so the
                // load-more cursor is not used; flag 1 marks a refresh.
                getAdviceList(new IPageEntity() , 1) ;
            }
        }) ;
		mRefreshListView.setOnMoreListener(new PullToRefreshBase.OnMoreListener() {
            @Override
            public void onMore() {
                // Load more continues from pageEntity, which isHasNextPage has already moved to
                // the next page.
                getAdviceList(pageEntity , 2) ;
            }
        }) ;
		// The adapter keeps this same list instance, so later edits to data show after
		// notifyDataSetChanged.
		data = new ArrayList<TrainValueUserEntity>();
		mAdapter = new Train_Assess_No_Adapter(context, data, mListView);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void initHandleMessage() {
		handler = new TrainNewMainActivity.MyHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 0 shows the loading view, 1 the list, 2 ends a successful reminder send and
				// closes the screen.
				switch (msg.what) {
				case 0:
					showLoading();
					break;
				case 1:
					showMainContent();
					break;
				case 2:
				    closeProgressDialog();
				    ToastUtil.getMyToast().show(context, "发送提醒成功");
				    finish();
				    break;

				default:
					break;
				}
			}
		};
	}	

	@Override
	public void initData() {
		handler.sendEmptyMessage(0);
		reStartLoad();
	}

	@Override
	public void reStartLoad() {
		// Flag 0 marks the first load; an empty result then shows the no-data message instead of
		// an empty list.
		getAdviceList(pageEntity , 0) ;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.train_assess_no_assess_selectorTv:
		    // The adapter rebinds every row's icon from sendList, so notifyDataSetChanged
		    // repaints all selections.
		    isAllSelected = !isAllSelected;
            selectorTv.setSelected(isAllSelected);
            mAdapter.notifyDataSetChanged();
		    if (isAllSelected) {
                // Cleared before refilling so select-all never adds an id twice.
                sendList.clear();
		        for (TrainValueUserEntity entity : data) {
                    sendList.add(entity.userId);
                }
    		} else {
    		    sendList.clear();
    		}
			break;
		case R.id.train_assess_no_assess_btn:
		    sendRemind();
			break;
		}
	}
	
	/**
	 * flag is passed through to setAdapterDataView or obtainNetDataError: 0 first load, 1 refresh,
	 * 2 load more.
	 */
	private void getAdviceList(IPageEntity page,final int flag){
	    // A non-empty proj_id switches to the question endpoints, both here and in sendRemind.
	    if (!TextUtils.isEmpty(proj_id)) {
	        new TrainApi().getQuestionNoAssessUserList(context, trainId, proj_id,page, new TMessageCallback() {
                @Override
                public void onSuccess(MBMessageReply message) {
                    try {
                        MJTrainValueUserEntity mjTrainValueUserEntity = message.getPayload(MJTrainValueUserEntity.class);
                        if (mjTrainValueUserEntity != null) {
                            setAdapterDataView(mjTrainValueUserEntity.getItems(),mjTrainValueUserEntity.getPage(),flag) ;
                        } else {
                            obtainNetDataError(flag) ;
                        }
                    } catch (Exception e) {
                        MyLogUtil.e(TAG, "网络请求抛出异常");
                        obtainNetDataError(flag) ;
                    }
                }
                @Override
                public void onFailure(int result_code, Throwable t) {
                    MyLogUtil.e(TAG, " result_code：" + result_code + ", " + t.getMessage());
                    obtainNetDataError(flag) ;
                }
            });
        } else {
            if (TextUtils.isEmpty(assessId)) {
                // Falls back to the stored assess id when the intent carried none.
                assessId = ActivityUtil.getTrainAssessId(this);
            }
            MyLogUtil.i(TAG, "=assessId=" + assessId+",反应层：0,主办方：1,type="+type);
            getNoAssessUserList(context, isQuestion,
                    isLearn, trainId, assessId, type, page, flag);
        }
	}
	
	 protected void getNoAssessUserList(Context context, boolean isQuestion,
	            boolean isLearn, String trainId, String assessId, String type,
	            IPageEntity page, final int flag) {
	        new TrainApi().getNoAssessUserList(context, isQuestion, isLearn, trainId, assessId, type,page, new TMessageCallback() {
	            @Override
	            public void onSuccess(MBMessageReply message) {
	                try {
	                    MJTrainValueUserEntity mjTrainValueUserEntity = message.getPayload(MJTrainValueUserEntity.class);
	                    if (mjTrainValueUserEntity != null) {
	                        setAdapterDataView(mjTrainValueUserEntity.getItems(),mjTrainValueUserEntity.getPage(),flag) ;
	                    } else {
	                        obtainNetDataError(flag) ;
	                    }
	                } catch (Exception e) {
	                    MyLogUtil.e(TAG, "网络请求抛出异常");
	                    obtainNetDataError(flag) ;
	                }
	            }
	            @Override
	            public void onFailure(int result_code, Throwable t) {
	                MyLogUtil.e(TAG, " result_code：" + result_code + ", " + t.getMessage());
	                obtainNetDataError(flag) ;
	            }
	        });
	    }
	
	/**
	 * The total page count is only recomputed from a first-page reply and kept for later load-more
	 * pages.
	 */
	protected void setAdapterDataView(List<TrainValueUserEntity> list,IPageEntity page , int flag){
	    if (page.current_page == 1) {
            total_page = page.calculateTotalPage();
        }
        // Only the first load and load more fall through to append; a refresh always returns
        // inside its own branch.
        if (flag == 0) {
            if (list == null || list.size() <= 0) {
                showNoData(msg);
                return;
            }
        } else if (flag == 1) {
            // An empty refresh keeps the rows already shown and only ends the refresh animation.
            if (list != null && list.size() > 0) {
                data.clear() ;
                sendList.clear();
                data.addAll(list) ;
                if (isAllSelected) {
                    for (TrainValueUserEntity entity : list) {
                        sendList.add(entity.userId);
                    }
                }
                mAdapter.notifyDataSetChanged();
                
                // Resets paging before isHasNextPage advances it from this reply.
                pageEntity.current_page = 1 ;
                handler.sendEmptyMessage(1) ;
                isHasNextPage(list ,page);
            }
            mRefreshListView.onRefreshComplete();
            return ;
        } else if (flag == 2) {
            if (list == null || list.size() <= 0) {
                onCompleteRefresh(false);
                return;
            }
        }
        data.addAll(list);
        if (isAllSelected) {
            for (TrainValueUserEntity entity : list) {
                sendList.add(entity.userId);
            }
        }
        mAdapter.notifyDataSetChanged();
        showMainContent() ;
        
        isHasNextPage(list ,page);
	}
	
	/**
	 * With total_page 3, a reply for page 1 moves pageEntity on to the next page and keeps load
	 * more active; a reply for page 3 stops it.
	 */
	private void isHasNextPage(List<TrainValueUserEntity> list,IPageEntity page){
	    // 当前页索引  1,2,3
        pageEntity.current_page = page.current_page ;
        if (pageEntity.current_page >= total_page) {
            onCompleteRefresh(false) ;
        } else {
            pageEntity.current_page = pageEntity.addOneCurrentPage() ;
            onCompleteRefresh(true) ;
        }
	}
	
	/**
	 * Mirrors the flag values: reload view for the first load, toast for refresh, error footer for
	 * load more.
	 */
	protected void obtainNetDataError(int flag){
        if (flag == 0) {
            showReload();
        } else if (flag == 1) {
            ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
            mRefreshListView.onRefreshComplete();
        } else if (flag == 2) {
            onCompleteRefreshError();
        } else {
            ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
        }
    }
	 
	protected void onCompleteRefresh(boolean isHas){
	    mRefreshListView.onMoreRefreshComplete(isHas ? PullToRefreshListView.MORE_HAVE : PullToRefreshListView.MORE_NOT_HAVE);
	}
	
	protected void onCompleteRefreshError(){
	    mRefreshListView.onMoreRefreshComplete(PullToRefreshListView.MORE_ERROR);
	}
	
	private void sendRemind() {
        int selectSize = sendList.size();
        // No request is made without at least one chosen user.
        if (selectSize <= 0) {
            ToastUtil.getMyToast().show(context, "请先选择未评估学员");
        } else {
            showProgressDialog("发送中...");
            StringBuilder userIdStr = new StringBuilder("");
            // Joins ids without a trailing comma, e.g. ids a, b, c become "a,b,c".
            for (int i = 0; i < selectSize; i++) {
                if (i == selectSize - 1) {
                    userIdStr.append(sendList.get(i));
                } else {
                    userIdStr.append(sendList.get(i) + ",");
                }
            }
            if (!TextUtils.isEmpty(proj_id)) {
                new TrainApi().sendQuestionNoAssessRemind(context, trainId, getUserId_2(), userIdStr.toString(), new TMessageCallback() {
                    @Override
                    public void onSuccess(MBMessageReply message) {
                        try {
                            // The reply payload is cast to Boolean; any other payload throws and
                            // is handled by the catch below like a failed send.
                            boolean isSuccess = (Boolean) message.getPayload();
                            if (isSuccess) {
                                // Success goes through the handler, which closes the dialog, shows
                                // the toast and finishes the activity.
                                handler.sendEmptyMessage(2);
                            } else {
                                closeProgressDialog();
                                ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
                                MyLogUtil.e(TAG, "" + message.getBody().toString());
                            }
                        } catch (Exception e) {
                            MyLogUtil.e(TAG, "网络请求抛出异常");
                            closeProgressDialog();
                            ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        closeProgressDialog();
                        ToastUtil.getMyToast().show(context, t.getMessage());
                    }
                });
            } else {
                new TrainApi().sendNoAssessRemind(context, trainId, getUserId_2(), userIdStr.toString(),
                        new TMessageCallback() {
                    @Override
                    public void onSuccess(MBMessageReply message) {
                        try {
                            boolean isSuccess = (Boolean) message.getPayload();
                            if (isSuccess) {
                                handler.sendEmptyMessage(2);
                            } else {
                                closeProgressDialog();
                                ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
                                MyLogUtil.e(TAG, "" + message.getBody().toString());
                            }
                        } catch (Exception e) {
                            MyLogUtil.e(TAG, "网络请求抛出异常");
                            closeProgressDialog();
                            ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        closeProgressDialog();
                        ToastUtil.getMyToast().show(context, t.getMessage());
                    }
                });
            }
        }
    }
	
	/**
	 * Height is one third of the screen width, e.g. 360 px on a 1080 px wide display; -1 is the
	 * value of RelativeLayout.TRUE.
	 */
	public RelativeLayout.LayoutParams getParams_2() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				dm.widthPixels/3);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		return params;
	}
	
	/**
	 * Rows show each user's avatar and name plus a selection icon that adds or removes the user
	 * from sendList.
	 */
	class Train_Assess_No_Adapter extends BaseAdapter {
		private List<TrainValueUserEntity> data;
		private Context mContext;
		AsyncImageLoaderManager loader;

		public Train_Assess_No_Adapter(Context context, List<TrainValueUserEntity> data, View view) {
			this.mContext = context;
			this.data = data;
			loader = new AsyncImageLoaderManager(context);
		}

		@Override
		public int getCount() {
			// A null list is treated as empty rather than failing.
			return null == data ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			if (null == convertView) {
			    holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_train_assess_no2, null);
				holder.img = (ImageView) convertView.findViewById(R.id.train_assess_no_imghead);
				holder.nameTv = (TextView) convertView.findViewById(R.id.train_assess_no_name);
				holder.icon = (ImageView) convertView.findViewById(R.id.train_assess_no_icon);
				holder.line = convertView.findViewById(R.id.train_assess_no_line);
				convertView.setTag(holder);
			} else {
			    holder = (ViewHolder) convertView.getTag();
			}
			setView(holder, position);
			return convertView;
		}
		
        private void setView(ViewHolder holder, int position) {
            final TrainValueUserEntity entity = data.get(position);
            setImageView(entity.iconUrl, holder.img);
            holder.nameTv.setText(entity.name);
            // Each bind sets the icon from sendList.
            holder.icon.setSelected(sendList.contains(entity.userId));
			holder.line.setVisibility(View.VISIBLE);
			final ViewHolder v = holder; 
			// A new listener is set on each bind, so a recycled row's icon acts on the user
			// currently bound to it.
			holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    v.icon.setSelected(!v.icon.isSelected());
                    if (v.icon.isSelected()) {
                        sendList.add(entity.userId);
                    } else {
                        sendList.remove(entity.userId);
                    }
                }
            });
		}
        
		private void setImageView(String url ,ImageView img_head){
            // The default head is set first so a recycled row never keeps the previous user's
            // avatar while the new one loads or when the url is empty.
            img_head.setImageResource(R.drawable.icon_user_default_head);
            if (!TextUtils.isEmpty(url)) {
                loader.loadImageWithFile(new ITcaHeadImage(url), img_head ,img_head.getRootView());
            }
        }
	}
	
	class ViewHolder {
	    ImageView img;
        TextView nameTv;
        ImageView icon;
        View line;
    }
}
