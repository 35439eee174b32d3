/*
 * Lists the files in the download folder and lets the user select some or all of them for
 * deletion. initData builds one FileParameterEntity per file into listItems and binds the adapter.
 * Item taps, select-all and cancel each set the entities' selected flags and keep pathlist, the
 * set of selected entities, in step, then rewrite the delete button label and refresh the list.
 * Deleting removes each selected file from disk and from listItems. After a pause, onResume clears
 * the selection and rebuilds the list from disk.
 */
package com.evlevio.myctu.tca.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.Circle_DownloadFileAdapter;
import com.evlevio.myctu.tca.entity.circle.FileParameterEntity;
import com.evlevio.myctu.tca.helper.FileHelper;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.inmovation.tools.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClearFileCacheActivity extends BaseActivity{
	public static final String TAG = "ClearCacheActivity";

	MActionBar mActionbar;
	ListView lvFiles;
	Button deletebtn, cancelbtn;
	/**
	 * Being a HashSet, adding an entity that is already selected does not raise the count.
	 */
	Set<FileParameterEntity> pathlist = new HashSet<FileParameterEntity>();
	boolean isPause = false;// 是否触发页面暂停生命周期;
	Circle_DownloadFileAdapter adapter;
	/**
	 * The same list object the adapter shows, replaced on each initData; deletions remove from it
	 * directly, so notifyDataSetChanged is enough to show them.
	 */
	List<FileParameterEntity> listItems;
	EditText edt_content;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_mine_clearcache);
	}

	@Override
	public void init() {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		lvFiles = (ListView) findViewById(R.id.list);
		deletebtn = (Button) findViewById(R.id.deletebtn);
		mActionbar = (MActionBar) findViewById(R.id.actionbar);
		cancelbtn=(Button)findViewById(R.id.cancelbtn);
		setMActionBar();
	}
	private void setMActionBar(){
		mActionbar.setTitle("我的下载");
		mActionbar.setRightText("全选");
		mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionbar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActionbar.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAllFiles();
			}
		});
		deletebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletebyfilename();
			}
		});
		cancelbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	/**
	 * The set is cleared only after the loop, so it is never changed while being iterated; the
	 * label then shows a count of 0.
	 */
	public void deletebyfilename() {
		for (FileParameterEntity entity : pathlist) {
			FileUtil.deleteFile(entity.getFilepath());
			// The entity in pathlist is the same object held in listItems, so remove finds it.
			listItems.remove(entity);
		}
		pathlist.clear();
		deletebtn.setText("删除(" + pathlist.size() + ")");
		adapter.notifyDataSetChanged();
	}
	/**
	 * Unlike deletion, this resets the label to plain text with no count.
	 */
	public void cancel(){
		for (FileParameterEntity entity : listItems) {
			entity.setSelected(false);	
		}
		pathlist.clear();
		
		deletebtn.setText("删除");
		
		adapter.notifyDataSetChanged();
	}
	/**
	 * Returns listItems itself, so the adapter and the select and delete methods share one list.
	 * When listFiles gives null, because the folder is missing or cannot be read, the result is an
	 * empty list.
	 */
	private List<FileParameterEntity> fileToFileParmeterEntity(File[] currentFiles) {
		listItems = new ArrayList<FileParameterEntity>();
		FileParameterEntity t;
		int count = currentFiles == null ? 0 : currentFiles.length;
		for (int i = 0; i < count; i++) {
			t = new FileParameterEntity(currentFiles[i]);
			listItems.add(t);
		}
		return listItems;
	}

	/**
	 * Every listed entity becomes selected, so with 5 files the label count is 5.
	 */
	private void selectAllFiles() {
		pathlist.clear();
		for (FileParameterEntity file : listItems) {
			file.setSelected(true);	
			pathlist.add(file);
		}

		deletebtn.setText("删除(" + pathlist.size() + ")");
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped on the first resume after creation because isPause starts false.
		if(isPause){
			isPause=false;
			pathlist.clear();
			deletebtn.setText("删除");
			initData();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		isPause=true;
	}

	@Override
	public void initData() {
		// listFiles returns every entry in the folder, subfolders included.
		File file = new File(FileHelper.getDownloadPath());
		final File[] currentFiles = file.listFiles();
		
		final List<FileParameterEntity> list = fileToFileParmeterEntity(currentFiles);
		adapter = new Circle_DownloadFileAdapter(ClearFileCacheActivity.this, list);
		
		lvFiles.setAdapter(adapter);

		// 点击条目切换选中状态
		lvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The adapter returns the same object that listItems holds, so toggling it changes
				// what the list displays.
				FileParameterEntity entity = (FileParameterEntity) adapterView.getAdapter().getItem(
						position);
				if (entity.isSelected()) {
					entity.setSelected(false);
					pathlist.remove(entity);
				} else {
					entity.setSelected(true);		
					pathlist.add(entity);
				}
				
				deletebtn.setText("删除(" + pathlist.size() + ")");
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void initHandleMessage() {
	}

}
