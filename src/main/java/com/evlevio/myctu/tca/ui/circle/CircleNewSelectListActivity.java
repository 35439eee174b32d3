/*
 * Hosts a single forum's screen and hands its identity to other components through
 * ICircleListener. onCreate reads the name, circle id and forum id from the intent, sets the
 * action bar title and shows the main content. obtainCircleMainEntity and obtainCategoryEntity
 * each create their object on the first call and return that same instance afterwards, while
 * ChangedType does nothing.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.content.Intent;
import android.os.Bundle;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.ICategoryEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.myinterface.ICircleListener;
import com.evlevio.myctu.tca.ui.base.SimpleBaseActivity;

public class CircleNewSelectListActivity extends SimpleBaseActivity implements ICircleListener{

	private String name,circleId,forumId,TAG = "CircleNewSelectListActivity";

	private ICicleTopicEntity iCicleTopicEntity;//话题实体
	private ICategoryEntity iCategoryEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_new_selectlist);
		Intent intent = getIntent();
		name = intent.getStringExtra("circle_topictitlename");
		circleId = intent.getStringExtra("intent_circle_id");
		forumId = intent.getStringExtra("intent_circle_category_id");
		
		initActionbar();
		showMainContent();
	}
	
	private void initActionbar(){
		mActionbar.setTitle(name);
	}
	
	
	@Override
	public void ChangedType(ICategoryEntity entity) {
	}
	
	@Override
	public ICicleTopicEntity obtainCircleMainEntity() {
		if(iCicleTopicEntity == null){
			iCicleTopicEntity = new ICicleTopicEntity();
		}
		return iCicleTopicEntity;
	}
	@Override
	public String getCircleID() {
		return circleId;
	}
	
	@Override
	public String getCircleTitle() {
		return name;
	}

	@Override
	public ICategoryEntity obtainCategoryEntity() {
		if(iCategoryEntity == null){
			// Built from the fields set in onCreate; the cached entity keeps whatever values they
			// held on this first call.
			iCategoryEntity = new ICategoryEntity(circleId, name, forumId);
		}
		return iCategoryEntity;
	}
}
