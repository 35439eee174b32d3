/*
 * Shows the details of a user's station pickup request and offers an update button. init takes the
 * station entity and train id from parentFragment, initView binds the views, and initData calls
 * setView to build the key/value rows and the status area. A click opens the edit screen through
 * SMTrainPick with request code RE_PICK_UPDATE_EDIT.
 */
package com.evlevio.myctu.tca.ui.train.pick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.StationEntity;
import com.evlevio.myctu.tca.ui.manager.SMTrainPick;

public class PickDetailFragment extends PickFragment {

    /**
     * Builds the fragment with the train id stored in its arguments under "intent_circle_id".
     */
    public static PickDetailFragment createPickDetailFragment(String trainid) {
        PickDetailFragment fragment = new PickDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("intent_circle_id", trainid);
        fragment.setArguments(bundle);
        return fragment;
    }

    StationEntity pickStation;

    String trainId;

    @Override
    public void init() {
        super.init();
        pickStation = parentFragment.getPickStation();
        trainId = parentFragment.getTrainIdWithPick();
        // The train id is copied onto the station so that the edit screen receives it together
        // with the other fields.
        if (pickStation != null) {
            pickStation.setTrainId(trainId);
        }
    }

    LinearLayout topArea;
    LinearLayout middleArea;
    Button updateBtn;

    TextView pick_contact;
    TextView pick_time;
    TextView pick_title;

    View pick_car;

    @Override
    public void initView() {

        topArea = (LinearLayout) findViewById(R.id.area_top);
        middleArea = (LinearLayout) findViewById(R.id.area_middle);
        updateBtn = (Button) findViewById(R.id.updateBtn);
        updateBtn.setOnClickListener(this);

        pick_contact = (TextView) findViewById(R.id.pick_contact);
        pick_time = (TextView) findViewById(R.id.pick_time);
        pick_title = (TextView) findViewById(R.id.pick_title);
        pick_car = findViewById(R.id.pick_car);
    }

    /**
     * Only updateBtn registers this listener in this class, so a click opens the edit screen after
     * the base handling.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        toUpdateEditUi();
    }

    public void toUpdateEditUi() {
        SMTrainPick.toPickEditUi(parentFragment, TrainPickFragment.RE_PICK_UPDATE_EDIT, pickStation);
    }

    @Override
    public void initData() {
        setView();
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.train_pick_detail_ui);
    }

    /**
     * Both areas are cleared first, so calling this again does not duplicate rows. pickStation
     * must be non-null here.
     */
    void setView() {
        topArea.removeAllViews();
        middleArea.removeAllViews();

        // The trailing spaces put a gap between the name and the phone number. The row's tag gives
        // access to its key view for the darker colour.
        View topItemView = createAreaItemView(pickStation.getUserName() + "   ", pickStation.getTelephone());
        AreaItemView areaItem = (AreaItemView) topItemView.getTag();
        areaItem.keyTV.setTextColor(getResources().getColor(R.color.base_gray_dark));
        topArea.addView(topItemView);

        View arriveDate = createAreaItemView("到达日期：", pickStation.getArriveDate());
        middleArea.addView(arriveDate);

        middleArea.addView(createLineView());

        View arriveTime = createAreaItemView("到达时间：", pickStation.getArriveTime());
        middleArea.addView(arriveTime);

        middleArea.addView(createLineView());

        View traffic = createAreaItemView("交通工具：", pickStation.getTrafficName());
        middleArea.addView(traffic);

        middleArea.addView(createLineView());

        View whatcar = createAreaItemView("车次/航班：", pickStation.getWhatcar());
        middleArea.addView(whatcar);

        middleArea.addView(createLineView());

        View whatstation = createAreaItemView("车站/机场(请手动填写航站楼信息)：", pickStation.getWhatStation());
        middleArea.addView(whatstation);

        middleArea.addView(createLineView());

        View remark = createAreaItemView("备注：", pickStation.getRemark());
        middleArea.addView(remark);


        // Status "2" shows the dispatching message with the accept time, the contact and the car
        // view. Every other value shows the waiting message and hides those three views.
        if (pickStation.getStatus().equals("2")) {
            pick_title.setText("已收到您的接站信息，车辆调度中");
            pick_time.setVisibility(View.VISIBLE);
            pick_contact.setVisibility(View.VISIBLE);
            pick_car.setVisibility(View.VISIBLE);

            pick_time.setText("受理时间：" + pickStation.getAcceptTime());
            pick_contact.setText("接送站联系人：" + pickStation.getContactName() + " " + pickStation.getContactTel());
        } else {
            pick_title.setText("已收到您的接站信息，等待受理中");
            pick_time.setVisibility(View.GONE);
            pick_contact.setVisibility(View.GONE);
            pick_car.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates one key/value row and stores its holder as the tag, so callers can restyle a row
     * after it is created.
     */
    View createAreaItemView(String key, String value) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.train_pick_detail_item, null);
        AreaItemView itemView = new AreaItemView();
        itemView.keyTV = (TextView) contentView.findViewById(R.id.key);
        itemView.valueTV = (TextView) contentView.findViewById(R.id.value);

        itemView.keyTV.setText(key);
        itemView.valueTV.setText(value);

        contentView.setTag(itemView);
        return contentView;
    }

    View createLineView() {
        View view = new View(context);
        view.setBackgroundColor(getResources().getColor(R.color.listview_line_color));
        // The width matches the parent and the height is a fixed 1 pixel, since the raw int is
        // taken as pixels.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    class AreaItemView {
        ImageView icon;
        TextView keyTV;
        TextView valueTV;
    }

}
