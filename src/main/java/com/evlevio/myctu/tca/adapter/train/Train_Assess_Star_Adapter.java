/*
 * A ListView adapter for five-star rows with two modes picked by the source string. With
 * "TrainAssessItemDetailFragment" it shows a read-only summary in which row n lights 5−n stars
 * next to a head count taken from data; any other source shows one tappable AssessEntity per row.
 * A tap stores the zero-based star index for that position in selectedStars, redraws the stars and
 * level text, and reports score index+1 with the entry's numeric id to AssessResultCallback.
 * getView reuses convertView through its tagged ViewHolder, and subclasses change only the
 * inflated layout through getConverView.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.AssessEntity;
import com.evlevio.myctu.tca.ui.fragment.TrainAssessFragment;

import java.util.List;

/**
 * <P>培训评估 - 星级选择Adapter</P>
 */
public class Train_Assess_Star_Adapter extends BaseAdapter {
    /**
     * Labels indexed by zero-based star index, from worst to best.
     */
    public static String[] starLevel = {"非常差", "差", "一般", "好", "非常好"};
    /**
     * Set only by the fragment constructor; if the cast fails it stays null and the failure is
     * logged.
     */
    AssessResultCallback callback;
    private List<Object> data;
    private Context mContext;
    private View view;
    private String source;
    /**
     * −1 means unset; at 0 or above, every row bound in setView is redrawn at this index and
     * reported to the callback.
     */
    private int updateItemIndex = -1;
    /**
     * Star index chosen by the user for each row position.
     */
    private SparseIntArray selectedStars = new SparseIntArray();


    /**
     * Leaves data null, so getCount returns zero.
     */
    public Train_Assess_Star_Adapter() {
    }

    public Train_Assess_Star_Adapter(Context context, TrainAssessFragment fragment, List<Object> data, View view, String source) {
        this.mContext = context;
        this.data = data;
        this.view = view;
        this.source = source;
        try {
            // A fragment that does not implement AssessResultCallback throws ClassCastException
            // here, which the catch below handles.
            callback = (AssessResultCallback) fragment;
        } catch (Exception e) {
            Log.e("TrainAssessFragment", " must interface mITrainListener \r\n" + e.getMessage());
        }
    }

    public Train_Assess_Star_Adapter(Context context, List<Object> data, View view, String source) {
        this.mContext = context;
        this.data = data;
        this.view = view;
        this.source = source;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Hook that subclasses override to swap the row layout; it inflates without a parent.
     */
    public View getConverView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.item_train_assess_star, null);
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = getConverView(mContext);
            holder = new ViewHolder();

            holder.star1 = (ImageView) convertView.findViewById(R.id.train_assess_star1);
            holder.star2 = (ImageView) convertView.findViewById(R.id.train_assess_star2);
            holder.star3 = (ImageView) convertView.findViewById(R.id.train_assess_star3);
            holder.star4 = (ImageView) convertView.findViewById(R.id.train_assess_star4);
            holder.star5 = (ImageView) convertView.findViewById(R.id.train_assess_star5);
            holder.levelTV = (TextView) convertView.findViewById(R.id.train_assess_star_level);
            holder.countTv = (TextView) convertView.findViewById(R.id.train_assess_star_pople_count);

