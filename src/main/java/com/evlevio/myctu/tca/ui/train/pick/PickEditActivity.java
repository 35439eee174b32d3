package com.evlevio.myctu.tca.ui.train.pick;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.entity.train.PickData;
import com.evlevio.myctu.tca.entity.train.StationEntity;
import com.evlevio.myctu.tca.internet.api.TrainPickApi;
import com.evlevio.myctu.tca.ui.base.BaseActivityWithBar;
import com.evlevio.myctu.tca.utils.ActivityUtil;

import java.util.Calendar;

public class PickEditActivity extends BaseActivityWithBar {
    

    String trainId;
    // 接站状态
    String pickStatus;
    // 接站实体
    StationEntity pickStation;

    EditText whatcar;
    EditText remark;
    Button arrivedate;
    Button arrivetime;
    Button traffic;
    AutoCompleteTextView whatstation;
    protected TextView arriveDateTV;
    protected TextView arriveTimeTV;
    Button sendBtn;
    // 提交时间的组件时间属性
    int myear;
    int mmonth;
    int mday;
    int mhour;
    int mminutes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.train_pick_edit_ui);
    }

    @Override
    public void init() {
        super.init();
        String status = getIntent().getStringExtra("pick_status");
        pickStation = (StationEntity) getIntent().getSerializableExtra("intent_pick");
        pickStation.setStatus(status);
    }

    @Override
    public void initView() {
        arrivedate = (Button) this.findViewById(R.id.arrivedate);
        arrivedate.setOnClickListener(this);
        arrivetime = (Button) this.findViewById(R.id.arriveTime);
        arrivetime.setOnClickListener(this);
        traffic = (Button) this.findViewById(R.id.traffic);
        traffic.setOnClickListener(this);
        whatcar = (EditText) this.findViewById(R.id.whatcar);
        whatstation = (AutoCompleteTextView) this.findViewById(R.id.AutoCompleteTextView01);
        remark = (EditText) this.findViewById(R.id.remark);
        sendBtn = (Button) this.findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        arriveDateTV = (TextView) findViewById(R.id.arrivedateTV);
        arriveTimeTV = (TextView) findViewById(R.id.arrivetimeTV);

        String[] stations = this.getResources().getStringArray(R.array.stations);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.input_item,
                stations);
        AutoCompleteTextView act1;
        act1 = (AutoCompleteTextView) this.findViewById(R.id.AutoCompleteTextView01);
        act1.setAdapter(adapter);

    }

    @Override
    public void initData() {

        setTitle("填写接站信息");
        setView();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrivedate:
                showDateAlert();
                break;
            case R.id.arriveTime:
                showTimeAlert();
                break;
            case R.id.traffic:
                showTrafficAlert();
                break;
            case R.id.sendBtn:

                sendPick();
                break;
        }
    }

    @Override
    protected void initSetActionBar() {

    }

    private void setView() {
        if (pickStation.getStatus().equals("4")) {
            whatcar.setText(pickStation.getWhatcar());
            whatstation.setText(pickStation.getWhatStation());
            remark.setText(pickStation.getRemark());
            arrivedate.setText(pickStation.getArriveDate());
            arrivetime.setText(pickStation.getArriveTime());
            traffic.setText(pickStation.getTrafficName());
            int[] array = pickStation.getArriveLongArray();
            myear = array[0];
            mmonth = array[1];
            mday = array[2];
            mhour = array[3];
            mminutes = array[4];
        }
    }

    private void sendPick() {
        String car = whatcar.getText().toString().trim();
        String station = whatstation.getText().toString().trim();
        String remarks = remark.getText().toString().trim();
        String arrDate = arrivedate.getText().toString().trim();
        String arrTime = arrivetime.getText().toString().trim();
        String traff = traffic.getText().toString().trim();

        if (TextUtils.isEmpty(car) || TextUtils.isEmpty(station) || TextUtils.isEmpty(arrTime)
                || TextUtils.isEmpty(arrDate) || TextUtils.isEmpty(traff)) {
            ActivityUtil.makeToast(context, "请填写完整信息");
        } else {
            pickStation.setRemark(remarks);
            pickStation.setTrafficName(traff);
            pickStation.setWhatStation(station);
            pickStation.setWhatcar(car);

            Calendar calendar = Calendar.getInstance();
            calendar.set(myear, mmonth, mday, mhour, mminutes);

            pickStation.setArrivalDate(calendar.getTimeInMillis());

            if (pickStation.getStatus().equals("4")) {
                // 修改接站信息
                updatePickInfo();
            } else {
                // 提交接站信息
                commitPickInfo();
            }
        }
    }

    /**
     * 提交接站信息
     */
    protected void commitPickInfo() {
        showProgressDialog("加载中");
        new TrainPickApi().commitPickInfo(context, getUserId_2(), pickStation.getTrainId(), pickStation,
                new TMessageCallback() {

                    @Override
                    public void onSuccess(MBMessageReply message) {
                        super.onSuccess(message);
                        ActivityUtil.makeToast(context, "提交成功");
                        closeProgressDialog();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        super.onFailure(result_code, t);
                        closeProgressDialog();
                        ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                    }
                });
    }

    /**
     * 修改接站信息
     */
    protected void updatePickInfo() {
        showProgressDialog("加载中");
        new TrainPickApi().updatePickInfo(context, getUserId_2(), pickStation.getTrainId(), pickStation,
                new TMessageCallback() {

                    @Override
                    public void onSuccess(MBMessageReply message) {
                        super.onSuccess(message);
                        closeProgressDialog();
                        ActivityUtil.makeToast(context, "修改成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        super.onFailure(result_code, t);
                        closeProgressDialog();
                        ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                    }
                });
    }

    private void showTrafficAlert() {
        String[] traffics = PickData.Traffic.getTraffic();
        TcaAlert.showAlert(context, "选择交通工具", traffics, new TcaAlert.onAlertSeletctListener() {

            @Override
            public void onSelect(int which, String item) {
                traffic.setText(item);
            }
        });
    }

    private void showDateAlert() {
        final Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                arrivedate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                myear = year;
                mmonth = monthOfYear;
                mday = dayOfMonth;

            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showTimeAlert() {
        final Calendar c = Calendar.getInstance();

        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if(minute <10) {
                    arrivetime.setText(hourOfDay + ":0" + minute);
                }else {
                    arrivetime.setText(hourOfDay + ":" + minute);
                }
                 mhour = hourOfDay;
                 mminutes = minute;
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
    }

}
