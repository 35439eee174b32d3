/*
 * Inflates a layout holding two alternative panels, one for an empty result with a text and an
 * image and one for a lost network with a reload button, and switches between them. Both
 * constructors go through init(Context), which caches the child views and then wires the button so
 * that a click calls the listener set by setOnReloadListener.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;

/**
 * 无数据 / 无网络时显示的界面
 */
public class NoDataShowView extends LinearLayout {

    private Context mcontext;
    private ImageView nodataImage;
    private TextView nodatatxt;
    private View view_nodata;
    private View view_nowifi;
    /**
     * Read only at click time, so it may be set or replaced after the view is built; while it is
     * null, clicks on the reload button do nothing.
     */
    OnReloadListener onReLoadListener;

    Button nowifi_loadingBtn;

    public NoDataShowView(Context context) {
        super(context);
        mcontext = context;
        init(mcontext);
    }

    public NoDataShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mcontext = context;
        init(mcontext);
    }

    public void init(Context context) {
        // Inflating with this view as the root attaches the layout's children directly to this
        // LinearLayout, so findViewById on the returned view searches them.
        View localView = LayoutInflater.from(context).inflate(R.layout.layout_nodata, this);
        nodatatxt = ((TextView) localView.findViewById(R.id.data_no_view));// 没有数据,显示的文字
        nodataImage = ((ImageView) localView.findViewById(R.id.data_no_image));// 没有数据,显示的图片
        view_nowifi = localView.findViewById(R.id.nodata_nonetwork);
        nowifi_loadingBtn = ((Button) localView.findViewById(R.id.nowifi_send));
        view_nodata = localView.findViewById(R.id.nodata_nodata);

        // Must run after the lookups above, because the private init attaches the listener to
        // nowifi_loadingBtn.
        init();
    }

    private void init() {
        /**
         * 没有网络,点击重新加载
         */
        nowifi_loadingBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onReLoadListener != null)
                    onReLoadListener.reStartLoad();
            }
        });
    }

    /**
     * 设置无数据时显示的图片
     * @param resid 图片资源id
     */
    public void setResId(int resid) {
        nodataImage.setImageResource(resid);
    }

    /**
     * 无网络的界面
     */
    public void showNoWifiView() {

        // The two panels are kept mutually exclusive: each show method makes one VISIBLE and the
        // other GONE.
        view_nowifi.setVisibility(View.VISIBLE);
        view_nodata.setVisibility(View.GONE);
    }
    
    
    /**
     * 无数据显示界面
     * @param message 显示的文字
     */
    public void showNoDataMessage(String message){
        // Only the text changes here; the image keeps whatever setResId last set, or the layout's
        // default.
        nodatatxt.setText(message);
        view_nowifi.setVisibility(View.GONE);
        view_nodata.setVisibility(View.VISIBLE);
    }


    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReLoadListener = onReloadListener;
    }

    public interface OnReloadListener {
        void reStartLoad();
    }
}
