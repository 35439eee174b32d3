/*
 * Binds a list of assessment entries into rows, each with a type title, content text and five
 * tappable stars. A star tap stores the chosen count in the ratings map under its entry, shows the
 * level label and leaves the star drawing to TrainAssessFragment.setStarSelected. Binding reads
 * the same map back, so a row shows the count chosen for its entry earlier. Row taps go to an
 * optional listener registered through setOnItemClickListener.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.AssessEntity;
import com.evlevio.myctu.tca.ui.fragment.TrainAssessFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <P>培训评估课程评估Adapter</P>
 */
public class Train_Asses_Course_Adapter extends RecyclerView.Adapter<CourseViewHolder> {

    /**
     * Shared with the caller and indexed by adapter position, both in the star click handler and
     * in onBindViewHolder.
     */
    List<AssessEntity> data;
    Context mContext;
    OnItemClickListener itemClickListener;
    // Star count chosen for each entry, keyed by the entry so removals do not shift it.
    Map<AssessEntity, Integer> ratings = new HashMap<AssessEntity, Integer>();

    public Train_Asses_Course_Adapter(Context mContext, List<AssessEntity> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_course_asses, parent, false);
        final CourseViewHolder holder = new CourseViewHolder(convertView);
        // Each row keeps its own holder so star views never carry another row's state.
        holder.setIsRecyclable(false);
        holder.content = (TextView) convertView.findViewById(R.id.tv_content);
        holder.title = (TextView) convertView.findViewById(R.id.tv_title);
        holder.starLevel = (TextView) convertView.findViewById(R.id.tv_star_level);
        // The five stars in fixed order; each one's index in this array becomes its view id in the
        // loop below.
        holder.imgs = new ImageView[5];
        holder.imgs[0] = (ImageView) convertView.findViewById(R.id.train_assess_star1);
        holder.imgs[1] = (ImageView) convertView.findViewById(R.id.train_assess_star2);
        holder.imgs[2] = (ImageView) convertView.findViewById(R.id.train_assess_star3);
        holder.imgs[3] = (ImageView) convertView.findViewById(R.id.train_assess_star4);
        holder.imgs[4] = (ImageView) convertView.findViewById(R.id.train_assess_star5);
        for (int i = 0; i < holder.imgs.length; i++) {
            // setId(i) replaces the layout id, so v.getId() in the handler is the zero-based star
            // index; tapping the third star gives id 2 and a stored count of 3.
            holder.imgs[i].setId(i);// 用于保存已选中的星数
            holder.imgs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.starLevel.setVisibility(View.VISIBLE);
                    holder.starLevel.setTag(v.getId() + 1); //这里的tag保存的是选中的星数
                    // The live adapter position is read at tap time instead of the one captured at
                    // creation; it is NO_POSITION while the row is detached, and then nothing is
                    // stored but the stars are still redrawn.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        ratings.put(data.get(pos), v.getId() + 1);
                    }
                    // setStarSelected takes the zero-based index, not the count kept in the tag
                    // and map.
                    TrainAssessFragment.setStarSelected(holder.imgs, v.getId(), holder.starLevel);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final CourseViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, holder, position);
                }
            }
        });
        AssessEntity entity = data.get(position);
        holder.content.setText(entity.assessTitle);
        // A stored count of 4 is passed on as index 3; entries never rated leave the stars as
        // inflated.
        Integer rating = ratings.get(entity);
        if (rating != null) {
            holder.starLevel.setVisibility(View.VISIBLE);
            holder.starLevel.setTag(rating);
            TrainAssessFragment.setStarSelected(holder.imgs, rating - 1, holder.starLevel);
        }
        // Type "3" gives the live-assessment title, and any other value, null included, gives the
        // course-assessment title.
        if ("3".equals(entity.type)) {
            holder.title.setText("直播评估");
        } else {
            holder.title.setText("课程评估");
        }
    }


    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return data == null ? 0 : data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CourseViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
