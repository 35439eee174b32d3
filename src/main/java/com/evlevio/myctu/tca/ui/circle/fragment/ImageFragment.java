/*
 * Shows one image and reports taps on it to the hosting activity. The three-argument constructor
 * supplies the activity, an entity object and the URL. onAttach casts the host activity to
 * OnImageClickListener, and onCreateView wires the click and finds the spinner. onActivityCreated
 * then calls updateView, which shows a default picture or, for an http URL, lets initCoverImg try
 * the file cache before falling back to an asynchronous load. Either way the bitmap goes through
 * ToolUtil.cutBitmap with 2048 by 2048 before display. onDestroy drops the loader reference and
 * clears the image.
 */
package com.evlevio.myctu.tca.ui.circle.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToolUtil;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.FileCache;
import com.inmovation.tools.image.load.ImageLoadCallBack;

/**
 * The lint suppression covers the constructor with arguments. A fragment rebuilt through the empty
 * constructor has mImageUrl, context and entity null, so updateView shows the default picture.
 */
@SuppressLint("ValidFragment")
public class ImageFragment extends Fragment{

	private String mImageUrl;
	private ImageView mImageView;
	private Activity context;
	private ProgressBar progressBar;
	private OnImageClickListener onImageClicklistener;
	
	private AsyncImageLoaderManager load;
	/**
	 * Handed back unchanged to the listener on each tap; the fragment never reads it.
	 */
	private Object entity;

	public interface OnImageClickListener{
        void onImageClick(Object entity);
    }

	public ImageFragment(){

	}

	public ImageFragment(Activity context,Object entity,String imageUrl) {
		super();
		this.mImageUrl = imageUrl;
		this.context = context;
		this.entity = entity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		try {
            // If the host does not implement the interface, the cast fails and the error is only
            // logged. The listener then stays null and taps do nothing.
            onImageClicklistener = (OnImageClickListener) getActivity();
        } catch (Exception e) {
            Log.e(context.toString(), " must interface OnImageClickListener \r\n"+ e.getMessage());
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		mImageView.setOnClickListener(new View.OnClickListener() {
	      	 public void onClick(View v){
	           	 MyLogUtil.i("ImageFragment","---ImageFragment onClick() ---onImageClicklistener="+onImageClicklistener);
					if(onImageClicklistener!=null){
						onImageClicklistener.onImageClick(entity);
					}
	     	 }
		});
		progressBar = (ProgressBar)v.findViewById(R.id.loading);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both views exist by now, so updateView gets past its null check.
		updateView();
	}
	
	public void updateView() {
		try{
			// Returns without action when called before onCreateView has set both views.
			if(progressBar==null||mImageView==null)return;
			// A null or empty URL, or one that does not start with "http" such as a local path,
			// shows the default picture. An "https" URL passes because it starts with "http".
			if (TextUtils.isEmpty(mImageUrl)||!mImageUrl.startsWith("http")) {
				mImageView.setImageResource(R.drawable.picture_icon_picdefault);
			} else {
				initCoverImg(mImageUrl, mImageView);
			}
		}catch (Exception e) {
			Log.e(context.toString(), " updateView \r\n"+ e.getMessage());
		}
	}
	private void initCoverImg(String mImgUrl, final ImageView mImageView) {
		
		progressBar.setVisibility(View.VISIBLE);
		// The observer built from the URL supplies the cache file name for the lookup below and is
		// also what the loader receives.
		ImageObserver obs = new ImageObserver(mImgUrl);
		obs.setType(1);
		Bitmap bitmap=null;
		// Without an activity the cache lookup is skipped and the image always goes through the
		// loader.
		if(context!=null){
			try{
				FileCache fileCache = new FileCache(context);
				bitmap = fileCache.obtainImage(obs.getFileCacheName());
			}catch (Exception e) {
				Log.e(context.toString(), " initCoverImg  new FileCache\r\n"+ e.getMessage());
			}
		}
		// On a cache hit the image is shown at once and the spinner hidden in the same call.
		if(bitmap != null){
			
			mImageView.setImageBitmap(ToolUtil.cutBitmap(bitmap, 2048,2048));
			progressBar.setVisibility(View.GONE);
		}else{
			
			load = new AsyncImageLoaderManager(context);
			
			load.loadImageWithFile(obs, new ImageLoadCallBack() {
				
				@Override
				public void imageLoaded(String imageUrl, Bitmap bitmap) {
					// When the callback delivers null, the spinner stays visible and the image
					// stays empty.
					if (null != bitmap) {
						mImageView.setImageBitmap(ToolUtil.cutBitmap(bitmap, 2048,2048));
						progressBar.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Only drops the reference held by this fragment.
		if(load!=null)load=null;
		if(mImageView!=null){
			mImageView.setImageBitmap(null);
		}
		super.onDestroy();
	}
}
