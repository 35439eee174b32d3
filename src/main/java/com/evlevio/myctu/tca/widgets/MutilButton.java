/*
 * Horizontal segmented button row built from an array of labels. init reads optional styled
 * attributes for the left, middle and right backgrounds, a text colour resource and a text size.
 * setButtonData applies them when it rebuilds the row as one equal-weight TextView per label. Each
 * item's tag holds its index. Taps and programmatic calls both go through clearSelectStatus, which
 * marks only the matching item selected and records currentSelectionPosition, and the
 * OnMutilButtonItemClickListener receives the index.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;

import java.util.List;

public class MutilButton extends LinearLayout {

    static final String TAG = MutilButton.class.getSimpleName();

    public MutilButton(Context context) {
        super(context);
        init(context, null);
    }

    public MutilButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * One LayoutParams object shared by every item; setButtonData sets its weight to 1, so items
     * divide the row's width equally.
     */
    LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT);

    int item_left_background = R.drawable.mutilbutton_left;

    int item_middle_background = R.drawable.mutilbutton_middle;

    int item_right_background = R.drawable.mutilbutton_right;

    int item_padding = 10;

    int item_textColor = R.color.mutilbutton_text_color;

    /**
     * 0 means the size attribute was not set, and items keep the size from the MutilButton text
     * appearance.
     */
    int item_textSize = 0;

    List<View> childViews;


    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // With null attrs, as from the one-argument constructor, no attribute has a value and
        // every default above is kept.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MutilButton);

        // Each attribute replaces its default only when it is set in XML.
        if (array.hasValue(R.styleable.MutilButton_mb_leftBackground)) {
            item_left_background = array.getResourceId(
                    R.styleable.MutilButton_mb_leftBackground,
                    R.drawable.mutilbutton_left);
        }

        if (array.hasValue(R.styleable.MutilButton_mb_middleBackground)) {
            item_middle_background = array.getResourceId(
                    R.styleable.MutilButton_mb_middleBackground,
                    R.drawable.mutilbutton_middle);
        }

        if (array.hasValue(R.styleable.MutilButton_mb_rightBackground)) {
            item_right_background = array.getResourceId(
                    R.styleable.MutilButton_mb_rightBackground,
                    R.drawable.mutilbutton_right);
        }

        if (array.hasValue(R.styleable.MutilButton_mb_textColor)) {
            item_textColor = array
                    .getResourceId(R.styleable.MutilButton_mb_textColor, 0);
        }
        // getDimensionPixelSize converts the dimension to whole pixels, which is why
        // createItemView sets the size in COMPLEX_UNIT_PX.
        if (array.hasValue(R.styleable.MutilButton_mb_textSize)) {
            item_textSize = array
                    .getDimensionPixelSize(R.styleable.MutilButton_mb_textSize, 0);
            MBLogUtil.d(TAG, "itemSIze:" + item_textSize);

            MBLogUtil.d(TAG, "itemSIze:"
                    + array.getDimensionPixelSize(R.styleable.MutilButton_mb_textSize, 0));
        }

        // The TypedArray is returned to the system here, so it must not be read after this line.
        array.recycle();
    }

    /**
     * Assigned in init; it has no initializer, so field initialization, which runs before the
     * constructor body, does not overwrite it.
     */
    Context context;

    /**
     * Replaces all items, and a null array leaves the row empty. A single label gets none of the
     * three backgrounds and no selection. With two or more labels, the first gets the left
     * background, the last the right and the rest the middle, and index 0 is selected. Example:
     * three labels get left, middle, right; two get left and right. An empty array adds no items,
     * so selecting 0 finds nothing.
     */
    public void setButtonData(String[] array) {
        removeAllViews();
        setOrientation(HORIZONTAL);
        if (array == null) {

        } else {
            final int size = array.length;
            params.weight = 1;
            if (size == 1) {
                addView(createItemView(array[0], 0));
            } else {
                for (int i = 0; i < size; i++) {
                    View view = createItemView(array[i], i);
                    if (i == 0) {
                        view.setBackgroundResource(item_left_background);
                    } else if (i == size - 1) {
                        view.setBackgroundResource(item_right_background);
                    } else {
                        view.setBackgroundResource(item_middle_background);
                    }
                    addView(view);
                }
                setSeltectPostion(0);
            }
        }
    }

    /**
     * Changes the selection without notifying the click listener, unlike setOnClickPosition.
     */
    public void setSeltectPostion(int postion) {
        this.clearSelectStatus(postion);

    }

    /**
     * The tag is the index that the click handler and clearSelectStatus read back. The colour set
     * after the text appearance overrides that style's colour, and loading it as a ColorStateList
     * lets a selector resource colour selected items differently.
     */
    private View createItemView(String str, int position) {
        TextView view = new TextView(context);
        view.setTextAppearance(context, R.style.MutilButton);
        view.setLayoutParams(params);
        view.setText(str);
        view.setGravity(Gravity.CENTER);
        view.setTag(position);
        view.setOnClickListener(mutilButtonListener);
        view.setTextColor(this.getContext().getResources().getColorStateList(item_textColor));
        if (item_textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_textSize);
        }
        return view;
    }

    private View.OnClickListener mutilButtonListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tap updates the selection first and then notifies the listener, so
            // getCurrentSelectionPosition already returns the new index inside the callback.
            int tag = (Integer) v.getTag();
            clearSelectStatus(tag);
            if (onMutilButtonItemClickListener != null) {
                onMutilButtonItemClickListener.onClick(tag);
            }
        }
    };

    public void onSelectPosition(int position) {
        this.clearSelectStatus(position);
    }

    /**
     * Index last marked selected: 0 before any selection, and unchanged when a requested index
     * matches no item.
     */
    private int currentSelectionPosition = 0;

    /**
     * Marks the child whose tag equals the argument as selected and clears all others. If no child
     * matches, every item ends up unselected and currentSelectionPosition keeps its old value.
     */
    private void clearSelectStatus(int tag) {
        final int size = this.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = getChildAt(i);
            if ((Integer) view.getTag() == tag) {
                view.setSelected(true);
                currentSelectionPosition = tag;
            } else {
                view.setSelected(false);
            }
        }
    }

    public int getCurrentSelectionPosition() {
        return currentSelectionPosition;
    }

    /**
     * Indices outside 0 to childCount - 1 are ignored. Unlike a tap, the listener runs before the
     * selection changes, so getCurrentSelectionPosition inside the callback still returns the
     * previous index.
     */
    public void setOnClickPosition(int position) {
        if (position >= 0 && position < this.getChildCount()) {
            if (onMutilButtonItemClickListener != null) {
                onMutilButtonItemClickListener.onClick(position);
            }
            onSelectPosition(position);
        }
    }

    public interface OnMutilButtonItemClickListener {
        void onClick(int position);
    }

    OnMutilButtonItemClickListener onMutilButtonItemClickListener;

    public void setOnMutilButtonItemClickListener(
            OnMutilButtonItemClickListener onMutilButtonItemClickListener) {
        this.onMutilButtonItemClickListener = onMutilButtonItemClickListener;
    }

}
