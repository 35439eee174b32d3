/*
 * RecyclerView adapter that shows attachment thumbnails for TrainPhotoActivity. Each bind starts
 * an async image load, shows a placeholder and spinner until the bitmap arrives, and dims every
 * item except the activity's current position. Taps go to an optional OnItemClickLitener.
 */
package com.evlevio.myctu.tca.ui.train;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.ImageLoadCallBack;

import java.util.Map;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * loadBitmap looks entries up by adapter position, so the keys are expected to run from 0 to
     * size-1.
     */
    private Map<Integer, IAttachmentEntity> attachmenturlMap;
    private AsyncImageLoaderManager loader;
    private TrainPhotoActivity activity;
    private OnItemClickLitener mOnItemClickLitener;


    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public GalleryAdapter(Context context, Map<Integer, IAttachmentEntity> datas, AsyncImageLoaderManager loader) {
        mInflater = LayoutInflater.from(context);
        this.attachmenturlMap = datas;
        this.loader = loader;
        // The cast throws ClassCastException unless the context is a TrainPhotoActivity, which
        // loadBitmap uses to read the current position.
        activity = (TrainPhotoActivity) context;
    }

    @Override
    public int getItemCount() {
        // A null map counts as empty, so nothing is bound.
        return attachmenturlMap == null ? 0 : attachmenturlMap.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(
                R.layout.item_train_photo_recyclerview, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view
                .findViewById(R.id.id_index_gallery_item_image);
        viewHolder.progress = (ProgressBar) view.findViewById(R.id.id_index_gallery_item_inProgress);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        loadBitmap(viewHolder, i);
        // The listener is read at bind time, so setting it later only affects rows bound after
        // that.
        if (mOnItemClickLitener != null) {

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Reports the position captured when the row was bound.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mTxt;
        ProgressBar progress;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }


    @SuppressLint("NewApi")
    private void loadBitmap(final ViewHolder holder, final int index) {
        // The current item is drawn fully opaque and the others at 40% alpha, which highlights the
        // selection.
        if (index == activity.getCurrentPosition()) {
            holder.mImg.setAlpha(1.0f);
        } else {
            holder.mImg.setAlpha(0.4f);
        }
        IAttachmentEntity attachment = attachmenturlMap.get(index);
        final ImageObserver observer = new ImageObserver(attachment.getResourceId(), attachment.getAttachmentUrl());
        observer.setType(2);
        // The tag records which index this recycled holder now shows. The callback below checks it
        // so that a late image for an old index is dropped.
        holder.mImg.setTag(index);
        Bitmap bitmap = loader.loadImageWithFile(observer, new ImageLoadCallBack() {

            @Override
            public void imageLoaded(ImageObserver observer) {
                // The index is boxed so that equals compares it with the Integer tag by value.
                if (!Integer.valueOf(index).equals(holder.mImg.getTag())) {
                    return;
                }
                holder.mImg.setImageBitmap(observer.getBitmap());
                holder.progress.setVisibility(View.GONE);
            }
        });
        // A non-null return means the bitmap is available right away. Null means the callback will
        // deliver it later, so the placeholder and spinner are shown until then.
        if (bitmap != null) {
            holder.mImg.setImageBitmap(bitmap);
            holder.progress.setVisibility(View.GONE);
        } else {
            holder.mImg.setImageResource(R.drawable.picture_icon_picdefault);
            holder.progress.setVisibility(View.VISIBLE);

        }

    }


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
