/*
 * Shows a summary card for one training from an ITrainExtraInfoEntity and opens
 * TrainExtraInfoActivity for that training when the card is tapped. setView can be called before
 * the fragment has a view: it stores the entity and returns. onActivityCreated then binds the
 * views and calls initData, which applies the stored entity. Each setView call that has a view
 * runs initView again, so views, colours, the address icon and the click listener are set up again
 * before the text is filled in.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITrainExtraInfoEntity;
import com.evlevio.myctu.tca.ui.train.TrainExtraInfoActivity;

public class TrainMainFragment extends Fragment {
	
	private String TAG = "TrainMainFragment";
	
	/**
	 * Sent as the "intent_train_id" extra; it stays empty until setView receives a non-null entity
	 * while the view exists.
	 */
	private String trainId = "";
	private TextView postNameTv;
	private ImageView trainIcon;
	private TextView trainNameTv;
	private TextView trainStartDateTv;
	private TextView trainEndDateTv;
	private TextView trainAddressTv;
	private TextView timeDayTv;
	private TextView applyEndTimeTv;
	private TextView signTimeTv;
	private TextView contact_phoneTv;
	private TextView contact_nameTv;
	
	/**
	 * Keeps the last entity passed to setView, even one that arrived before the view existed, so
	 * that initData can show it later.
	 */
	private ITrainExtraInfoEntity trainInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ui_fragment_train_main, container,false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must come first, because setView writes into the view fields that initView
		// binds.
		initView(getView());
		initData();
	}
	
	public void initView(View view){
		postNameTv = (TextView)view.findViewById(R.id.train_main_postnameTv);
		trainIcon = (ImageView)view.findViewById(R.id.train_main_icon1);
		trainNameTv = (TextView)view.findViewById(R.id.train_main_train_nameTv);
		trainStartDateTv = (TextView)view.findViewById(R.id.train_main_train_start_timeTv);
		trainEndDateTv = (TextView)view.findViewById(R.id.train_main_train_end_timeTv);
		trainAddressTv = (TextView)view.findViewById(R.id.train_main_train_addressTv);
		Drawable d = getResources().getDrawable(R.drawable.course_icon_address_white);
		// setCompoundDrawables draws with the drawable's own bounds, so without these explicit 26
		// by 38 bounds the address icon would not get a size.
		d.setBounds(0, 0, 26, 38);
		trainAddressTv.setCompoundDrawables(d,null, null, null);
		timeDayTv = (TextView)view.findViewById(R.id.train_main_train_dayTv);
		applyEndTimeTv = (TextView)view.findViewById(R.id.train_main_end_timeTv);
		signTimeTv = (TextView)view.findViewById(R.id.train_main_timeTv);
		contact_phoneTv = (TextView)view.findViewById(R.id.train_main_phoneTv);
		contact_nameTv = (TextView)view.findViewById(R.id.train_main_nameTv);
		View trainLayout = view.findViewById(R.id.train_main_train_layout);
		trainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent trainIntent = new Intent(getActivity(),TrainExtraInfoActivity.class);
				// trainId is read when the click happens, so the activity gets the id from the
				// latest setView call.
				trainIntent.putExtra("intent_train_id", trainId);
				startActivity(trainIntent);
			}
		});
		view.findViewById(R.id.train_main_train_line).setBackgroundResource(R.drawable.course_line_white);
		TextView view_t = (TextView)view.findViewById(R.id.train_main_train_text0);
		TextView view_d = (TextView)view.findViewById(R.id.train_main_train_text1);
		TextView view_p = (TextView)view.findViewById(R.id.train_main_train_text2);
		TextView view_o = (TextView)view.findViewById(R.id.train_main_train_text3);
		postNameTv.setTextColor(getResources().getColor(R.color.train_c9eeff));
		view_t.setTextColor(getResources().getColor(R.color.train_c9eeff));
		trainNameTv.setTextColor(Color.WHITE);
		trainStartDateTv.setTextColor(Color.WHITE);
		trainEndDateTv.setTextColor(Color.WHITE);
		timeDayTv.setTextColor(Color.WHITE);
		view_d.setTextColor(Color.WHITE);
		view_p.setTextColor(Color.WHITE);
		view_o.setTextColor(Color.WHITE);
		trainAddressTv.setTextColor(getResources().getColor(R.color.train_c9eeff));
	}
	
	private void initData(){
		setView(trainInfo);
	}
	
	public void setView(ITrainExtraInfoEntity data){
		// Stored before the null and view checks, so an early call is still applied later by
		// initData.
		trainInfo = data;
		if(data == null || getView() == null){
			return;
		}
		trainId = data.trainId;
		initView(getView());
		// Only the exact string "1" shows the check icon; any other value, including null, shows
		// the enroll icon.
		if(TextUtils.equals(data.userChecked, "1")){
			trainIcon.setImageResource(R.drawable.list_icon_check);
		}else{
			trainIcon.setImageResource(R.drawable.course_icon_enroll2);
		}
		trainNameTv.setText(data.trainName);
		postNameTv.setText(data.trainOrganizers);
		trainStartDateTv.setText(data.beginDate);
		trainEndDateTv.setText(data.endDate);
		trainAddressTv.setText(data.trainAddress);
		// Concatenating with an empty string turns the value into text; if spendTime is an int,
		// passing it alone would make setText treat it as a string resource id.
		timeDayTv.setText(data.spendTime+"");
		applyEndTimeTv.setText(data.signupEndDate);
		signTimeTv.setText(data.signupBegDate);
		// The contact name is shown after a fixed Chinese "contact" label, while the phone number
		// is shown on its own.
		contact_nameTv.setText("联系人："+data.getContactName());
		contact_phoneTv.setText(data.getContact());
	}
}
