/*
 * Binds a list of training task entries to rows of a comment-list layout for an AdapterView. The
 * constructor takes the entries from the given data entity. getCount and getView then read that
 * list by position. getView reuses row views through a holder stored as the view's tag, and styles
 * each row as a heading or a normal entry according to its type.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineTaskInfoEntity;
import com.evlevio.myctu.tca.entity.train.TrainOnlineTaskEntity;

import java.util.List;

public class Train_online_discuss_list_Adapter extends BaseAdapter
{
	public final String TAG = "Train_online_discuss_list_Adapter";

	Context mContext;

	/**
	 * Entries shown as rows; while this is null, getCount reports zero rows.
	 */
	List<TrainOnlineTaskEntity> list = null;
	LayoutInflater	mInflater;
	public Train_online_discuss_list_Adapter( final Context context, final MJTrainOnlineTaskInfoEntity dataEntity, final String circleid, final View emptyView )
	{
		mContext = context ;
		mInflater = LayoutInflater.from( context );
		// Only the item list is kept from dataEntity, which must be non-null because it is
		// dereferenced here.
		list = dataEntity.getItems();
	}


	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem( int position )
	{
		return null;
	}

	@Override
	public long getItemId( int position )
	{
		return 0;
	}

	@Override
	public View getView( int position, View convertView, final ViewGroup parent )
	{
		ViewHolder holder;
		// A recycled row already carries its holder as a tag, so the findViewById lookups run only
		// when a new row is inflated.
		if( null == convertView ){
			holder = new ViewHolder();
			convertView = mInflater.inflate( R.layout.item_train_online_comment_childview, null );
			holder.text = (TextView)convertView.findViewById( R.id.item_online_comment_text );
			holder.line1 = convertView.findViewById( R.id.item_online_comment_line1 );
			holder.line2 = convertView.findViewById( R.id.item_online_comment_line2 );
			holder.icon = convertView.findViewById( R.id.item_online_comment_icon );
			convertView.setTag( holder );
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		TrainOnlineTaskEntity info = this.list.get( position );

		holder.text.setText( info.getName() );
		// Rows with type 1 act as headings. Rows are recycled, so both branches must set the icon,
		// both divider lines, the background and the gravity. Otherwise views hidden for a heading
		// would stay hidden on a normal row that reuses it.
		if( info.type == 1 )
		{// 标题行
			holder.icon.setVisibility( View.GONE );

			holder.line1.setVisibility( View.GONE );
			holder.line2.setVisibility( View.GONE );

			convertView.setBackgroundResource( R.color.transparent );

			holder.text.setGravity( Gravity.CENTER );
		}
		else
		{
			holder.icon.setVisibility( View.VISIBLE );
			holder.line1.setVisibility( View.VISIBLE );
			holder.line2.setVisibility( View.VISIBLE );

			convertView.setBackgroundResource( R.drawable.train_list_bg_selector );

			holder.text.setGravity( Gravity.LEFT );
		}

		return convertView;
	}

	class ViewHolder
	{
		TextView text;
		View icon;
		View line1;
		View line2;

	}



}
