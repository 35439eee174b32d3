/*
 * Shows a training class's contact list with a search bar, a "load more" list and a four-option
 * sort spinner. initData sets the list listeners and asks ContactApi for the first page.
 * setAdapterView builds the adapter on page 1, appends later pages, and decides whether more
 * remain. The spinner either asks the adapter to re-sort, with progress reported through mHandler,
 * or for group sort fetches group data once and swaps the items held by contactEntity. The static
 * type field is shared by the adapter calls, the spinner callback and the drop-down highlight, so
 * it must match whatever the list currently shows.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Contact2_ET_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.MJTrainContactEntity;
import com.evlevio.myctu.tca.entity.MJTrainContactGroupEntity;
import com.evlevio.myctu.tca.internet.api.ContactApi;
import com.evlevio.myctu.tca.myinterface.OnChangedListener;
import com.evlevio.myctu.tca.ui.base.TrainRefreshListFragment;
import com.evlevio.myctu.tca.ui.train.TrainContactDetailActivity;
import com.evlevio.myctu.tca.ui.train.TrainMenuView;
import com.evlevio.myctu.tca.ui.train.TrainNewHomeActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.ListViewMore;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.TrainSearchBar;

public class TrainContactFragment extends TrainRefreshListFragment implements NoDataShowView.OnReloadListener {

	public static final String TAG = "TrainContactFragment";
	/**
	 * The entity the adapter is built on; sorting and grouping replace its items in place through
	 * setItem, so the same adapter keeps showing it.
	 */
	MJTrainContactEntity contactEntity;
	MJTrainContactEntity groupContactEntity;//分组排序
	/**
	 * Filled with the current contacts just before the first group request, so that leaving group
	 * sort can put those contacts back into contactEntity.
	 */
	MJTrainContactEntity otherContactEntity;//其他排序集合
	Train_Contact2_ET_Adapter mAdapter;
	ListViewMore exListView;
	
	/**
	 * Large enough that one request normally returns the whole list, so "load more" is rarely
	 * needed.
	 */
	public final static int page_size = 10000;
	private LinearLayout contact_layout;
	private NoDataShowView data_no_view;
	private String trainId;
	private TrainSearchBar searchBar;
	public static TextView emptyView;
	/**
	 * Static, so every instance shares it; it holds the sort mode and is read by SpinnerAdapter to
	 * tick the current row.
	 */
	public static int type = 0;
	private Spinner spinner;
	/**
	 * The spinner position is used directly as the adapter's sort type, so this order has to line
	 * up with the Train_Contact2_ET_Adapter type constants.
	 */
	private String[] flags = {"地域排序", "公司排序", "部门排序","分组排序"};
	/**
	 * Lets the spinner's automatic first selection pass without triggering a re-sort.
	 */
	private boolean isFirstSelected = true;
	
	
	/**
	 * Message 0 shows the sorting dialog, 1 closes it, and 2 refreshes the list and then closes
	 * it; the handler is handed to refreshDataType along with the sort type.
	 */
	private TrainTopicFragment.MyHandler mHandler = new TrainTopicFragment.MyHandler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				showProgressDialog("正在排序...");
				break;
			case 1:
				closeProgressDialog();
				break;
			case 2:
				mAdapter.notifyDataSetChanged();
				closeProgressDialog();
				break;
			}
			
		}
		
	};
	
	static TrainContactFragment fragment;
	/**
	 * Lazily creates one shared instance and returns it on every later call.
	 */
	public static TrainContactFragment getIntance(){
		if(fragment == null){
			fragment = new TrainContactFragment();
		}
		return fragment;
	}
	@Override
	public int getTagId() {
		return TrainMenuView.TYPE_ALUMNI;
	}
	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.ui_fragment_train_main_contact);
	}

	@Override
	public void onResume() {
		// trainId is refreshed on each resume because the detail screen opened from a row click
		// reads it.
		super.onResume();
		if(mITrainListener != null){
			ITrainEntity trainEntity = mITrainListener.obtainTrainMainEntity();
			trainId = trainEntity.getTrainID();
		}
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void init() {
		pageEntity.setPageSize(page_size);
		// Resets the sort mode to area sort, which makes the spinner's first selection a no-op.
		type=Train_Contact2_ET_Adapter.TYPE_AREA;
	}

	@Override
	public void initView() {
		contact_layout = (LinearLayout) view.findViewById(R.id.train_contact_layout);
		exListView = (ListViewMore) view.findViewById(R.id.pulllistview);
		exListView.setSelector(R.drawable.train_btn_transprant_gray_selector);
		data_no_view = (NoDataShowView) view.findViewById(R.id.no_contact_view);
		data_no_view.setOnReloadListener(this);
		
		searchBar = (TrainSearchBar) view.findViewById(R.id.train_searchBar);
		emptyView = (TextView) view.findViewById(R.id.emptyView);
		
		spinner = (Spinner) view.findViewById(R.id.spinner);
		spinner.setAdapter(new SpinnerAdapter(context, flags));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The first selection event is ignored only while type is still TYPE_AREA, so the
				// default sort is not applied a second time. Every later selection re-sorts or regroups
				// the list.
				if(isFirstSelected&&type==Train_Contact2_ET_Adapter.TYPE_AREA){
					//默认isFirstSelected为true，用于第一次进来时不用刷新逻辑
					isFirstSelected = false;
				}else {
					// In group sort the groups come from a separate request the first time; after
					// that the cached groupContactEntity is reused.
					if(position==Train_Contact2_ET_Adapter.TYPE_GROUP){
						//分组排序
						if(groupContactEntity==null){
							//重新请求分组数据
							otherContactEntity = new MJTrainContactEntity();
							otherContactEntity.addTrainContact(contactEntity);
							// type is not changed here; setAdapterViewForGroup sets it only when
							// the group request succeeds, so a failed request leaves the previous
							// mode.
							obtainNetDataForGroup();
						}else {
							//显示分组旗下的用户
							contactEntity.setItem(groupContactEntity.items);
							mAdapter.notifyDataSetChanged();
							type = position;
						}
					}else {
						//另三个排序
						if(otherContactEntity!=null){
							//重置为原排序信息
							contactEntity.setItem(otherContactEntity.items);
						}
						mHandler.sendEmptyMessage(0);
						type = position;
						// The current search text is passed along so the re-sorted list keeps the
						// active filter.
						mAdapter.refreshDataType(type,searchBar.getSearchContent(),mHandler);
					}
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		initListViewHeader();
	}

	/**
	 * 初始化搜索输入框的监听
	 */
	private void initListViewHeader(){
		//ListView无Header时才设置
		if (exListView.getHeaderViewsCount() < 1) {
			searchBar.setOnTextChangedListener(new OnChangedListener() {
				@Override
				public void onChanged(String params) {
					MyLogUtil.i(TAG, "searchBar:params:"+params);
					// Filtering is skipped until the adapter exists and holds at least one
					// contact.
					if(mAdapter != null && contactEntity != null && contactEntity.size()>0){
						mAdapter.getFilter().filter(params);
					}
				}
			});
			
			searchBar.setOnKeyWordsListener(new TrainSearchBar.OnKeyWordsListener() {
				@Override
				public void searchKeyWord(int actionId, KeyEvent event) {
					// Reacts to the keyboard's search action or to Enter being released; other key
					// events are ignored.
					if((actionId == EditorInfo.IME_ACTION_SEARCH ||
							(event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))){
							if(mAdapter != null && contactEntity != null && contactEntity.size()>0){
								mAdapter.getFilter().filter(searchBar.getSearchContent());
							}
					}
				}
			});
			
			searchBar.setSearchMoreBtnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyLogUtil.i(TAG, "setSearchMoreBtnClickListener搜索按钮:"+searchBar.getSearchContent());
					if(mAdapter != null && contactEntity != null && contactEntity.size()>0){
						mAdapter.getFilter().filter(searchBar.getSearchContent());
					}
				}
			});
		}
	}
	
	@Override
	public void initData() {
		//初始化下拉监听
		setExListener();
		// Shows the loading state before the first request; showMainContent, showNoDataView and
		// showNoWifiView close it again.
		mITrainListener.showLoading();
		obtainNetData(pageEntity);

	}

	protected void setExListener() {
		//设置下拉加载更多监听
		exListView.setOnMoreListener(new ListViewMore.OnMoreListener(){
			@Override
			public void onMore() {
				// Reuses pageEntity, which setAdapterView has already advanced to the next page
				// number.
				obtainNetData(pageEntity);
			}
		});
		
		exListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's item at the clicked position is cast to a user entity and passed
				// as the "intent_obj" extra.
				IUserInfoEntity contact = (IUserInfoEntity) parent.getAdapter().getItem(position);
				
				Intent in = new Intent(context, TrainContactDetailActivity.class);
				in.putExtra("intent_is_cicle",false);
				in.putExtra("intent_train_id", trainId);
				in.putExtra("intent_obj", contact);
				startActivity(in);
				
			}
		});
		
	}
	
	@Override
	public void obtainNetData(IPageEntity page) {
		// A null page cannot be requested, so this logs and returns.
		if(page == null){
			MyLogUtil.e(TAG, "obtainnetData : params is null");
			return;
		}
		ITrainEntity trainMainEntity = mITrainListener.obtainTrainMainEntity();
        // The search text goes with the request, so the server result is already filtered by it.
        new ContactApi().getListByUseridAndTrainid(context, getUserId(), trainMainEntity.getTrainID(), searchBar.getSearchContent(), page, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                super.onSuccess(message);
                try {
                    MJTrainContactEntity entity = message.getPayload(MJTrainContactEntity.class);
                    if(entity != null){
						// On success the returned page data drives paging in setAdapterView; a
						// null payload or a thrown exception falls through to the error handling
						// below.
						setAdapterView(entity.page, entity);
                        return;
                    }
                }catch (Exception e){
                    MyLogUtil.e(TAG,"抛出异常",e);
                }
                // A failure on page 1 replaces the whole screen with the no-network view, while a
                // failure on a later page only marks the list footer as failed.
                if(page.current_page==1){
                    showNoWifiView();
                }else{
                    onCompleteRefreshError();
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                // This result code shows the message that only certified users may view the list,
                // instead of the generic error.
                if(result_code==96211){ //非认证用户
                    showNoDataView("抱歉 ，本培训班通讯录仅限认证用户查阅！");
                }else{
                    if(page.current_page==1){ //第一页获取失败
                        showNoWifiView();
                    }else{
                        onCompleteRefreshError();
                    }
                }
            }
        });
	}
	
	public  void obtainNetDataForGroup(){
		ITrainEntity trainMainEntity = mITrainListener.obtainTrainMainEntity();
        new ContactApi().getUserGroupList(context, getUserId(), trainMainEntity.getTrainID(), new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                super.onSuccess(message);
                try {
                    // The group list is read with getBody, unlike the paged contact request, which
                    // uses getPayload.
                    MJTrainContactGroupEntity groupEntity = message.getBody(MJTrainContactGroupEntity.class);
                    if(groupEntity != null){
                        setAdapterViewForGroup(groupEntity);
                        return;
                    }
                }catch (Exception e){
                    MyLogUtil.e(TAG,"抛出异常",e);
                }
                // Reached when the body is null or parsing threw; the sort mode and list stay
                // unchanged.
                ToastUtil.getMyToast().show(context, "排序异常");
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                ToastUtil.getMyToast().show(context, "排序异常");
            }
        });
	}

	public void setAdapterViewForGroup(MJTrainContactGroupEntity groupEntity ){
		// A fresh entity is built on each successful group response, replacing any earlier cache.
		groupContactEntity = new MJTrainContactEntity();
		groupContactEntity.setItem(groupEntity.getUserInfoList());
		//普通学员去除未选中组
		if(!TrainNewHomeActivity.isAdmin){
			groupContactEntity.deleteUnChecked();
		}
		// Swapping items into contactEntity is what the adapter sees, so notifyDataSetChanged
		// alone redraws the grouped list.
		contactEntity.setItem(groupContactEntity.items);
		MyLogUtil.i(TAG, "-------分组信息："+contactEntity.items);
		mAdapter.notifyDataSetChanged();
		type = Train_Contact2_ET_Adapter.TYPE_GROUP;
	}
	
	@Override
	public void setAdapterView(IPageEntity page, Object obj) {
		// Clears the "no search results" label before the new result decides whether it is needed.
		emptyView.setVisibility(View.GONE);
		MJTrainContactEntity entity = (MJTrainContactEntity)obj;
		//普通学员去除未选中组
		if(!TrainNewHomeActivity.isAdmin){
			entity.deleteUnChecked();
		}
		// Page 1 replaces the whole list and builds a new adapter with the current sort type;
		// later pages are appended to the existing entity.
		if (page.current_page == 1) {
			contactEntity = entity;
			mAdapter = new Train_Contact2_ET_Adapter(context, contactEntity, exListView, type);
			exListView.setAdapter(mAdapter);
		} else {
            //排序
            entity.getContactsList(type);
            contactEntity.addTrainContact(entity);
			mAdapter.notifyDataSetChanged();
		}
		// Keeps pageEntity in step with the page just loaded, including pages requested through
		// reStartLoad's own page object.
		pageEntity.current_page = page.current_page;
		if(contactEntity.size()>0){
			showMainContent();
			// The check compares total_size with the rows covered by the pages loaded so far. For
			// example, a total of 235 is covered by page 1 of 10000, so loading stops. Only a total
			// beyond the pages loaded advances the page and keeps "load more" enabled.
			if(page.total_size <= page.current_page * page_size){
				onCompleteRefresh(false);
			}else{
				// The page number advances only when more rows remain, so the next onMore asks for
				// the following page.
				pageEntity.current_page = pageEntity.addOneCurrentPage();
				onCompleteRefresh(true);
			}
		}else{
			// An empty result with no search text means the class has no contacts, while an empty
			// result during a search shows only the inline empty label and keeps the search bar
			// visible.
			if(TextUtils.isEmpty(searchBar.getSearchContent())){
				showNoDataView("暂时还没有通讯录哦~");
			}else{
				emptyView.setVisibility(View.VISIBLE);
				onCompleteRefresh(false);
			}
		}
		
		MyLogUtil.i(TAG, "返回的分页信息："+page.toString());
		MyLogUtil.i(TAG, "累计获取的条数："+contactEntity.size()+",当前页的数量："+entity.size());
	}

	@Override
	protected void onCompleteRefresh(boolean isHas) {
		// Converts the boolean into the list's footer state code.
		int code =  -1;
		if(isHas){
			code =  ListViewMore.MORE_HAVE;
		}else{
			code = ListViewMore.MORE_NOT_HAVE;
		}
		
		exListView.onMoreRefreshComplete(code);
	}
	@Override
	protected void onCompleteRefreshError() {
		exListView.onMoreRefreshComplete(ListViewMore.MORE_ERROR);
	}

	@Override
	protected void showNoDataView(String msg) {
		// Closes loading and hides the contact layout, so the search bar and spinner are hidden
		// too.
		mITrainListener.closeLoading();
		contact_layout.setVisibility(View.GONE);
		data_no_view.setVisibility(View.VISIBLE);
		data_no_view.showNoDataMessage(msg);
		data_no_view.setResId(R.drawable.nodata_icon);
	}

	@Override
	protected void showNoWifiView() {
		mITrainListener.closeLoading();
		contact_layout.setVisibility(View.GONE);
		data_no_view.setVisibility(View.VISIBLE);
		data_no_view.showNoWifiView();
	}

	private void showMainContent(){
		mITrainListener.closeLoading();
		contact_layout.setVisibility(View.VISIBLE);
		data_no_view.setVisibility(View.GONE);
	}
	
	@Override
	public void reStartLoad() {
		mITrainListener.showLoading();
		// Retrying always starts again at page 1 with the full page size.
		obtainNetData(new IPageEntity(1, page_size));
	}
	
	/**
	 * Spinner adapter that shows a fixed icon when closed and text rows with a tick when opened.
	 */
	class SpinnerAdapter extends ArrayAdapter<String> {
	    
	    private Context mContext;
	    private String[] datas;

	    public SpinnerAdapter(Context context, String[] stringArray) {
	        super(context, android.R.layout.simple_spinner_item, stringArray);
	        this.mContext = context;
	        this.datas= stringArray;
	    }
	    
	    //getView和getDropDownView有区别
	    //getView为未点击下拉时Spinner中展示的内容
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent){
	        // The closed spinner shows the same icon for every position, so the view is only
	        // inflated and set once and then reused.
	        if(convertView == null){
	            LayoutInflater inflater = LayoutInflater.from(mContext);
	            convertView = inflater.inflate(R.layout.item_spinner_contact_list_title, parent,false);
	            ImageView imageView = (ImageView)convertView.findViewById(R.id.spinner_contact_title);
	            imageView.setImageResource(R.drawable.address_btn_list_normal);
	        }
	        return convertView;
	    }

	    //getDropDownView决定下拉展开后的View内容
	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
	            LayoutInflater inflater = LayoutInflater.from(mContext);
	            convertView = inflater.inflate(R.layout.item_spinner_contact_role, parent, false);
	        }
	        TextView tv = (TextView) convertView.findViewById(R.id.spinner_txt);
	        ImageView icon = (ImageView) convertView.findViewById(R.id.spinner_icon);
	        
	        tv.setText(datas[position]);
	        // The row equal to the static type gets the tick and highlight color, so the drop-down
	        // reflects the last applied sort rather than only the touched row.
	        if(position == type){
	        	icon.setVisibility(View.VISIBLE);
	        	icon.setImageResource(R.drawable.address_icon_tick);
	        	tv.setTextColor(getResources().getColor(R.color.train_03a9f4));
	        }else{
	        	icon.setVisibility(View.GONE);
	        	tv.setTextColor(getResources().getColor(R.color.train_999999));
	        }
	        return convertView;
	    }


	}	

	
}
