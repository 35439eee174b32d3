/*
 * Renders one page of InfoFragment's header pager: page 0 shows a title with its completion
 * percentage, and page 1 shows a scrollable HTML description. newInstance copies the text from
 * either a task-info reply or a train entity into plain fields and stores only the page index in
 * the arguments. onCreate reads that index back. setData fills the views, either from
 * onActivityCreated or from updateData.
 */
package com.evlevio.myctu.tca.ui.train.online;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineTaskInfoEntity;

/**
 * InfoFragment的toptitle
 */
public class InfoTopTitleFragment extends Fragment {

    private static final String FLAG_POSITION = "flag-position";
    /**
     * Progress is cut to an int before it becomes text, so 87.9 shows as 87. Any other entity type
     * leaves all three strings empty. Only the position lives in the arguments, so a fragment
     * rebuilt from saved state starts with empty text.
     */
    public static InfoTopTitleFragment newInstance(Object entity, int position) {
        InfoTopTitleFragment fragment = new InfoTopTitleFragment();
        Bundle args = new Bundle();
        args.putInt(FLAG_POSITION, position);
        fragment.setArguments(args);
        if (entity instanceof MJTrainOnlineTaskInfoEntity) {
            MJTrainOnlineTaskInfoEntity trainTaskEntity = (MJTrainOnlineTaskInfoEntity) entity;
            fragment.title = trainTaskEntity.name;
            fragment.progress = String.valueOf((int)trainTaskEntity.progress);
            fragment.description = trainTaskEntity.description;
        } else if (entity instanceof ITrainEntity) {
            ITrainEntity trainEntity = (ITrainEntity) entity;
            fragment.title = trainEntity.class_name;
            fragment.progress = String.valueOf((int)trainEntity.progress);
            // A train entity has no description, so page 1 stays blank for it.
            fragment.description = "";
        }

        return fragment;
    }

    private String title = "";
    private String progress = "";
    private String description = "";
    private int position = 0;

    TextView titleTv;
    TextView progressTv;
    TextView descTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(FLAG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_top, container, false);
        titleTv = (TextView) view.findViewById(R.id.fragment_info_top_titleTv);
        progressTv = (TextView) view.findViewById(R.id.fragment_info_top_progressTv);
        descTv= (TextView) view.findViewById(R.id.fragment_info_top_descTv);
        descTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Page 1 hides the title and progress as soon as its view exists; setData repeats this
        // when it fills the views.
        if (position == 1) {
            titleTv.setVisibility(View.GONE);
            progressTv.setVisibility(View.GONE);
            descTv.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setData();
    }

    /**
     * setData writes to the views, so this must only be called after onCreateView has run.
     */
    public void updateData(MJTrainOnlineTaskInfoEntity entity) {
        title = entity.name;
        progress = String.valueOf((int)entity.progress);
        description = entity.description;
        setData();
    }

    /**
     * A null title or description becomes an empty string before use. Progress 45 renders as
     * 已完成：45%, where %% in the format string produces a literal percent sign.
     */
    public void setData() {
        title = title == null ? "" : title;
        description = description == null ? "" : description;
        if (position == 1) {
            titleTv.setVisibility(View.GONE);
            progressTv.setVisibility(View.GONE);
            descTv.setVisibility(View.VISIBLE);
            descTv.setText(Html.fromHtml(description));
        } else {
            titleTv.setVisibility(View.VISIBLE);
            progressTv.setVisibility(View.VISIBLE);
            descTv.setVisibility(View.GONE);
            titleTv.setText(title);
            progressTv.setText(String.format("已完成：%s%%", progress));
        }
    }

}
