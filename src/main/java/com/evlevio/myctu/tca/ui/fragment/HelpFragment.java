/*
 * One page of a four-image user guide, chosen by position. newInstance writes the position into
 * the arguments, and also whether a close listener was given. onCreateView reads both back, so a
 * fragment the system recreates from its arguments still shows the right image. Only the last page
 * reacts to a tap, and it does so by calling the close listener.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlevio.myctu.tca.R;


/**
 * 用户引导Fragment
 */
public class HelpFragment extends Fragment {
    private int[] imgId = new int[] {
            R.drawable.help_pic1,
            R.drawable.help_pic2,
            R.drawable.help_pic3,
            R.drawable.help_pic4
    };
    private ImageView img;

    int position = 0;

    private static final String ARG_POSITION = "position";
    private static final String ARG_HAS_LISTENER = "has_listener";

    /**
     * @param position 当前介绍页面位置
     */
    public static HelpFragment newInstance(int position) {
        HelpFragment fragment = new HelpFragment();
        fragment.position = position;
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }


    public interface OnHelpfragmentCloseListener {
        void onClose();
    }

    // 关闭引导页面的事件回调接口
    OnHelpfragmentCloseListener listener;

    /**
     * @param position 当前介绍页面位置
     * @param listener 关闭引导页面的事件回调接口
     */
    public static HelpFragment newInstance(int position, OnHelpfragmentCloseListener listener) {
        HelpFragment fragment = new HelpFragment();
        fragment.position = position;
        // The listener is kept only in this field and is lost if the fragment is recreated. The
        // boolean argument records that one was expected.
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_HAS_LISTENER, listener != null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt(ARG_POSITION, position);
            // After recreation the field is null but the flag is true, so the listener is looked
            // up again: the parent fragment first, then the activity. If neither implements the
            // interface, a tap on the last page does nothing.
            if (listener == null && args.getBoolean(ARG_HAS_LISTENER, false)) {
                if (getParentFragment() instanceof OnHelpfragmentCloseListener) {
                    listener = (OnHelpfragmentCloseListener) getParentFragment();
                } else if (getActivity() instanceof OnHelpfragmentCloseListener) {
                    listener = (OnHelpfragmentCloseListener) getActivity();
                }
            }
        }
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        img = (ImageView) view.findViewById(R.id.guide_img);
        // Positions past the array get no image; position 4 or more leaves the ImageView empty.
        if (position < imgId.length) {
            img.setImageResource(imgId[position]);
        }

        // With four images only position 3 satisfies this, so only the last page closes the guide
        // on tap.
        if ((position + 1) == imgId.length) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
        }
        return view;
    }
}
