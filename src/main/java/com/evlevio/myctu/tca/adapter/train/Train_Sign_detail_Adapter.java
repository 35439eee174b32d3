/*
 * Binds TrainStuSignVo rows, each a date with three slots backed by the am, pm and an fields, in a
 * mode fixed by type: 1 shows per-slot text and reports slot clicks to a SignDetailCallBack, 0
 * shows a yes/no icon per slot, and 2 offers two toggles that set status 1 or 2. Each bind runs
 * init to hide every mode section. The mode method then reopens its section, slots and dividers
 * through initChild and hides slots without data. Toggle choices go into the rows' int status
 * fields, which getTrainStuBachPerVos and getReplaceCountByType read.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.TrainStuBachPerVo;
import com.evlevio.myctu.tca.entity.train.TrainStuSignVo;
import com.inmovation.tools.StringUtil;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class Train_Sign_detail_Adapter extends BaseAdapter {
	/**
	 * Every element is cast to TrainStuSignVo when it is bound or read, whatever the mode.
	 */
	private List<Object> datas = null;
	private Context context;
	private int type;
	private SignDetailCallBack callback;

	/**
	 * Icons for child1, child2 and child3 in that order, set once when a row is inflated.
	 */
	int[] time_icons = { R.drawable.sign_icon_morning,
			R.drawable.sign_icon_afternoon, R.drawable.sign_icon_night };

	/**
	 * Indexed by the parsed string status of a slot in mode 2; index 0 is empty.
	 */
	private String[] txt = { "", "已代签", "已准假", "已签到" };

	public Train_Sign_detail_Adapter(Context context, List<Object> datas,
			int type) {
		this.context = context;
		this.datas = datas;
		this.type = type;
		// If the context does not implement SignDetailCallBack, the cast throws, the exception is
		// logged and callback stays null; only the mode 1 click listeners use it.
		try {
			callback = (SignDetailCallBack) context;
		} catch (Exception e) {
			Log.e("Exception", "context must be implements SignDetailCallBack");
		}
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolderChild holder;
		if (convertView == null) {
			holder = new ViewHolderChild();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_train_sign_info, null);
			holder.dateTv = (TextView) convertView
					.findViewById(R.id.train_sign_info_expand_date);

			// Slot icons and labels never change, so they are set only at inflation and recycled
			// rows keep them.
			holder.child1 = convertView.findViewById(R.id.item_train_sign_info1);
			setImage(holder.child1, R.id.sign_info_icon_left, time_icons[0]);
			setText(holder.child1, R.id.sign_info_time, "上午");

			holder.child2 = convertView.findViewById(R.id.item_train_sign_info2);
			setImage(holder.child2, R.id.sign_info_icon_left, time_icons[1]);
			setText(holder.child2, R.id.sign_info_time, "下午");

			holder.child3 = convertView.findViewById(R.id.item_train_sign_info3);
			setImage(holder.child3, R.id.sign_info_icon_left, time_icons[2]);
			setText(holder.child3, R.id.sign_info_time, "晚上");

			holder.line1 = convertView.findViewById(R.id.item_train_sign_info_line1);
			holder.line2 = convertView.findViewById(R.id.item_train_sign_info_line2);
			holder.bottom = convertView
					.findViewById(R.id.item_train_sign_info_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderChild) convertView.getTag();
		}

		// Hiding all three mode sections on every bind stops a recycled row from showing another
		// mode's section; the mode method then makes its own section visible.
		init(holder.child1);
		init(holder.child2);
		init(holder.child3);

		if (type == 1) {
			setAdmin(holder, position);
		} else if (type == 0) {
			setStudent(holder, position);
		} else if (type == 2) {
			setReplace(holder, position);
		}
		// The bottom view is hidden only for the last row, for example position 4 when getCount()
		// is 5.
		if((position + 1) == getCount()){
			holder.bottom.setVisibility(View.GONE);
		}else{
			holder.bottom.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private void init(View view) {
		showOrHideView(view, R.id.sign_info_admin, View.GONE);
		showOrHideView(view, R.id.sign_info_icon_right, View.GONE);
		showOrHideView(view, R.id.sign_info_replace_layout, View.GONE);
	}

	/**
	 * Applies one visibility to the same view id in all three slots; initChild uses it to reveal a
	 * mode's section.
	 */
	private void showOrHideView( ViewHolderChild holder,int resid, int visibility) {
		holder.child1.findViewById(resid).setVisibility(visibility);
		holder.child2.findViewById(resid).setVisibility(visibility);
		holder.child3.findViewById(resid).setVisibility(visibility);
	}

	private void showOrHideView( View view,int resid, int visibility) {
		view.findViewById(resid).setVisibility(visibility);
	}
	
	private void setImage(View v, int resid, int img) {
		ImageView iv = (ImageView) v.findViewById(resid);
		iv.setImageResource(img);
	}

	private void setText(View v, int resid, String txt) {
		TextView tv = (TextView) v.findViewById(resid);
		tv.setText(txt);
	}

	/**
	 * Called twice per bind by registerClick with the two toggle ids swapped, so one toggle writes
	 * status 1 and the other writes 2. It first syncs both toggles in every slot from the int
	 * statuses, then attaches a listener to the resid toggle in each slot.
	 */
	private void setEvent(final ViewHolderChild holder, final int resid,
			final int resid2, final int position, final int signStatus) {
		// The listeners capture this row object and change its fields directly; datas.set stores
		// the same object back at position.
		final TrainStuSignVo data = (TrainStuSignVo) datas.get(position);
		updateReplaceSelected(holder.child1, R.id.sign_info_replace_daiqian, R.id.sign_info_replace_zhunjia, data.amStatus);
		updateReplaceSelected(holder.child2, R.id.sign_info_replace_daiqian, R.id.sign_info_replace_zhunjia, data.pmStatus);
		updateReplaceSelected(holder.child3, R.id.sign_info_replace_daiqian, R.id.sign_info_replace_zhunjia, data.anStatus);

		holder.child1.findViewById(resid).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggling clears the partner toggle, so a slot holds at most one choice;
						// deselecting writes 0, which leaves the slot out of
						// getTrainStuBachPerVos.
						v.setSelected(!v.isSelected());
						holder.child1.findViewById(resid2).setSelected(false);
						if (v.isSelected()) {
							data.amStatus = signStatus;
						} else {
							data.amStatus = 0;
						}
						datas.set(position, data);
					}
				});

		holder.child2.findViewById(resid).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setSelected(!v.isSelected());
						holder.child2.findViewById(resid2).setSelected(false);
						if (v.isSelected()) {
							data.pmStatus = signStatus;
						} else {
							data.pmStatus = 0;
						}
						datas.set(position, data);
					}

				});

		holder.child3.findViewById(resid).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						v.setSelected(!v.isSelected());
						holder.child3.findViewById(resid2).setSelected(false);
						if (v.isSelected()) {
							data.anStatus = signStatus;
						} else {
							data.anStatus = 0;
						}
						datas.set(position, data);
					}
				});
	}

	/**
	 * Maps an int status to the two toggles: 1 selects resid, 2 selects resid2, and any other
	 * value clears both.
	 */
	private void updateReplaceSelected(View view, int resid, int resid2,
			int status) {
		if (status == 1) {
			view.findViewById(resid).setSelected(true);
			view.findViewById(resid2).setSelected(false);
		} else if (status == 2) {
			view.findViewById(resid).setSelected(false);
			view.findViewById(resid2).setSelected(true);
		} else {
			view.findViewById(resid).setSelected(false);
			view.findViewById(resid2).setSelected(false);
		}
	}

	/**
	 * Clicking a slot passes the whole row and the slot index 0, 1 or 2 to the callback, not the
	 * list position.
	 */
	private void setAdmin(final ViewHolderChild holder, final int position) {
		initChild(holder, R.id.sign_info_admin);
		holder.child1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.SignDetail(datas.get(position), 0);
			}
		});

		holder.child2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.SignDetail(datas.get(position), 1);
			}
		});

		holder.child3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.SignDetail(datas.get(position), 2);
			}
		});

		TrainStuSignVo data = (TrainStuSignVo) datas.get(position);
		holder.dateTv.setText(data.getDate());

		// An empty trimmed summary hides the slot; line1 is hidden when either of the first two
		// slots is empty, and line2 when the third is.
		if (StringUtil.isEmpty(data.amSignInfo.trim())) {
			holder.child1.setVisibility(View.GONE);
			holder.line1.setVisibility(View.GONE);
		} else {
			setText(holder.child1, R.id.sign_info_admin_countTv,
					data.amSignInfo);
		}
		if (StringUtil.isEmpty(data.pmSignInfo.trim())) {
			holder.child2.setVisibility(View.GONE);
			holder.line1.setVisibility(View.GONE);
		} else {
			setText(holder.child2, R.id.sign_info_admin_countTv,
					data.pmSignInfo);
		}
		if (StringUtil.isEmpty(data.anSignInfo.trim())) {
			holder.child3.setVisibility(View.GONE);
			holder.line2.setVisibility(View.GONE);
		} else {
			setText(holder.child3, R.id.sign_info_admin_countTv,
					data.anSignInfo);
		}
	}

	/**
	 * Uses the same slot layout, with the right-hand icon section opened by initChild.
	 */
	private void setStudent(final ViewHolderChild holder, final int position) {
		initChild(holder, R.id.sign_info_icon_right);

		holder.child1.findViewById(R.id.sign_info_icon_childLayout)
				.setBackgroundResource(R.color.white);
		holder.child2.findViewById(R.id.sign_info_icon_childLayout)
				.setBackgroundResource(R.color.white);
		holder.child3.findViewById(R.id.sign_info_icon_childLayout)
				.setBackgroundResource(R.color.white);

		TrainStuSignVo data = (TrainStuSignVo) datas.get(position);
		holder.dateTv.setText(data.getSignDate());

		// Status "0" shows the no icon, any other non-empty value shows the yes icon, and an empty
		// value hides the slot.
		if (StringUtil.isEmpty(data.amSignStatus)) {
			holder.child1.setVisibility(View.GONE);
			holder.line1.setVisibility(View.GONE);
		} else {
			if (StringUtil.equals("0", data.amSignStatus)) {
				setImage(holder.child1, R.id.sign_info_icon_right,
						R.drawable.sign_icon_no);
			} else {
				setImage(holder.child1, R.id.sign_info_icon_right,
						R.drawable.sign_icon_yes);
			}
		}
		if (StringUtil.isEmpty(data.pmSignStatus)) {
			holder.child2.setVisibility(View.GONE);
			holder.line1.setVisibility(View.GONE);
		} else {
			if (StringUtil.equals("0", data.pmSignStatus)) {
				setImage(holder.child2, R.id.sign_info_icon_right,
						R.drawable.sign_icon_no);
			} else {
				setImage(holder.child2, R.id.sign_info_icon_right,
						R.drawable.sign_icon_yes);
			}
		}
		if (StringUtil.isEmpty(data.anSignStatus)) {
			holder.child3.setVisibility(View.GONE);
			holder.line2.setVisibility(View.GONE);
		} else {
			if (StringUtil.equals("0", data.anSignStatus)) {
				setImage(holder.child3, R.id.sign_info_icon_right,
						R.drawable.sign_icon_no);
			} else {
				setImage(holder.child3, R.id.sign_info_icon_right,
						R.drawable.sign_icon_yes);
			}
		}
	}

	/**
	 * Two kinds of status meet here: the string fields such as amSignStatus choose what a slot
	 * shows, while the int fields such as amStatus hold the user's toggle choice.
	 */
	private void setReplace(final ViewHolderChild holder, final int position) {
		initChild(holder, R.id.sign_info_replace_layout);

		holder.child1.findViewById(R.id.sign_info_icon_childLayout)
				.setBackgroundResource(R.color.white);
		holder.child2.findViewById(R.id.sign_info_icon_childLayout)
				.setBackgroundResource(R.color.white);
		holder.child3.findViewById(R.id.sign_info_icon_childLayout)
				.setBackgroundResource(R.color.white);

		TrainStuSignVo data = (TrainStuSignVo) datas.get(position);
		holder.dateTv.setText(data.getSignDate());

		// Listeners and selection are set before the visibility checks, so even slots that end up
		// hidden or showing text carry the current toggle state.
		registerClick(holder,position);
		if (StringUtil.isEmpty(data.amSignStatus)) {
			holder.child1.setVisibility(View.GONE);
			holder.line1.setVisibility(View.GONE);
		} else {
			// Only a string status of "0" offers the toggles; any other value is trimmed, parsed
			// and shown as its txt entry, so "2" shows txt[2].
			if (StringUtil.equals("0",  data.amSignStatus)) {
				showOrHideView(holder.child1, R.id.sign_info_replace_daiqian, View.VISIBLE);
				showOrHideView(holder.child1, R.id.sign_info_replace_zhunjia, View.VISIBLE);
				showOrHideView(holder.child1, R.id.sign_info_replace_state_tv, View.GONE);
				
			} else {
				showOrHideView(holder.child1, R.id.sign_info_replace_daiqian, View.GONE);
				showOrHideView(holder.child1, R.id.sign_info_replace_zhunjia, View.GONE);
				showOrHideView(holder.child1, R.id.sign_info_replace_state_tv, View.VISIBLE);
				setText(holder.child1, R.id.sign_info_replace_state_tv, txt[Integer.parseInt(data.amSignStatus.trim())]);
			}
		}
		if (StringUtil.isEmpty(data.pmSignStatus)) {
			holder.child2.setVisibility(View.GONE);
			holder.line1.setVisibility(View.GONE);
		} else {
			if (StringUtil.equals("0",  data.pmSignStatus)) {
				showOrHideView(holder.child2, R.id.sign_info_replace_daiqian, View.VISIBLE);
				showOrHideView(holder.child2, R.id.sign_info_replace_zhunjia, View.VISIBLE);
				showOrHideView(holder.child2, R.id.sign_info_replace_state_tv, View.GONE);
				
			} else {
				showOrHideView(holder.child2, R.id.sign_info_replace_daiqian, View.GONE);
				showOrHideView(holder.child2, R.id.sign_info_replace_zhunjia, View.GONE);
				showOrHideView(holder.child2, R.id.sign_info_replace_state_tv, View.VISIBLE);
				setText(holder.child2, R.id.sign_info_replace_state_tv, txt[Integer.parseInt(data.pmSignStatus.trim())]);
			}
		}
		if (StringUtil.isEmpty(data.anSignStatus)) {
			holder.child3.setVisibility(View.GONE);
			holder.line2.setVisibility(View.GONE);
		} else {
			if (StringUtil.equals("0",  data.anSignStatus)) {
				showOrHideView(holder.child3, R.id.sign_info_replace_daiqian, View.VISIBLE);
				showOrHideView(holder.child3, R.id.sign_info_replace_zhunjia, View.VISIBLE);
				showOrHideView(holder.child3, R.id.sign_info_replace_state_tv, View.GONE);
				
			} else {
				showOrHideView(holder.child3, R.id.sign_info_replace_daiqian, View.GONE);
				showOrHideView(holder.child3, R.id.sign_info_replace_zhunjia, View.GONE);
				showOrHideView(holder.child3, R.id.sign_info_replace_state_tv, View.VISIBLE);
				setText(holder.child3, R.id.sign_info_replace_state_tv, txt[Integer.parseInt(data.anSignStatus.trim())]);
			}
		}
	}
	
	/**
	 * Selection is restored from the int statuses before listeners are attached, so a recycled row
	 * reflects this row's choices.
	 */
	private void registerClick(final ViewHolderChild holder, int position) {
		TrainStuSignVo data =(TrainStuSignVo)datas.get(position); 
		initChildView(holder.child1, data.amStatus);
		initChildView(holder.child2, data.pmStatus);
		initChildView(holder.child3, data.anStatus);
		
		setEvent(holder, R.id.sign_info_replace_daiqian,
				R.id.sign_info_replace_zhunjia, position, 1);

		setEvent(holder, R.id.sign_info_replace_zhunjia,
				R.id.sign_info_replace_daiqian, position, 2);
	}

	/**
	 * Used for all three slots, with the status of one slot.
	 */
	private void initChildView(View child,int status) {
		if (status == 1) {
			child.findViewById(R.id.sign_info_replace_daiqian).setSelected(true);
			child.findViewById(R.id.sign_info_replace_zhunjia).setSelected(false);
		} else if (status == 2) {
			child.findViewById(R.id.sign_info_replace_daiqian).setSelected(false);
			child.findViewById(R.id.sign_info_replace_zhunjia).setSelected(true);
		} else {
			child.findViewById(R.id.sign_info_replace_daiqian).setSelected(false);
			child.findViewById(R.id.sign_info_replace_zhunjia).setSelected(false);
		}
	}

	/**
	 * Reopens everything that earlier binds may have hidden. The mode methods must call it before
	 * hiding empty slots, or a recycled row would keep slots hidden from a previous row.
	 */
	private void initChild(ViewHolderChild holder, int resid) {
		showOrHideView(holder, resid, View.VISIBLE);
		holder.child1.setVisibility(View.VISIBLE);
		holder.child2.setVisibility(View.VISIBLE);
		holder.child3.setVisibility(View.VISIBLE);
		holder.line1.setVisibility(View.VISIBLE);
		holder.line2.setVisibility(View.VISIBLE);
	}

	/**
	 * line1 is hidden when the first or second slot is empty, and line2 when the third is.
	 */
	class ViewHolderChild {
		TextView dateTv;
		View child1;
		View child2;
		View child3;
		View line1;
		View line2;
		View bottom;
	}

	/**
	 * Implemented by the hosting context; in setAdmin the second argument receives the slot index.
	 */
	public interface SignDetailCallBack {
		public void SignDetail(Object data, int position);
	}
	
	
	/**
	 * Emits one entry per slot with a non-zero int status, carrying the slot index, the row's
	 * signDate and the status. A row with amStatus 1, pmStatus 0 and anStatus 2 yields entries for
	 * slots 0 and 2.
	 */
	public List<TrainStuBachPerVo> getTrainStuBachPerVos(){
		List<TrainStuBachPerVo> list = new ArrayList<>();
		int size = getCount();
		for (int i = 0; i < size; i++) {
			TrainStuSignVo data =(TrainStuSignVo)datas.get(i); 
			if(data.amStatus != 0){
				list.add(new TrainStuBachPerVo(0, data.signDate, data.amStatus));
			}
			if(data.pmStatus != 0){
				list.add(new TrainStuBachPerVo(1, data.signDate, data.pmStatus));
			}
			if(data.anStatus != 0){
				list.add(new TrainStuBachPerVo(2, data.signDate, data.anStatus));
			}
		}
		return list;
	}
	
	/**
	 * Counts slots, not rows: rows {1,0,2} and {1,1,0} with status 1 give 3. Passing 0 counts
	 * untouched slots, including hidden ones.
	 */
	public int getReplaceCountByType(int status){
		int count = 0;
		for (int i = 0; i < getCount(); i++) {
			TrainStuSignVo data =(TrainStuSignVo)datas.get(i); 
			if(data.amStatus == status){
				count++;
			}
			if(data.pmStatus == status){
				count++;
			}
			if(data.anStatus == status){
				count++;
			}
		}
		return count;
	}
}
