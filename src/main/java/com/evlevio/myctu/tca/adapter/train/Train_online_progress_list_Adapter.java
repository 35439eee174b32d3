/*
 * Binds training task entries to rows that show a type icon, a detail line and, when enabled, a
 * completion indicator. The constructor keeps the entity's item list and the show-progress flag.
 * getView reuses row views through a holder stored as the view's tag, and fills the text and icon
 * by row type and resource type. It then picks between a round progress bar, a completion icon and
 * an exam status label. The status label text comes from the two getDescByStatus overloads and
 * getExamDescByStatus, which map numeric status and progress values to display strings.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineTaskInfoEntity;
import com.evlevio.myctu.tca.entity.train.TrainOnlineTaskEntity;
import com.evlevio.myctu.tca.utils.DateUtil;
import com.evlevio.myctu.tca.widgets.RoundBorderProgressBarWidthNumber;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Train_online_progress_list_Adapter extends BaseAdapter
{
	public final String TAG = "train_online_progress_list_Adapter";

	/**
	 * Icon per resource type, indexed by getResType(). The array has eight entries, so valid
	 * indices are 0 to 7; indices 6 and 7 share the same drawable.
	 */
	Integer[] icons = { R.drawable.online_home_video, R.drawable.online_home_decument, R.drawable.online_home_case, R.drawable.online_home_answerpaper, R.drawable.online_home_weburl, R.drawable.online_home_work, R.drawable.online_home_exam, R.drawable.online_home_exam };

	Context mContext;

	AsyncImageLoaderManager loader;

	List<TrainOnlineTaskEntity> list = null;
	LayoutInflater	mInflater;
	/**
	 * When false, getView hides the progress bar and the completion icon on every row, and also
	 * hides the heading status label.
	 */
	boolean			isShowProgress	= false;
	public Train_online_progress_list_Adapter( final Context context, final MJTrainOnlineTaskInfoEntity dataEntity, final View emptyView, boolean mIsShowProgress )
	{
		mContext = context;
		mInflater = LayoutInflater.from( context );
		list = dataEntity.getItems();
		
		loader = new AsyncImageLoaderManager( context );
		isShowProgress = mIsShowProgress;
	}

	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public Object getItem( int position )
	{
		return list.get( position );
	}

	@Override
	public View getView( int position, View convertView, final ViewGroup parent )
	{
		ViewHolder holder;
		if( null == convertView ){
			holder = new ViewHolder();
			convertView = mInflater.inflate( R.layout.item_train_online_info_progress_childview, null );
			holder.icon = (ImageView)convertView.findViewById( R.id.item_online_info_icon );
			holder.text = (TextView)convertView.findViewById( R.id.item_online_info_text );
			holder.text2 = (TextView)convertView.findViewById( R.id.item_online_info_text2 );

			holder.statusTv = (TextView)convertView.findViewById( R.id.item_online_info_statusTv );
			holder.tv_status = (TextView)convertView.findViewById( R.id.item_online_info_tv_status );

			holder.fl_progress = (FrameLayout)convertView.findViewById( R.id.item_online_fl_progress );
			holder.progress = (RoundBorderProgressBarWidthNumber)convertView.findViewById( R.id.item_online_info_RoundProgressBar );
			holder.progressOverIcon = (ImageView)convertView.findViewById( R.id.item_online_info_progressOverIcon );
			convertView.setTag( holder );
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		TrainOnlineTaskEntity info = this.list.get( position );

		holder.text.setText( info.getName() );
		// Type 1 marks a heading row. Its status label shows getDescByStatus(info), but only while
		// isShowProgress is true, because the block below hides it otherwise. The fl_progress
		// visibility set here can still be overridden by showExamDes.
		if( info.type == 1 )
		{// 标题行
			holder.icon.setVisibility( View.GONE );
			holder.text2.setVisibility( View.GONE );
			holder.tv_status.setVisibility( View.GONE );
			holder.fl_progress.setVisibility( View.VISIBLE );

			convertView.setBackgroundResource( R.color.transparent );
			
			holder.statusTv.setVisibility( View.VISIBLE );
			holder.statusTv.setText( getDescByStatus( info ) );
		}
		else
		{
			// Recycled rows may come from a heading, so the icon and detail line hidden there are
			// made visible again here.
			convertView.setBackgroundResource( R.drawable.train_list_bg_selector );
			
			holder.icon.setVisibility( View.VISIBLE );
			holder.text2.setVisibility( View.VISIBLE );
			
			
			holder.statusTv.setVisibility( View.GONE );
			
			// Out-of-range types fall back to a default picture. For example, getResType() of 8 or
			// -1 gives the default, while 3 gives icons[3].
			if( info.getResType() >= 0 && info.getResType() < icons.length )
			{
				holder.icon.setImageResource( icons[info.getResType()] );
			}
			else
			{
				holder.icon.setImageResource( R.drawable.picture_icon_picdefault1 );
			}
			
			// The detail text depends on resource type. Type 0 shows the formatted duration time,
			// and type 1 shows duration with a page suffix. An evaluated exam shows the same
			// duration field with a score suffix. Anything else clears text2, so a recycled row
			// keeps no stale text.
			if( info.getResType() == 0 )
			{// 视频
				holder.text2.setText( info.getDurationTime() );
			}
			else if( info.getResType() == 1 )
			{// 文档
				holder.text2.setText( "" + info.duration + "页" );
			}
			else
			{
				if(info.isExamType() && info.isEvaluation)
				{// 考试分数
					holder.text2.setText( "" + info.duration + "分" );
					
				}
				else
				{
					holder.text2.setText( "" );
				}
			}
		}

		// All three branches call showExamDes to set fl_progress and tv_status. Only with
		// isShowProgress true can exam rows switch to the status label.
		if( !isShowProgress )
		{
			showExamDes( holder, info, false );
			holder.progressOverIcon.setVisibility( View.INVISIBLE );
			holder.progress.setVisibility( View.INVISIBLE );
			holder.statusTv.setVisibility( View.GONE );
		}
		else 
		{

			// Progress is treated as a percentage. A value of 100 or more swaps the bar for the
			// completion icon. A lower value such as 37.5 sets the bar to max 100 and progress 37,
			// because the cast truncates.
			if( info.progress >= 100 )
			{
				
				showExamDes( holder, info, true );
				holder.progress.setVisibility( View.INVISIBLE );
				holder.progressOverIcon.setVisibility( View.VISIBLE );

			}
			else
			{
				showExamDes( holder, info, true );
				holder.progressOverIcon.setVisibility( View.INVISIBLE );
				holder.progress.setVisibility( View.VISIBLE );
				holder.progress.setMax( 100 );
				holder.progress.setProgress( (int)info.progress );
			}

		}
		return convertView;
	}
	
	/**
	 * Document rows (type 1) show fl_progress and hide tv_status. Exam rows show tv_status and
	 * hide fl_progress only when
	 * isExecuted is true. Every other case does the reverse.
	 */
	private void showExamDes(ViewHolder holder,TrainOnlineTaskEntity info,boolean isExecuted)
	{
		if(info.getResType() != 1)
		{
			if( info.isExamType()){
				if(isExecuted){
					holder.tv_status.setVisibility( View.VISIBLE );
					holder.tv_status.setText( getExamDescByStatus( info ) );
					holder.fl_progress.setVisibility( View.GONE );
				}else{
					holder.fl_progress.setVisibility( View.VISIBLE );
					holder.tv_status.setVisibility( View.GONE );
				}
			}else{
				holder.fl_progress.setVisibility( View.VISIBLE );
				holder.tv_status.setVisibility( View.GONE );
			}
		}
		else
		{
			holder.fl_progress.setVisibility( View.VISIBLE );
			holder.tv_status.setVisibility( View.GONE );
		}
	}

	
	/**
	 * Returns the first label for progress 0 and the second for progress exactly 50. Any other
	 * progress falls through to the status-code mapping, which, unlike the entity overload, never
	 * computes remaining days for status 1.
	 */
	private  String getExamDescByStatus(final TrainOnlineTaskEntity info){
		
		String desc = "";
		if(info.progress == 0)  desc = "未报名";
		else if(info.progress == 50) desc = "已报名";
		else desc = getDescByStatus( info.status );
		
		return desc ;
		
	}

	/**
	 * Maps status codes 0 to 6 to labels. Unknown codes give an empty string.
	 */
	private String getDescByStatus( int status )
	{
		String desc = "";
		switch( status )
		{
			case 0:
				// 未开始
				desc = "未开始";
				break;
			case 1:
				// 进行中
				desc = "进行中";
				break;
			case 2:
				// 已完成
				desc = "已完成";

				break;
			case 3:
				// 逾期完成
				desc = "逾期完成";
				break;
			case 4:
				// 逾期未完成
				desc = "逾期未完成";
				break;
			case 5:
				// 未通过
				desc = "未通过";
				break;
			case 6:
				// 过期未通过
				desc = "逾期未通过";
				break;

			default:
				break;
		}

		return desc;

	}
	
	/**
	 * Gives the same labels as the int overload except for status 1. For status 1 with endDate
	 * set, the label is a remaining-days text computed from the current time, begDate and the
	 * shifted endDate.
	 */
	private String getDescByStatus( TrainOnlineTaskEntity info )
	{
		String desc = "";
		switch( info.status )
		{
			case 0:
				// 未开始
				desc = "未开始";
				break;
			case 1:
				// 进行中
				if( TextUtils.isEmpty( info.endDate ) )
				{
					desc = "进行中";
				}
				else
				{
					try
					{
						// endDate must match this pattern. If parsing fails, the ParseException is
						// only logged, date stays null, and the unshifted endDate string is passed
						// on instead.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String date= null;
						try
						{
							// 截止日期当天仍计入剩余时间，故加一天
							Date endDate=sdf.parse(info.endDate);
							Calendar cal=Calendar.getInstance();
							cal.setTime(endDate);
							cal.add(Calendar.DATE,1);
							date =sdf.format(cal.getTime());
							
						}
						catch( ParseException e )
						{
							Log.d( TAG, "ParseException format.parse\r\n" + e.getMessage() );
						}
						if(TextUtils.isEmpty( date ))
						{
							date = info.endDate;
						}
						// 剩余：xx天
						long daysLeft = DateUtil.getTimeDifferenceForDay( System.currentTimeMillis(), info.begDate, date  );
						// A result of zero or less gives the timed-out label, while a result of 3,
						// for example, fills 3 into the remaining-days label. Any exception from
						// the date helper is caught below and leaves desc empty.
						if( daysLeft <=0){
							// 已超时
							desc = "已超时";
						}else{
							desc = String.format( "剩余：%d天", daysLeft );
						}
					}
					catch( Exception e )
					{
						Log.d( TAG, "getDescByStatus  case 1\r\n" + e.getMessage() );
					}
				}
				break;
			case 2:
				// 已完成
				desc = "已完成";
				break;
			case 3:
				// 逾期完成
				desc = "逾期完成";
				break;
			case 4:
				// 逾期未完成
				desc = "逾期未完成";
				break;
			case 5:
				// 未通过
				desc = "未通过";
				break;
			case 6:
				// 过期未通过
				desc = "逾期未通过";
				break;

			default:
				break;
		}

		return desc;

	}
	
	
	class ViewHolder
	{
		ImageView icon;
		TextView text;
		TextView text2;
		TextView	statusTv;
		TextView	tv_status;
		FrameLayout fl_progress;
		RoundBorderProgressBarWidthNumber				progress;
		ImageView progressOverIcon;

	}



}