            holder.titleTv = (TextView) convertView.findViewById(R.id.train_assess_star_title);
            holder.spaceTv = convertView.findViewById(R.id.train_assess_star_space);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The source string picks between the read-only summary and the tappable mode.
        if ("TrainAssessItemDetailFragment".equals(source)) {
            holder.levelTV.setVisibility(View.GONE);
            // Has to run before setItemDetailView, because getStars() inside it is what fills the
            // stars array used there; it also clears stars lit on a reused row.
            cleanStar(holder);
            setItemDetailView(holder, position);
        } else {
            holder.levelTV.setVisibility(View.VISIBLE);
            setView(holder, position);
        }
        return convertView;
    }

    private void setItemDetailView(ViewHolder holder, int position) {

        // Row 0 lights five stars and row 4 lights one; at position 5 or above the loop does not
        // run.
        for (int i = 0; i < 5 - position; i++) {
            holder.stars[i].setImageResource(R.drawable.assessment_btn_star_press);
        }
        holder.titleTv.setVisibility(View.GONE);
        holder.countTv.setVisibility(View.VISIBLE);
        // Each data item is printed with "人" after it, so 12 shows as "12人".
        holder.countTv.setText(data.get(position) + "人");
    }

    private void setView(final ViewHolder holder, final int position) {
        // getStars() rebuilds the array, and each star gets its index as id, so a tap reads the
        // star index back from v.getId().
        for (int i = 0; i < holder.getStars().length; i++) {
            holder.stars[i].setId(i);// 用于保存已选中的星数
        }
        holder.titleTv.setVisibility(View.VISIBLE);
        holder.countTv.setVisibility(View.GONE);
        // Only the first row shows the spacer.
        if (position == 0) {
            holder.spaceTv.setVisibility(View.VISIBLE);
        } else {
            holder.spaceTv.setVisibility(View.GONE);
        }
        for (int i = 0; i < holder.getStars().length; i++) {
            holder.stars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any star tap clears this static flag on TrainAssessFragment.
                    TrainAssessFragment.isFirstSelected = false;
                    // The entry id must parse as an integer after trimming, or Integer.valueOf
                    // throws NumberFormatException.
                    String id = ((AssessEntity) data.get(position)).id;
                    // Stored by position so a reused row redraws its own choice when bound again.
                    selectedStars.put(position, v.getId());
                    setStarSelected(holder, v.getId(), Integer.valueOf(id.trim()));
                }
            });
        }
        Log.i("TrainAssessFragment", "评价名称 " + ((AssessEntity) data.get(position)).assessContent);
        holder.titleTv.setText(((AssessEntity) data.get(position)).assessContent);
        cleanStar(holder);
        holder.levelTV.setText("");
        // The default −1 leaves every star normal with empty level text; a stored 2 lights three
        // stars and shows "一般".
        int selected = selectedStars.get(position, -1);
        for (int i = 0; i <= selected && i < holder.stars.length; i++) {
            holder.stars[i].setImageResource(R.drawable.assessment_btn_star_press);
            holder.levelTV.setText(getStarLevel(i));
        }
        // A set updateItemIndex replaces the stored choice and fires the callback for every row
        // bound.
        if (getUpdateItemIndex() >= 0) {
            String id = ((AssessEntity) data.get(position)).id;
            setStarSelected(holder, getUpdateItemIndex(), Integer.valueOf(id.trim()));
        }
    }

    private void setStarSelected(ViewHolder holder, int index, int id) {
        // The score is one-based: index 4 reports 5.
        callback.AssessResult(index + 1, id);
        cleanStar(holder);
        // Stars up to and including index are lit, and the level text ends on the label of the
        // last lit star.
        for (int i = 0; i <= index; i++) {
            holder.stars[i].setImageResource(R.drawable.assessment_btn_star_press);//设置样式
            holder.levelTV.setText(getStarLevel(i));
        }
    }

    /**
     * 选择的星数显示对应的评级
     * 非常差，差，一般，好，非常好
     */
    public static String getStarLevel(int index) {

        String result = "";
        // Indexes past the last label give an empty string.
        if (index < starLevel.length) {
            result = starLevel[index];
        }
        return result;
    }

    private void cleanStar(ViewHolder holder) {
        for (int i = 0; i < holder.getStars().length; i++) {
            holder.stars[i].setImageResource(R.drawable.assessment_btn_star_normal);
        }
    }

    public int getUpdateItemIndex() {
        return updateItemIndex;
    }

    /**
     * Read on every later setView call, so it applies to each row bound after it is set.
     */
    public void setUpdateItemIndex(int updateItemIndex) {
        this.updateItemIndex = updateItemIndex;
    }

    class ViewHolder {
        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;


        public ImageView[] stars;
        public TextView levelTV;
        public TextView countTv;
        public TextView titleTv;
        public View spaceTv;

        /**
         * Rebuilds the array from the five fields on each call; the stars field stays null until
         * the first call.
         */
        public ImageView[] getStars() {
            stars = new ImageView[]{star1, star2, star3, star4, star5};
            return stars;
        }
    }

    public interface AssessResultCallback {
        /**
         * score runs from 1 to 5, and id is the entry id parsed as an integer.
         */
        void AssessResult(int score, int id);
    }
}
