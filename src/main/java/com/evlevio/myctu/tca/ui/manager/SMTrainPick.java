/*
 * Static launch helpers that open the train pick-up and send-off edit, detail and receipt screens
 * for a result. Each method packs its arguments into Intent extras under fixed keys and starts the
 * target activity with the caller's request code, so the answer arrives in the caller's
 * onActivityResult. The trainId-only and entity-only overloads of the two edit helpers funnel into
 * the four-argument form and differ only in the status they pass: "3" for a record built here from
 * a train id, "4" for an existing entity.
 */
package com.evlevio.myctu.tca.ui.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.evlevio.myctu.tca.entity.train.PickStationEntity;
import com.evlevio.myctu.tca.entity.train.SendStationEntity;
import com.evlevio.myctu.tca.entity.train.StationEntity;
import com.evlevio.myctu.tca.entity.train.UserPickStationEntity;
import com.evlevio.myctu.tca.entity.train.UserStationEntity;
import com.evlevio.myctu.tca.ui.train.pick.PickEditActivity;
import com.evlevio.myctu.tca.ui.train.pick.PickManagerDetailActivity;
import com.evlevio.myctu.tca.ui.train.pick.PickSendEditActivity;
import com.evlevio.myctu.tca.ui.train.pick.PickSendManagerDetailActivity;
import com.evlevio.myctu.tca.ui.train.pick.PickSendReceiptActivity;

public class SMTrainPick {
	/**
	 * Builds a fresh pick-up record that carries only the train id and status "3", then opens the
	 * editor in that same status.
	 */
	public static void toPickEditUi(Fragment fragment, int requestCode, String trainId, String pickStatus){
		PickStationEntity pick = new PickStationEntity();
		pick.setStatus("3");
		pick.setTrainId(trainId);
		toPickEditUi(fragment, requestCode, pick, "3");
	}
	
	public static void toPickEditUi(Fragment fragment, int requestCode, StationEntity pick){
		toPickEditUi(fragment, requestCode, pick, "4");
	}
	
	/**
	 * The entity and status travel under "intent_pick" and "pick_status", so the editor must read
	 * exactly these keys. Because the fragment starts the activity, the result returns to the
	 * fragment's onActivityResult with requestCode.
	 */
	public static void toPickEditUi(Fragment fragment, int requestCode, StationEntity pick, String status){
		Intent intent = new Intent(fragment.getActivity(), PickEditActivity.class);
		intent.putExtra("intent_pick", pick);
		intent.putExtra("pick_status", status);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	
	
	
	/**
	 * Mirrors the pick-up variant but builds a SendStationEntity and opens the send editor. The
	 * extra keys are the same ones the pick-up editor uses.
	 */
	public static void toSendEditUi(Fragment fragment, int requestCode, String trainId, String pickStatus){
		SendStationEntity pick = new SendStationEntity();
		pick.setStatus("3");
		pick.setTrainId(trainId);
		toSendEditUi(fragment, requestCode, pick, "3");
	}
	
	public static void toSendEditUi(Fragment fragment, int requestCode, StationEntity pick){
		toSendEditUi(fragment, requestCode, pick, "4");
	}
	
	public static void toSendEditUi(Fragment fragment, int requestCode, StationEntity pick, String status){
		Intent intent = new Intent(fragment.getActivity(), PickSendEditActivity.class);
		intent.putExtra("intent_pick", pick);
		intent.putExtra("pick_status", status);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	
	/**
	 * The trainId is sent under "intent_circle_id" rather than a train key, so the detail screen
	 * has to look it up by that name.
	 */
	public static void toPickManagerDetailUi(Fragment fragment, int requestCode, UserPickStationEntity userPickStation, String trainId){
		Intent intent = new Intent(fragment.getActivity(), PickManagerDetailActivity.class);
		intent.putExtra("intent_obj", userPickStation);
		intent.putExtra("intent_circle_id", trainId);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	
	public static void toSendManagerDetailUi(Fragment fragment, int requestCode, UserStationEntity userPickStation, String trainId){
		Intent intent = new Intent(fragment.getActivity(), PickSendManagerDetailActivity.class);
		intent.putExtra("intent_obj", userPickStation);
		intent.putExtra("intent_circle_id", trainId);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	
	/**
	 * Takes an Activity rather than a Fragment, so the result goes back to that activity's
	 * onActivityResult.
	 */
	public static void toSendReceiptUi(Activity activity, int requestCode, String studentId, String trainId){
		Intent intent = new Intent(activity, PickSendReceiptActivity.class);
		intent.putExtra("intent_student_id", studentId);
		intent.putExtra("intent_train_id", trainId);
		activity.startActivityForResult(intent, requestCode);
	}
	
	
	
}
