/*
 * Fetches the certificate state of the current class and period and shows either the certificate
 * image or a description of that state. obtainNetData takes the training from OnlineHomeActivity
 * once, requests the certificate and passes the parsed entity to bundleData, which picks one of
 * three layouts. Any failure, including a parse error, ends in the reload view, and reStartLoad
 * answers that view by requesting again.
 */
package com.evlevio.myctu.tca.ui.train.online;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.train.CertificateEntity;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.ui.base.BaseUIFragment;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

public class CertificateFragment extends BaseUIFragment {

    private View mBaseView;

    private ImageView certificateImg;
    private TextView descriptionTv;

    private ITrainEntity trainEntity;

    @Override
    protected void addLayout(LayoutInflater inflater, LinearLayout container) {
        // Inflated without a root, so the layout's own root params are dropped and explicit
        // fill-parent params are given below.
        mBaseView = inflater.inflate(R.layout.fragment_online_certificate, null);
        container.addView(mBaseView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    public void init() {
        certificateImg = (ImageView) mBaseView.findViewById(R.id.fragment_certificate_icon);
        descriptionTv = (TextView) mBaseView.findViewById(R.id.fragment_certificate_descriptionTv);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        obtainNetData();
    }

    @Override
    public void obtainNetData() {
        showLoading();
        // The training is read from the home activity only on the first load; reloads reuse it.
        if (trainEntity == null) {
            trainEntity = OnlineHomeActivity.getTrainInfo();
        }
        TrainOnlineApi trainOnlineApi = new TrainOnlineApi();
        trainOnlineApi.certificatefind(context, trainEntity.class_id, trainEntity.period_id, getUserId(),
                new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply reply) {
                super.onSuccess(reply);
                // Main content is shown before parsing; if parsing throws, onFailure then replaces
                // it with the reload view.
                showMainContent();
                try {
                    CertificateEntity entity = reply
                            .getPayload(CertificateEntity.class);
                    bundleData(entity);
                } catch (Exception e) {
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                super.onFailure(result_code, t);
                MyLogUtil.e(TAG1, "" + result_code, t);
                showReload();
            }
        });
    }

    @Override
    public void reStartLoad() {
        obtainNetData();
    }

    /**
     * There are three cases. A certificate that is enabled with status "1" shows the image and
     * hides the description and the title. An enabled certificate with any other status shows the
     * description and the title. A certificate that is not enabled sets the title text, hides
     * ll_hint and shows the description. A null entity changes nothing.
     */
    private void bundleData(CertificateEntity entity) {
        if (entity != null) {
            //设置 是否 开启证书
            TextView title = (TextView) findViewById(R.id.title_certificate_descriptionTv);
            if (entity.isCertificate) {
                    // 如果不是成功获取证书将提示信息显示
                if (TextUtils.equals("1", entity.status)) {
                    // The image address is a fixed prefix followed by resId.
                    setImageView(("http://proxy.resource.learn.example/player/img/original/" + entity.resId), certificateImg);
                      mBaseView.findViewById(R.id.fragment_certificate_descriptionLayout).setVisibility(View.GONE);
                      title.setVisibility(View.GONE);
                } else {
                    mBaseView.findViewById(R.id.fragment_certificate_descriptionLayout).setVisibility(View.VISIBLE);
                      descriptionTv.setText(entity.getDescription());
                      title.setVisibility(View.VISIBLE);
                  }
            } else {
                title.setText("当前批次未开启证书");
                mBaseView.findViewById(R.id.ll_hint).setVisibility(View.GONE);
                mBaseView.findViewById(R.id.fragment_certificate_descriptionLayout).setVisibility(View.VISIBLE);
                descriptionTv.setText(entity.getDescription());
                title.setVisibility(View.VISIBLE);
            }
        }

    }

    private void setImageView(String resId, ImageView img) {
        // The default background is set first, so the view never keeps an older image while the
        // new one loads. Because the caller adds a fixed prefix, the string reaching the check
        // below is never empty.
        img.setImageResource(R.drawable.pic_default_bg);
        if (!TextUtils.isEmpty(resId)) {
            AsyncImageLoaderManager load = new AsyncImageLoaderManager(context);
            ITcaHeadImage info = new ITcaHeadImage(resId);
            load.loadImageWithFile(info, img, mBaseView);
        }
    }

}
