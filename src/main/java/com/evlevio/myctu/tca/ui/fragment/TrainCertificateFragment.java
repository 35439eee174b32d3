/*
 * Fetches the current account's certificate for the current training and shows its image or a
 * status message. The account id comes from MyctuAccountManager and the training id from the
 * host's main entity, obtained through mITrainListener. A successful reply is parsed into
 * certificateEntity. setCertificateView then either loads the image when the grant flag equals "1"
 * or shows why there is none. Tapping the image opens a large view of the certificate image path,
 * but only once an entity has been received. All status text appears in the NoDataShowView
 * tv_message.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITcaLargetImage;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJCertificateEntity;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.TrainFragment;
import com.evlevio.myctu.tca.ui.train.TrainMenuView;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.ImageLoadCallBack;

/**
 * 获取证书
 */
public class TrainCertificateFragment extends TrainFragment {

	/**
	 * Grant flag values compared with the entity's isGrant field. Only "1" counts as granted.
	 */
	public static final String CERTIFICATE_YES = "1";
	public static final String CERTIFICATE_NO = "0";
	ImageView img_certificate;
	private NoDataShowView tv_message;
	/**
	 * Assigned only by a successful reply and null until then, which the click handler relies on.
	 */
	MJCertificateEntity certificateEntity;//证书对象

	@Override
	public int getTagId() {
		return TrainMenuView.TYPE_CERTIFICATE;
	}
	
	@Override
	protected void setLayout(Bundle savedInstanceState) {
		 setLayoutId(R.layout.ui_fragment_train_main_certificate);
	}

	@Override
	public void init() {
	}

	@Override
	public void initView() {
		img_certificate = (ImageView) view.findViewById(R.id.certificate_img);
		tv_message = (NoDataShowView) view.findViewById(R.id.certificate_text);
		img_certificate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before any certificate arrives, a tap does nothing.
				if (certificateEntity != null) {
					CommonMethod.seeLagertPicture(context, new ITcaLargetImage(certificateEntity.certImgPath));
				}
			}
		});
	}

	@Override
	public void initHandleMessage() {
		
	}

	@Override
	public void initData() {
		obtainNetData();
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void obtainNetData() {
		// The training id comes from the host's main entity, so the listener must already be
		// attached when data is requested.
		ITrainEntity trainMainEntity = mITrainListener.obtainTrainMainEntity();
		new TrainApi().getTrainCertificate(context,
				MyctuAccountManager.getInstance(context).getCurrentAccountId(),
				trainMainEntity.getTrainID(), new MBMessageReply.MessageCallback() {
			@Override
			public void onMessage(MBMessageReply message) {
				try {
					// A reply whose success check fails and a parsing exception both show "加载失败".
					// A transport failure shows the longer retry message instead.
					if (MBMessageReply.isSuccess(message)) {
						certificateEntity = message.getPayload(MJCertificateEntity.class);
						setCertificateView();
					}else{
						tv_message.showNoDataMessage("加载失败");
					}
				} catch (Exception e) {
					tv_message.showNoDataMessage("加载失败");
					MyLogUtil.e(TAG1, "", e);
				}
			}
			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG1, "", t);
				tv_message.showNoDataMessage("数据加载错误，请稍后重试");
			}
		});
	}

	private void setCertificateView() {
		try {
			if (certificateEntity != null) {
				// Any value other than "1", including "0", shows the no-data icon with the
				// not-yet-issued message.
				if (certificateEntity.isGrant.equals(CERTIFICATE_YES)) {
					setCertificateImg(certificateEntity.certImgPath);
					tv_message.setVisibility(View.GONE);
				} else {
					tv_message.setResId(R.drawable.nodata_icon);
					showNoDataView("还没有发放证书");
				}
			} else {
				// A successful reply with no payload is treated as a load error.
				showNoDataView("数据加载错误，请稍后重试");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setCertificateImg(String imgPath) {
		AsyncImageLoaderManager imageLoader = new AsyncImageLoaderManager(context);
		// The bitmap can come back directly or through the callback. Both paths set the image and
		// hide the message. A null direct result shows the default background until the callback
		// supplies a bitmap.
		Bitmap bm = imageLoader.loadImageWithFile("", imgPath, new ImageLoadCallBack() {
			@Override
			public void imageLoaded(String imageUrl, Bitmap bitmap) {
				// A null bitmap in the callback leaves the default background in place.
				if (bitmap != null) {
					img_certificate.setImageBitmap(bitmap);
					tv_message.setVisibility(View.GONE);
				}
			}
		});
		if (bm != null) {
			img_certificate.setImageBitmap(bm);
			tv_message.setVisibility(View.GONE);
		} else {
			img_certificate.setImageResource(R.drawable.pic_default_bg);
		}
	}

	@Override
	protected void showNoDataView(String msg) {
		// The message view is made visible first because setCertificateImg may have hidden it.
		tv_message.setVisibility(View.VISIBLE);
		tv_message.showNoDataMessage(msg);
	}
	
	@Override
	protected void showNoWifiView() {
		// The no-network view uses the same message widget, made visible in the same way.
		tv_message.setVisibility(View.VISIBLE);
		tv_message.showNoWifiView();
	}
}
