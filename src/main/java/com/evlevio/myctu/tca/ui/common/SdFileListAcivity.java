/*
 * Browses the directory tree under external storage and lets the user pick up to nine files, which
 * are returned as the parcelable list attachmentlist. toDir shows a progress dialog and starts a
 * FilterRunable. It lists the directory through TcaFileFilter off the main thread, wraps each file
 * in a FileParameterEntity, restores earlier selections, sorts the list and posts the path to the
 * handler. On the main thread the handler records the current path, updates the back button and
 * path text, and sets a new adapter on currentItems. The selection set pathlist persists across
 * directory changes.
 */
package com.evlevio.myctu.tca.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaFileFilter;
import com.evlevio.myctu.tca.adapter.circle.Circle_FileAdapter;
import com.evlevio.myctu.tca.entity.circle.FileParameterEntity;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.inmovation.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SdFileListAcivity extends BaseActivity {
	public static String TAG = SdFileListAcivity.class.getSimpleName();
	MActionBar mActionBar;
	ListView lvFiles;
	String currentFilePath;
	TextView currentpathtext;
	List<FileParameterEntity> currentItems;
	Button completebtn, prevbtn;
	Circle_FileAdapter adapter;
	/**
	 * Holds the selected files across every directory visited; its size drives the nine-file limit
	 * and the counter on the finish button.
	 */
	Set<FileParameterEntity> pathlist = new HashSet<FileParameterEntity>();
	TcaFileFilter tcaFileFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.layout_circle_filelist);
	}

	@Override
	public void init() {

	}

	@Override
	public void initView() {
		lvFiles = (ListView) findViewById(R.id.list);
		completebtn = (Button) findViewById(R.id.completebtn);
		prevbtn = (Button) findViewById(R.id.beforebtn);
		mActionBar = (MActionBar) findViewById(R.id.actionbar);
		currentpathtext = (TextView) findViewById(R.id.currentpath_text);
		setActionBar();
	}

	public void setActionBar() {
		mActionBar.setTitle("文件列表");
		mActionBar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			closeProgressDialog();
			// currentFilePath changes only here, after a listing completes, so the back button
			// steps up from the directory on screen.
			currentFilePath = (String) msg.obj;
			if (Environment.getExternalStorageDirectory().toString()
					.equals(currentFilePath)) {
				prevbtn.setEnabled(false);
			} else {
				prevbtn.setEnabled(true);
			}
			currentpathtext.setText("当前目录" + currentFilePath);
			adapter = new Circle_FileAdapter(SdFileListAcivity.this,
					currentItems);
			lvFiles.setAdapter(adapter);
		};
	};

	@Override
	public void initHandleMessage() {

	}

	@Override
	public void initData() {
		tcaFileFilter = new TcaFileFilter();
		currentFilePath = Environment.getExternalStorageDirectory().toString();
		// Listeners are registered only when a root path exists.
		if (currentFilePath != null) {
			toDir(currentFilePath);
			lvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					FileParameterEntity file = (FileParameterEntity) parent
							.getAdapter().getItem(position);
					int pathlistSize = pathlist.size();
					// Tapping a directory navigates into it; tapping a file toggles its selection.
					if (file.isDirectory()) {
						toDir(((FileParameterEntity) (parent.getAdapter()
								.getItem(position))).getFilepath());
					} else {
						// New selections stop at nine, but a selected file can still be
						// deselected: with nine chosen, tapping one of them drops the label to
						// 完成(8/9).
						if (pathlistSize >= 9 && !file.isSelected()) {
							Toast.makeText(context, "最多上传9个附件", Toast.LENGTH_SHORT)
									.show();
						} else {
							if (file.isSelected() == true) {
								file.setSelected(false);
								pathlist.remove(file);
							} else {
								file.setSelected(true);
								pathlist.add(file);
							}
							completebtn.setText("完成(" + pathlist.size() + "/9)");
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			});
			prevbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A missing parent raises an exception that is swallowed, leaving the listing
					// unchanged.
					try {
						File file = new File(currentFilePath);
						String fileparent = file.getParentFile()
								.getAbsolutePath();
						toDir(file.getParentFile().getAbsolutePath());
					} catch (Exception e) {
					}
				}
			});
			completebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击完成按钮时，返回被选中的文件
					Intent intent = new Intent();
					// pathlist is a HashSet, so the returned order need not match the order in
					// which files were picked.
					intent.putParcelableArrayListExtra("attachmentlist",
							Util.convertSetToArrayList(pathlist));
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 
	 * <p>
	 * 读取当前目录文件
	 * </p>
	 * 
	 * @param rootPath
	 *            当前路径
	 */
	private void toDir(String rootPath) {
		showProgressDialog("加载中");
		new Thread(new FilterRunable(rootPath)).start();
	}

	/**
	 * 
	 * <p>
	 * 把文件整理成fileparametrEntity类
	 * </p>
	 * 
	 * @param currentFiles
	 *            需要整理的文件
	 * @return 返回已经整理好的fileparametrEntity数组
	 */
	private List<FileParameterEntity> fileToFileParmeterEntity(
			File[] currentFiles) {
		List<FileParameterEntity> listItems = new ArrayList<FileParameterEntity>();
		int size = currentFiles.length;
		for (int i = 0; i < size; i++) {
			listItems.add(new FileParameterEntity(currentFiles[i]));
		}
		// Fresh entities are created for each listing, so their selection flags are restored here.
		refreshIsHaveSelect(listItems);
		return listItems;
	}

	/**
	 * 
	 * <p>
	 * 刷新有没提前被选择过的地方
	 * </p>
	 */
	private void refreshIsHaveSelect(List<FileParameterEntity> listItems) {
		int itemsSize = listItems.size();
		for (int j = 0; j < itemsSize; j++) {
			FileParameterEntity fileparameter = listItems.get(j);
			if (!fileparameter.isDirectory()) {
				Iterator<FileParameterEntity> ittera = pathlist.iterator();
				while ((ittera.hasNext())) {
					// Matching by file path rather than by object marks a file as selected again
					// when the user returns to its directory.
					if ((fileparameter.getFilepath()).equals((ittera.next())
							.getFilepath())) {
						fileparameter.setSelected(true);
						break;
					}
				}
			}
		}
	}

	/**
	 * 
	 * <p>
	 * 执行读取目录任务，放入单独的线程中
	 * </p>
	 * 
	 */
	class FilterRunable implements Runnable {
		String filepath;

		public FilterRunable(String path) {
			filepath = path;
		}

		@Override
		public void run() {
			// Runs on a worker thread; currentItems is set here and read by the handler once the
			// message arrives.
			File[] currentFiles = tcaFileFilter.getFiles(filepath);
			currentItems = fileToFileParmeterEntity(currentFiles);
			// The order comes from FileParameterEntity's compareTo.
			Collections.sort(currentItems);
			Message msg = handler.obtainMessage();
			msg.obj = filepath;
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}
}
