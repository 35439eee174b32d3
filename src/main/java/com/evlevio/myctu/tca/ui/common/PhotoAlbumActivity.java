/*
 * First step of picking photos: lists the device's image albums and, on a tap, opens
 * PhotoGridActivity with that album's images and the selection limit. initData fills the list
 * through the shared AlbumHelper with getImagesBucketList(false). onResume checks storage
 * permission and reloads with getImagesBucketList(true) when permission is granted and the list is
 * still empty. A RESULT_OK from the grid is passed unchanged to this activity's own caller, which
 * then receives the chosen paths directly.
 */
package com.evlevio.myctu.tca.ui.common;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.Circle_ImageBucketAdapter;
import com.evlevio.myctu.tca.entity.circle.ImageBucketEntity;
import com.evlevio.myctu.tca.helper.AlbumHelper;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.ui.base.BaseAllActivity;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;

import java.io.Serializable;
import java.util.List;

public class PhotoAlbumActivity extends BaseActivity {

	List<ImageBucketEntity> dataList;
	Circle_ImageBucketAdapter adapter;// 相册适配器
	AlbumHelper helper;
	ListView listview;
	MActionBar mActionBar;
	/**
	 * Request code that marks results coming back from the grid.
	 */
	int TOPHOTGRID=111;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	public static final String INTENT_MAX_NUMS="intent_max_nums";
	/**
	 * Default limit of 9 when the caller passes no INTENT_MAX_NUMS; it is forwarded unchanged to
	 * the grid.
	 */
	int max_photo_nums=9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.circle_image_bucket);
	}

	@Override
	protected void onResume() {
	
	super.onResume();
		// Storage permission is checked on every resume. Once it is granted, an album list that
		// loaded empty without it is loaded again.
		checkPermission(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
				new BaseAllActivity.ICheckPermissions() {

					@Override
					public void callback(boolean is23SDKlater, boolean isGetPermission) {
						// Skips the reload if initData has not yet set the helper, and keeps a
						// non-empty list, so albums are not rebuilt on every resume.
						if (isGetPermission && helper != null && (dataList == null || dataList.isEmpty())) {
							dataList = helper.getImagesBucketList(true);
							adapter = new Circle_ImageBucketAdapter(PhotoAlbumActivity.this, dataList, listview);
							listview.setAdapter(adapter);
						}
					}

				});}
	
	
	@Override
	public void init() {
		Intent intent=this.getIntent();
		if(intent!=null){
			max_photo_nums=intent.getIntExtra(INTENT_MAX_NUMS, 9);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		listview = (ListView) findViewById(R.id.list);
		mActionBar=(MActionBar) findViewById(R.id.actionbar);
		setActionBar();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				Intent intent = new Intent(PhotoAlbumActivity.this, PhotoGridActivity.class);
				// position indexes dataList, which is the list the adapter was built from. The
				// cast means the album's image list must be Serializable.
				intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
				intent.putExtra(INTENT_MAX_NUMS,max_photo_nums);
				startActivityForResult(intent,TOPHOTGRID);
			}
		});
	}
	
	@Override
	public void initHandleMessage() {

	}

	@Override
	public void initData() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		dataList = helper.getImagesBucketList(false);
		adapter = new Circle_ImageBucketAdapter(this, dataList,listview);
		listview.setAdapter(adapter);
	}

	protected void setActionBar(){
		mActionBar.setTitle("相册选择");
		mActionBar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionBar.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any other result leaves this activity open so the user can pick another album.
		if(requestCode==TOPHOTGRID&&resultCode==RESULT_OK){
			Log.v("-PhotoAlbumActivity---onActivityresult","-PhotoAlbumActivity---onActivityresult");
			setResult(resultCode,data);
			finish();
		}
	}

}
