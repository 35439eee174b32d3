/*
 * Shows one album's images as a grid and collects the paths the user selects, up to a limit. The
 * image list arrives as a serializable extra and is bound to Circle_ImageGridAdapter together with
 * the limit. The adapter reports selections and removals through TextCallback, which keeps
 * pathlist and the done button label in step. The done button returns pathlist under "data" with
 * RESULT_OK, and the right action bar button clears every selection.
 */
package com.evlevio.myctu.tca.ui.common;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.Circle_ImageGridAdapter;
import com.evlevio.myctu.tca.entity.circle.ImageItemEntity;
import com.evlevio.myctu.tca.helper.AlbumHelper;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoGridActivity extends BaseActivity {
	MActionBar mActionBar;
	GridView gridView;
	Circle_ImageGridAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	List<ImageItemEntity> dataList;
	Button bt;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	int max_photo_nums=9;
	/**
	 * Selected paths in selection order; this is the list returned, and removal is by value.
	 */
	ArrayList<String> pathlist = new ArrayList<String>();

	// 消息 0：提示已达最多可选图片数
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The text includes the current limit, so with a limit of 9 it names 9.
				Toast.makeText(PhotoGridActivity.this, "最多选择" + max_photo_nums + "张图片", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.circle_image_grid);
	}

	@Override
	public void init() {
		Intent intent=this.getIntent();
		if(intent!=null){
			// Reads the key defined by PhotoAlbumActivity, so the limit chosen by the first caller
			// arrives here; 9 when absent.
			max_photo_nums=intent.getIntExtra(PhotoAlbumActivity.INTENT_MAX_NUMS, 9);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		mActionBar = (MActionBar) findViewById(R.id.actionbar);
		setActionBar();
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		bt = (Button) findViewById(R.id.completebtn);

		bt.setOnClickListener(this);
		// Set second, so this is the listener that runs on a click.
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				// With nothing selected, an empty list still comes back with RESULT_OK.
				intent.putStringArrayListExtra("data", pathlist);
				setResult(RESULT_OK, intent);

				PhotoGridActivity.this.finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The tap only refreshes the grid; selections reach this activity through the
				// adapter's TextCallback.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		// Expects the list PhotoAlbumActivity put under the same "imagelist" key.
		dataList = (List<ImageItemEntity>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
		adapter = new Circle_ImageGridAdapter(this, dataList, gridView);
		gridView.setAdapter(adapter);
		adapter.setMaxPhotoNums(max_photo_nums);
		adapter.setTextCallback(new Circle_ImageGridAdapter.TextCallback() {
			public void onSelectPath(String path) {
				pathlist.add(path);
				// With 3 paths chosen and a limit of 9 the label reads 完成(3/9).
				bt.setText("完成(" + pathlist.size() + "/" + max_photo_nums + ")");
			}

			public void onRemovetPath(String path) {
				pathlist.remove(path);
				bt.setText("完成(" + pathlist.size() + "/" + max_photo_nums + ")");
			}
		});
	}

	@Override
	public void initHandleMessage() {
	}

	protected void setActionBar() {
		mActionBar.setTitle("相册");
		mActionBar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionBar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActionBar.setRightText("取消");
		mActionBar.setRightOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pathlist != null) {
					cancel();
				}
				// After clearing, the label shows only the count, without the limit.
				bt.setText("完成(" + pathlist.size() + ")");
				adapter.notifyDataSetChanged();
			}

		});

	}

	/**
	 * For each image, scans pathlist and unselects the image when its path matches, so 100 images
	 * and 3 paths make 300 comparisons. Afterwards pathlist and the adapter's map are emptied
	 * together.
	 */
	public void cancel() {
		for (int i = 0; i < dataList.size(); i++) {
			Iterator<String> it = pathlist.iterator();
			ImageItemEntity image = dataList.get(i);
			while (it.hasNext()) {

				if (image.imagePath.equals(it.next())) {
					image.isSelected = false;
				}
			}
		}
		pathlist.clear();
		adapter.map.clear();
	}

}
