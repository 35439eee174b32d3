/*
 * Shows image attachments either as one sized image or as a grid of square cells, and opens a
 * large-image viewer on tap. setAttachments picks the mode from the list size: a single entry goes
 * to setImageAttachment, while two or more first build the large-image set in parse and then feed
 * AttachmentAdapter, whose cells open that set at their own position. Both paths load through one
 * AsyncImageLoaderManager. The source is the attachment's own URL when fileSource is "1", or a
 * derived thumbnail/resource URL otherwise. DEFAULT_PIC is the placeholder and can be changed
 * before attachments are set.
 */
package com.evlevio.myctu.tca.widgets.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.MTcaLargetImage;
import com.evlevio.myctu.tca.helper.OpenImageHelper;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.widgets.SquareImageView;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class AttachmentViewImage extends FrameLayout {

	GridView mGridview;
	Context context;
	List<IAttachmentEntity> attachments;
	AsyncImageLoaderManager loader;
	MTcaLargetImage images;
	/**
	 * Fallback size passed to getTcaImageParamsWH when the screen width cannot be used;
	 * setImageAttachment overwrites it with a third of the usable width.
	 */
	int maxWidth = 200;
	ImageView mImageView;
	/**
	 * 动弹区用户id
	 */
	String userid;
	/**
	 * Read whenever an image is set or a grid cell is drawn, so a change applies to later loads.
	 * The single image's background was already set in init with the original value.
	 */
	private  int DEFAULT_PIC = R.drawable.pic_default_bg;
	
	public AttachmentViewImage(Context context) {
		super(context);
		init(context);
	}
	public AttachmentViewImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		this.maxWidth = 200;
		loader = new AsyncImageLoaderManager(context);
		LayoutInflater.from(context).inflate(R.layout.attachment_image_item,
				this);
		mGridview = (GridView) findViewById(R.id.attachment_image_containers);
		mImageView = (ImageView) findViewById(R.id.attachment_image_image);
		mImageView.setBackgroundResource(DEFAULT_PIC);
	}
	/**
	 * 设置附件列表
	 * 
	 * @param attachments
	 */
	public void setAttachments(List<IAttachmentEntity> attachments,int sresId) {
	    // The placeholder is replaced before delegating, so the images loaded below already use
	    // it.
	    DEFAULT_PIC = sresId;
		setAttachments(attachments);
	}

	public void setAttachments(List<IAttachmentEntity> attachments) {
		this.attachments = attachments;
		// The field is updated first, but a null or empty list returns without touching
		// visibility, so whatever was shown before stays on screen.
		if(this.attachments == null || attachments.size() == 0  ){
		   return;
		}
		if(this.attachments.size() ==1){
			mGridview.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			IAttachmentEntity attch = attachments.get(0);
			setImageAttachment(attch);
		}else{
			// parse must run before the adapter is set, because grid clicks index into images by
			// position.
			parse();
			mGridview.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.GONE);
			mGridview.setAdapter(new AttachmentAdapter(this.attachments));
		}
	}
	
	public void setAttachment(IAttachmentEntity attach) {
		if(attach != null){
		  	// The list is replaced by an empty one and images is not rebuilt; only the single
		  	// ImageView is used.
		  	attachments = new ArrayList<IAttachmentEntity>();
			mGridview.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
		 	setImageAttachment(attach);
		}
	}

	public void setUserId(String userid){
	  this.userid = userid;
	}
	
	public void setDEFAULT_PIC(int resId){
		this.DEFAULT_PIC = resId;
	}
	
	protected void setImageAttachment(IAttachmentEntity attch) {
	
		// Usable width is screen width minus the two dimensions on each side; e.g. screen 1080 px
		// with padding 60 px gives width 960, so maxWidth becomes 320 and the image is 320×320.
		int padding = getResources().getDimensionPixelSize(R.dimen.train_dp32px) + getResources().getDimensionPixelSize(R.dimen.head_padding);
		int width = PreferenceHelper.getScreenWidth(context) - padding*2;
		LayoutParams params;
		// When the computed width is zero or negative, the entity computes its own width and
		// height from maxWidth, which is 200 or the last computed value.
		if (width <=0) {
			 int[] wh = attch.getTcaImageParamsWH(maxWidth);
			 params = new LayoutParams(wh[0], wh[1]);
		}else{

			maxWidth = width/3;
			params = new LayoutParams(maxWidth, maxWidth);
		}
		//设置大小
		mImageView.setLayoutParams(params);
		//设置背景
		mImageView.setImageResource(DEFAULT_PIC);
		//设置要加载的图片
		if("1".equals(attch.fileSource) || attch.resourceId.contains(".")){
			ImageObserver observer = new ImageObserver(attch.attachmentUrl);
			loader.loadImageWithFile(observer, mImageView, this);
		}else{
		    loader.loadImageWithFile(attch.getThrumbImageUrl(userid,maxWidth), mImageView,this);
		}
		
		// The entity is stored on the view so the click handler reads it from there instead of
		// from a field that later calls may change.
		mImageView.setTag(R.id.tag_key, attch);
		mImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Object obj = v.getTag(R.id.tag_key);
					if (obj != null) {
						IAttachmentEntity att = (IAttachmentEntity) obj;
						// Casting the context to Activity throws if the view was created with
						// another context; the catch turns that into a toast.
						CommonMethod.seeLagertPicture((Activity) context, att.getLargetImage(context));
					}

				} catch (Exception e) {
					e.printStackTrace();
					ActivityUtil.makeToast(context, "查看大图失败");
				}
			}
		});
	}

	/**
	 * images is built in the same order as attachments, so a grid position is also the index into
	 * the large-image set.
	 */
	protected void parse() {
		
		if(attachments!=null){
			images = new MTcaLargetImage();
			for (IAttachmentEntity attachment : attachments) {
				images.add(attachment.getLargetImage(context));
			}
		}
	
	}

	class AttachmentAdapter extends BaseAdapter {
		/**
		 * One LayoutParams instance is shared by every cell; SquareImageView governs each cell's
		 * shape.
		 */
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		List<IAttachmentEntity> attachs;

		public AttachmentAdapter(List<IAttachmentEntity> attachs) {
			this.attachs = attachs;
		}

		@Override
		public int getCount() {
			return attachs == null ? 0 : attachs.size();
		}

		@Override
		public Object getItem(int position) {
			return attachs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View imageview, ViewGroup parent) {
			final int fposition = position;
			// A recycled cell is reused; a new SquareImageView is created only when the grid
			// passes none.
			if (imageview == null) {
				imageview = new SquareImageView(context);
			}
			((ImageView) imageview).setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageview.setLayoutParams(params);
			IAttachmentEntity attch = attachs.get(position);
			imageview.setBackgroundResource(DEFAULT_PIC);
			setImageView(attch, (ImageView) imageview);
			// The position goes into the tag so the shared click logic knows which image to open,
			// even for a recycled cell.
			imageview.setTag(R.id.tag_key, fposition);
			imageview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// filePosition indexes images, which parse built in adapter order.
						int filePosition = (Integer) v.getTag(R.id.tag_key);
						CommonMethod.seeLagertPicture((Activity) context,
								images, filePosition);

					} catch (Exception e) {
						e.printStackTrace();
						ActivityUtil.makeToast(context, "查看大图失败");
					}
				}
			});
			return imageview;
		}

		private void setImageView(IAttachmentEntity attachment,
				ImageView imageview) {
			ImageObserver observer;
			// Resetting to the placeholder before loading keeps a recycled cell from showing the
			// previous image while the new one loads.
			imageview.setImageResource(DEFAULT_PIC);
			if("1".equals(attachment.fileSource)){
				observer = new ImageObserver(attachment.attachmentUrl);
			} else {
				// Grid cells always request the resource URL at size 200, whatever maxWidth the
				// single-image path computed.
				observer = new ImageObserver(attachment.getResourceId(),OpenImageHelper.getUrl(attachment.resourceId, 200));
			}
			observer.setType(2);
			loader.loadImageWithFile(observer, imageview, mGridview);
		}
	}
}
