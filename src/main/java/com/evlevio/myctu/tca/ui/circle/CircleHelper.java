package com.evlevio.myctu.tca.ui.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.api.MBJsonParseFactory;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.entity.circle.ICircleHomeUnitEntity;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.helper.OpenAppHelper;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.ui.main.MainMineAddCircleActivity;
import com.evlevio.myctu.tca.ui.main.MainMineAddCommunityActivity;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.ui.subscription.SubscriptionMainActivity;
import com.evlevio.myctu.tca.ui.train.TrainNewMainActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleHelper {
	
	
	/**
	 * Set only by the three-argument constructor; createIconView, createZDView and
	 * createRecommendView dereference it.
	 */
	private LayoutInflater mInflater;
	
	/**
	 * Activity used to start screens and build views; null when the no-argument constructor is
	 * used.
	 */
	private Activity context;
	
	/**
	 * Passed to the topic detail screens opened from pinned rows.
	 */
	private String circleId;
	String circleName;
	
	/**
	 * Shared font cache, filled once by getYaHeiFont and then reused by every instance.
	 */
	public static Typeface typeface = null;
	
	public static final String OUTER_NOTIN_CIRCLE = "1";
	
	public static final String OUTER_IN_CIRCLE = "0";
	
	public static final int TOEDITOR = 800;
	
	public CircleHelper(){
		
	}
	
	public CircleHelper(Activity context){
		this.context = context;
	}
	
	public CircleHelper(Activity context,String circleId,String circleName){
		this.context = context;
		this.circleId = circleId;
		this.circleName = circleName;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * True only for exactly OUTER_IN_CIRCLE ("0"); null, empty, "1" or any other string gives
	 * false.
	 */
	public static boolean isInCircle(String isInCircle){
		boolean flag = false;
		if(!TextUtils.isEmpty(isInCircle)){
			if(isInCircle.equals(OUTER_IN_CIRCLE)){
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Asks the server to join through QR-code validation. On success the target opens. On failure
	 * the progress dialog is closed first, then code 96112 falls back to addCircle, codes 96114
	 * and 96115 open the target anyway, and any other code stops after the base callback.
	 */
	public void joinCircle(final Context context,final ICircleAdOptration optration,final String userId){
		CircleApi api = new CircleApi(context);
		api.joinCircleByValidateQRCode(context, userId, optration.getCircleId(), new TMessageCallback(){

			@Override
			public void onSuccess(MBMessageReply message) {
				optration.startIntent(context);
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				super.onFailure(result_code, t);
				// Only BaseActivity contexts own a progress dialog; other contexts skip this step.
				if(context instanceof BaseActivity){
					((BaseActivity)context).closeProgressDialog();
				}
				switch (result_code) {
				case 96112:
					addCircle(context, optration, userId);
					break;
				case 96114:
					optration.startIntent(context);
					break;
				case 96115:
					optration.startIntent(context);
					break;

				default:
					break;
				}
			}
			
		});
	}
	
	/**
	 * 加入圈子
	 */
	protected void addCircle(final Context context,final ICircleAdOptration adOptration,final String userid){
		// Reads the cached user JSON; the empty-string default covers a missing entry. If parsing
		// gives an object whose isRegisterUser is true, the add-circle screen opens directly. In
		// every other case addCircleNew is requested instead.
		SharedPreferences sharedPfs=context.getSharedPreferences("MineFragment_userInfo", Activity.MODE_PRIVATE);         
		String userInfoEntity=sharedPfs.getString("obj_json","");  	                  
		IUserInfoEntity userEntity=MBJsonParseFactory.getJsonParseFactory().convertStringToObject(userInfoEntity, IUserInfoEntity.class);
		if(userEntity!=null && userEntity.isRegisterUser()){
			Intent intent = ScreenManager.getInstance().toAddCircleIntent(context, adOptration);
			context.startActivity(intent);
		}else{
			CircleApi api = new CircleApi(context);
			api.addCircleNew(context, userid, adOptration.getCircleId(), new TMessageCallback(){
				@Override
				public void onSuccess(MBMessageReply message) {
					super.onSuccess(message);
					// Records the joined circle id for this user before opening it, so later
					// lookups of the saved list include it.
					PreferenceHelper.updateCircleIdList(context, userid, adOptration.getCircleId());
					adOptration.startIntent(context);
				}

				@Override
				public void onFailure(int result_code, Throwable t) {
					super.onFailure(result_code, t);
					
					// A failed request falls back to the same add-circle screen that registered
					// users get.
					Intent intent = ScreenManager.getInstance().toAddCircleIntent(context, adOptration);
					context.startActivity(intent);
				}
				
			});
		}	
	}
	
	/**
	 * 加载顶部小图标，每排LINE_COUNT个
	 */
	public void initIconList(LinearLayout iconLayout,View lineView,List<ICircleHomeUnitEntity> list){
	    // An empty or null list hides both the grid and its divider; nothing is removed from
	    // iconLayout in that case.
	    if(list == null || list.size()==0){
	      iconLayout.setVisibility(View.GONE);
	      lineView.setVisibility(View.GONE);
	      return;
	    }
	    iconLayout.removeAllViews();
	    iconLayout.setVisibility(View.VISIBLE);
	    lineView.setVisibility(View.VISIBLE);
	    // Each row spans the full width; each child gets width 0 with weight 1, so icons share the
	    // row evenly by LINE_COUNT.
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
	    childParams.weight=1;
	    LinearLayout linear;
	    // Rows needed, rounded up. Example: 10 items with LINE_COUNT 4 gives count 2 and shengyu
	    // 2, so 3 rows of 4, 4 and 2 icons.
	    int count = list.size()/LINE_COUNT;
	    int shengyu = list.size()%LINE_COUNT;
	    if(shengyu>0){
	      count++;
	    }
	    View view;
	    int currntIndex=0;
	    for(int i=0;i<count;i++){
	      linear = new LinearLayout(context);
	      linear.setOrientation(LinearLayout.HORIZONTAL);
	      linear.setLayoutParams(layoutParams);
	      // The weight sum stays at LINE_COUNT even on a short last row, so its 2 icons keep
	      // quarter width instead of stretching.
	      linear.setWeightSum(LINE_COUNT);
	      for(int j=0;j<LINE_COUNT;j++){
	        view = createIconView(currntIndex,list.get(currntIndex));
	        linear.addView(view,childParams);
	        currntIndex++;
	        // Stops as soon as every item is placed, so list.get never runs past the end on the
	        // last row.
	        if(currntIndex>=list.size()){
	          break;
	        }
	      }
	      iconLayout.addView(linear);
	   }
	}
	
	@SuppressLint("InflateParams")
	private View createIconView(int index,final  ICircleHomeUnitEntity entity){
	    // Inflated without a parent; the caller's addView supplies the layout params.
	    View view = mInflater.inflate(R.layout.circle_new_iconlist_item, null);
	    ImageView imageview = (ImageView)view.findViewById(R.id.circle_new_iconlist_item_img);
	    TextView text = (TextView)view.findViewById(R.id.circle_new_iconlist_item_tv);
	    view.setOnClickListener(new View.OnClickListener() {
	      
	      @Override
	      public void onClick(View v) {
	        ScreenManager.toIsAppLink(entity.getLinkUrl(), context);
	      }
	    });
	    // Titles longer than 5 characters are cut; a 7-character title becomes its first 5
	    // characters plus "...".
	    text.setText(getFormatIconTitle(entity.getTitle(), 5));
	    setImageView(entity.getIconUrl(), imageview, view, false);
	    return view;
	}
	
	/**
	 * Null or empty titles give ""; titles of count characters or fewer are returned unchanged.
	 */
	private String getFormatIconTitle(String iconTitle,int count){
	    String str = "";
	    if(TextUtils.isEmpty(iconTitle)){
	      str = "";
	    }else{
	      if(iconTitle.length()>count){
	        str = iconTitle.substring(0,count).concat("...");
	      }else{
	        str = iconTitle;
	      }
	    }
	    return str;
	}
	
	
	

	/**
	 * 【针对弹框点击事件的跳转】
	 * @param url
	 */
	public void webADClick(String url){
		MyLogUtil.i("webADClick", "url="+url);
		if(TextUtils.isEmpty(url)){
			return;
		}
		Activity activity = context;
		if(!ActivityUtil.isHasAvaliable(context)){
			return ;
		}
		 if(url.startsWith("tca://home?")){
			 // Percent-decoded first so getValue can match the quoted parameters. If decoding
			 // throws, the error is printed and the undecoded url is parsed instead.
			 try {
				url = URLDecoder.decode(url,"utf-8");
			 } catch (UnsupportedEncodingException e) {
				 e.printStackTrace();
			 } catch (IllegalArgumentException e) {
				 e.printStackTrace();
			 }
				// getValue returns "" for an absent parameter, so an id-less link matches no
				// branch and nothing opens.
				String id = getValue(url, "id");
				String app = getValue(url,"app");
				String link = getValue(url,"link");
				if(id!=null&&id.equals("community")){//社区
					 activity.startActivity(new Intent(activity, MainMineAddCommunityActivity.class));
				}else if(id!=null&&id.equals("circle")){
					 activity.startActivity(new Intent(activity, MainMineAddCircleActivity.class));
				}else if(id!=null&&id.equals("training")){
					 activity.startActivity(new Intent(activity, TrainNewMainActivity.class));
				}else if(StringUtil.equals(id, "shuangbai")){ //shuangbai
					 onEvent(id, null);
				}else if(StringUtil.equals(id, "ad")){  //广告圈子
					 // The link value is parsed into the target. Train targets open directly; the
					 // others go through onEvent with the app parameter, where "web" opens
					 // directly and any other value joins the circle first.
					 ICircleAdOptration option = new ICircleAdOptration(link);
					if(option.isTrainType()){
						option.startIntent(activity);
					}else{
						onEvent(app, option);
					}
				}else if(StringUtil.equals(id, "订阅号")){
					activity.startActivity(new Intent(activity,SubscriptionMainActivity.class));
				}
		  }else if(url.equals("mobileexam://exam")){
			  ScreenManager.getInstance().toMobileExam(activity);
		  }else if(url.equals("newkc://mkca")){
			  OpenAppHelper.openUrlByBrowser(url,activity,"com.evlevio.myctu.mkca","com.evlevio.myctu.mkca.LoginActivity", "http://m.learning.example/mindexYZ.html");
		  }else{
			  ICircleAdOptration option = new ICircleAdOptration(url);
			  option.startIntent(activity);
		  }
	}
	
	
	
	public void onEvent(String type,ICircleAdOptration option){
		 if(option==null){				
			MyLogUtil.i("CircleHelper", "---跳转到双百(option==null)---");				
         }else if(!StringUtil.equals(type, "web")){
			 // Joins as the currently signed-in account.
			 final String userId = MyctuAccountManager.getInstance(context).getCurrentAccountId(); 
			 joinCircle(context, option, userId);
		 }else{
			 option.startIntent(context);
		 }		
	}
	
	/**
	 * 点击关于广告的小圈子操作
	 * @param url
	 */
	private void toADCircleUI(String url){
		if(!TextUtils.isEmpty(url)){
			// Quotes are stripped and fields split on commas. A leading "2" takes the id from
			// field 2 and the name from field 5, and needs at least 6 fields. A leading "1" takes
			// fields 1 and 4, and needs at least 5. Example: "'1','42','a','b','Name'" gives id 42
			// and name Name. Any other shape logs an error.
			String realUrl = url.replaceAll("'", "");
			String[] params = realUrl.split(",");
			String circleId="";
			String circleName="";
			if(params!=null && params.length>=2){
				if(TextUtils.equals("2", params[0])){
					if(params.length>=6){
						circleId = params[2];
						circleName=params[5];
					}
				}else if(TextUtils.equals("1",  params[0])){
					if(params.length>=5){
						circleId=params[1];
						circleName=params[4];
					}
				}
				if(!TextUtils.isEmpty(circleId)){
				  ICircleAdOptration adOptration = new ICircleAdOptration(circleId, circleName);
				  adOptration.startIntent(context);
				}else{
					MyLogUtil.e("CircleHelper->toADCircleUI()", "未知格式的url="+realUrl);
				}
			}
		}
	}
	
	
	public String getValue(String url,String name){
		String result="";
		String pattern =	name + "='([^']*)'";
		Pattern pat = Pattern.compile(pattern);
		Matcher mat = pat.matcher(url);
		
		if(mat.find()){
			result = mat.group(1);
		}
		return result;
	}
	
	/**
	 * Icons per grid row; also used as each row's weight sum.
	 */
	public static final int LINE_COUNT = 4;
	/**
	 * 加载置顶列表
	 */
	public void initZDListView(LinearLayout zdLayout,View lineView,View bottomLine,List<ICircleHomeUnitEntity> list){
	    // Hidden up front and shown again only when the list exceeds four items.
	    bottomLine.setVisibility(View.GONE);
	    if(list==null || list.size()==0){
	      zdLayout.setVisibility(View.GONE);
	      lineView.setVisibility(View.GONE);
	      return;
	    }
	    zdLayout.setVisibility(View.VISIBLE);
	    lineView.setVisibility(View.VISIBLE);
	    // Child 0 is kept across refreshes; only previously added rows and dividers are removed.
	    if(zdLayout.getChildCount()>1){
	          zdLayout.removeViews(1, zdLayout.getChildCount()-1);
	          }
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    int currntIndex=0;
	    int count;
	    // At most four rows. Example: 6 items shows 4 rows, 3 dividers between them and the bottom
	    // line.
	    if(list.size()<=4){
			count = list.size();
		}else{
			 count = 4;
			 bottomLine.setVisibility(View.VISIBLE);
		}
	    View view;
	    for(int j=0;j<count;j++){
	        view = createZDView(currntIndex,list.get(currntIndex));
	        zdLayout.addView(view,layoutParams);
	        // Dividers go only between rows, never after the last one.
	        if(j+1<count){
	          zdLayout.addView(createHorizotalLineView());
	        }
	        currntIndex++;
	        if(currntIndex>=count){
	          break;
	        }
	    }
	}
	
	@SuppressLint("InflateParams")
	private View createZDView(int index,final  ICircleHomeUnitEntity data){
	    View view = mInflater.inflate(R.layout.circle_new_zdlist_item, null);
	    View topLine = view.findViewById(R.id.circle_new_zdlist_line1);
	    topLine.setVisibility(View.GONE);
	    TextView timeTv = (TextView)view.findViewById(R.id.circle_new_zdlist_item_timeTv);
	    TextView decTv = (TextView)view.findViewById(R.id.circle_new_zdlist_item_decTv);
	    view.setOnClickListener(new View.OnClickListener() {
	      
	      @Override
	      public void onClick(View v) {
	    	  // Great entries open the select detail card, others the topic detail; both pass this
	    	  // helper's circleId and request code 998.
	    	  if(data.getGreat()){
	    		  SMCircle.toCircleSelectDetailcardNew(context,
							new ICicleTopicEntity(data.getId(), data.getTopicContent()), circleId, 998);
	    	  }else{
	    		  SMCircle.toCircleTopicDetailNew(context,
							new ICicleTopicEntity(data.getId(), data.getTopicContent()), circleId, false, 998);
	    	  }
	      }
	    });
	    if(data!=null){
	       timeTv.setText(DateHelper.getDateTimeMD(data.getCreatedTime()));
	       if(data.getGreat()){
	    	 // Great entries render their content as HTML; the others show it as plain text.
	    	 decTv.setText(Html.fromHtml(data.getZDContent()));
	       }else{
	         decTv.setText(data.getZDContent());
	       }
	    }
	    return view;
	}
	
/**
 * 加载推荐列表
 */
	public void initRecommendListView(LinearLayout recommendList,View divideLine,View bottomLine,List<ICircleHomeUnitEntity> list){
	    // A null container ends the call before the divider or bottom line is touched.
	    if(recommendList == null)return;
	    if(list==null || list.size()==0){
	      recommendList.setVisibility(View.GONE);
	      divideLine.setVisibility(View.GONE);
	      return;
	    }
	    recommendList.setVisibility(View.VISIBLE);
	    divideLine.setVisibility(View.VISIBLE);
	    // Keeps child 0 and drops the earlier rows, as in initZDListView.
	    if(recommendList.getChildCount()>1){
	      recommendList.removeViews(1, recommendList.getChildCount()-1);
	      }
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    int count;
	    // The list is already known to be non-null and non-empty here, so bottomLine is shown for
	    // every non-empty list.
	    if(list!=null){
			count = list.size();
			bottomLine.setVisibility(View.VISIBLE);
		}else{
			return;
		}
	    View view;
	    for(int j=0;j<count;j++){
	        view = createRecommendView(j, list.get(j));
	        recommendList.addView(view,layoutParams);
	    }
	}
	
	@SuppressLint("InflateParams")
	private View createRecommendView(int index,final  ICircleHomeUnitEntity entity){
	    View view = mInflater.inflate(R.layout.circle_new_recommendlist_item, null);
	    View firstLine = view.findViewById(R.id.circle_new_recommend_line1);
	    firstLine.setVisibility(View.GONE);
	    ImageView img = (ImageView)view.findViewById(R.id.circle_new_recommend_icon);
	    TextView text = (TextView)view.findViewById(R.id.circle_new_recommend_nameTv);
	    TextView text2 = (TextView)view.findViewById(R.id.circle_new_recommend_timeTv);
	    view.setOnClickListener(new View.OnClickListener() {
	      
	      @Override
	      public void onClick(View v) {
	          // Opens the circle screen using the entry's train id as the circle id and its forum
	          // id as the category.
	          Intent intent = new Intent(context,CircleNewMainActivity.class);
	          intent.putExtra("intent_circle_id",entity.getTrainId());
	          intent.putExtra("circle_topictitlename",entity.getTitle());
		   	intent.putExtra("intent_circle_category_id",entity.getForumId());
	          context.startActivity(intent);
	      }
	    });
	    // Tags the row with its resource id so it can be found from the view.
	    view.setTag(entity.getResourceId());
	    text.setText(entity.getTitle());
	    text2.setText(entity.getDescription());
	    setImageView(entity.getIconUrl(), img, view, false);
	    return view;
	}
	
	
	/**
	 * 加载小圆点
	 * @param linear
	 * @param tips
	 * @param size
	 */
	public void initPoint(LinearLayout linear,List<ImageView> tips,int size){
	  // Appends size dots, with the first one blue, and adds each dot to tips for updatePoint.
	  // Neither linear nor tips is cleared first, so a second call adds a second set.
	  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    layoutParams.leftMargin = 5;
	    layoutParams.rightMargin = 5;
	    ImageView imageView ;
	    for(int i=0;i<size;i++){
	    imageView = new ImageView(context);
	    imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
	    tips.add(imageView);
	    if(i==0){
	      imageView.setBackgroundResource(R.drawable.viewpage_point_blue);
	    }else{
	      imageView.setBackgroundResource(R.drawable.viewpage_point_white);
	    }
	    linear.addView(imageView,layoutParams);
	    }
	}
	
	/**
	 * 更新圆点
	 * @param tips
	 * @param index
	 */
	public void updatePoint(List<ImageView> tips,int index){
	    // Only the dot at index turns blue; an index outside the list leaves every dot white.
	    if(tips!=null){
	    for(int i=0;i<tips.size();i++){
	      if(i == index){
	        tips.get(i).setBackgroundResource(R.drawable.viewpage_point_blue);
	      }else{
	        tips.get(i).setBackgroundResource(R.drawable.viewpage_point_white);
	      }
	        }
	    }
	}
	
	/**
	 * 加载水平小分隔线
	 * @return
	 */
	public View createHorizotalLineView(){
	    View view = new View(context);
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
	    // A 1px line inset on both sides by the train_dp32px dimension, used between pinned rows.
	    int m = context.getResources().getDimensionPixelOffset(R.dimen.train_dp32px);
	    layoutParams.setMargins(m, 0, m, 0);
	    view.setLayoutParams(layoutParams);
	    view.setBackgroundColor(Color.argb(0xff, 0xe3, 0xe4, 0xe5));
	    return view;
	}
	
	/**
	 * 加载水平分隔大线
	 * @param height
	 * @return
	 */
	public View createHorizotalLineView(int height){
	    View view = new View(context);
	    // A full-width block divider of the given height in pixels, with no side margins.
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
	    view.setLayoutParams(layoutParams);
	    view.setBackgroundColor(Color.argb(0xff, 0xef, 0xef, 0xf4));
	    return view;
	}
	
	  public static void setImageView(String url,ImageView imageview,View parentView,boolean isCircle){
	    if(isCircle){
	      // The placeholder is set first, so an empty URL or a slow load still shows a default
	      // image; isCircle chooses the round head over the picture placeholder.
	      imageview.setImageResource(R.drawable.default_circle_head);
	    }else{
	      imageview.setImageResource(R.drawable.default_circle_pic);
	    }
	    if(!TextUtils.isEmpty(url)){
	      new AsyncImageLoaderManager().loadImageWithFile(new ITcaHeadImage(url), imageview, parentView);
	    }
	  }
	  
	  public static Typeface getYaHeiFont(Context context){
	    // Loaded from assets on the first call only; later calls return the cached font whatever
	    // context they pass.
	    if(typeface==null){
	      typeface = Typeface.createFromAsset(context.getAssets(), "fonts/msyh.ttf");
	    }
	    return typeface;
	  }
	
	
}
