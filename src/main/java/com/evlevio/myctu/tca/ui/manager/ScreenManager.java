/*
 * Centralizes screen navigation for the app: most methods build an explicit Intent for one target
 * activity, fill in the extras that screen reads, and start it from the caller's Context, Activity
 * or Fragment. The training and circle entry points first consult locally cached membership,
 * stored user info or a network API, and choose the screen from the result. toIsAppLink parses
 * in-app link strings and dispatches them to these same launchers, and goAppOrHttpUrl falls back
 * to the web browser. Instance methods are reached through the singleton from getInstance, while
 * the static helpers need no instance.
 */
package com.evlevio.myctu.tca.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.api.MBJsonParseFactory;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.IResourceInfoEntity;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.ITrainExtraInfoEntity;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.MJTrainExtraInfoEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.entity.subscription.SubscriptionArticleEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineTaskInfoEntity;
import com.evlevio.myctu.tca.helper.ActivityHelper;
import com.evlevio.myctu.tca.helper.OpenAppHelper;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.lib.zxing.CaptureActivity;
import com.evlevio.myctu.tca.ui.HomeFragmentActivity;
import com.evlevio.myctu.tca.ui.LoadingActivity;
import com.evlevio.myctu.tca.ui.SignActivity;
import com.evlevio.myctu.tca.ui.VideoOnlinePlayActivity;
import com.evlevio.myctu.tca.ui.YXLoadingActivity;
import com.evlevio.myctu.tca.ui.circle.CircleAddActivity;
import com.evlevio.myctu.tca.ui.circle.CircleCommentsActivityCard;
import com.evlevio.myctu.tca.ui.circle.CircleHelper;
import com.evlevio.myctu.tca.ui.circle.CircleNewMainActivity;
import com.evlevio.myctu.tca.ui.circle.CircleSearchTopicActivity;
import com.evlevio.myctu.tca.ui.circle.CircleSelectTopicListActivity;
import com.evlevio.myctu.tca.ui.circle.CircleSeletionDetailActivityCard;
import com.evlevio.myctu.tca.ui.circle.CircleTopicDetailActivityCard;
import com.evlevio.myctu.tca.ui.circle.CircleTopicEditorActivity;
import com.evlevio.myctu.tca.ui.fragment.LoginMiddleActivity;
import com.evlevio.myctu.tca.ui.main.MainMineAddCircleActivity;
import com.evlevio.myctu.tca.ui.main.MainMineAddCommunityActivity;
import com.evlevio.myctu.tca.ui.message.MessageAdminReply;
import com.evlevio.myctu.tca.ui.message.MessageCircleTopicListActivity;
import com.evlevio.myctu.tca.ui.message.MessageCommentReplyActivity;
import com.evlevio.myctu.tca.ui.message.MessagePrivateActivity;
import com.evlevio.myctu.tca.ui.mine.MyCollectionActivity;
import com.evlevio.myctu.tca.ui.mine.MyCommentsActivity;
import com.evlevio.myctu.tca.ui.mine.MyPointActivity;
import com.evlevio.myctu.tca.ui.mine.MyTopicActivity;
import com.evlevio.myctu.tca.ui.mine.SettingActivity;
import com.evlevio.myctu.tca.ui.publicaccount.PublicMessageActivity;
import com.evlevio.myctu.tca.ui.subscription.SubscriptionArticleDetailActivity;
import com.evlevio.myctu.tca.ui.subscription.SubscriptionMainActivity;
import com.evlevio.myctu.tca.ui.subscription.SubscriptionReplyListActivity;
import com.evlevio.myctu.tca.ui.train.TrainContactDetailActivity;
import com.evlevio.myctu.tca.ui.train.TrainExtraInfoActivity;
import com.evlevio.myctu.tca.ui.train.TrainNewHomeActivity;
import com.evlevio.myctu.tca.ui.train.TrainNewListActivity;
import com.evlevio.myctu.tca.ui.train.TrainNewListOnlineActivity;
import com.evlevio.myctu.tca.ui.train.TrainNewMainActivity;
import com.evlevio.myctu.tca.ui.train.TrainTopicDetailActivityCard;
import com.evlevio.myctu.tca.ui.train.online.OnlineHomeActivity;
import com.evlevio.myctu.tca.ui.train.online.OnlineTrainApplyActivity;
import com.evlevio.myctu.tca.ui.web.BrowserActivity;
import com.evlevio.myctu.tca.ui.web.TrainHelpBrowserActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.utils.ToolUtil;
import com.inmovation.tools.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the five navigation interfaces so callers can depend on a narrow interface, while the
 * many static helpers here are called directly on the class.
 */
public class ScreenManager implements ITrainUI, ICircleUI, IMessageUI, IPublic, IMineUI {
	/**
	 * Holds the shared instance; it stays null until the first getInstance call creates it.
	 */
	static ScreenManager mScreenManager;
	public static final String TAG = ScreenManager.class.getSimpleName();

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ScreenManager getInstance() {
		if (mScreenManager == null) {
			mScreenManager = new ScreenManager();
		}
		return mScreenManager;
	}

	public void toWelcomeUI(Context context) {
		MBLogUtil.d(TAG, "跳转到登录启动页：");
		Intent intent = new Intent(context, LoadingActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Same as the two-argument browser launcher, but also sets intent_online_share to true for
	 * BrowserActivity to read. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the
	 * application context, start the screen.
	 */
	public void toWebBrowserUINoShare(Context context, String url) {
		Intent mIntent = new Intent(context, BrowserActivity.class);
		mIntent.putExtra("intent_web_url", url);
		mIntent.putExtra("intent_online_share", true);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
	}
	public void toWebBrowserUI(Context context, String url) {
		Intent mIntent = new Intent(context, BrowserActivity.class);
		mIntent.putExtra("intent_web_url", url);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
	}
	/**
	 * Adds intent_name to the URL extra so BrowserActivity receives a title along with the page.
	 */
	public void toWebBrowserUI(Context context, String url,String name) {
		Intent mIntent = new Intent(context, BrowserActivity.class);
		mIntent.putExtra("intent_web_url", url);
		mIntent.putExtra("intent_name", name);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
	}

	/**
	 * Opens the training help browser rather than BrowserActivity, passing isPre as intent_arg1.
	 * Unlike the other browser launchers it adds no FLAG_ACTIVITY_NEW_TASK, so it expects an
	 * Activity context.
	 */
	public void toWebBrowserUI(Context context, String url,String name, boolean isPre) {
		Intent mIntent = new Intent(context, TrainHelpBrowserActivity.class);
		mIntent.putExtra("intent_web_url", url);
		mIntent.putExtra("intent_arg1", isPre);
		mIntent.putExtra("intent_name", name);
		context.startActivity(mIntent);
	}

	/**
	 * Starts the loading screen with both a topic id and a circle id, so that screen gets
	 * everything it needs to reach a specific topic.
	 */
	public void toYXLoadingUI(Context context, String topicid,String circleid) {
		Intent mIntent = new Intent(context, YXLoadingActivity.class);
		mIntent.putExtra("intent_topic_id", topicid);
		mIntent.putExtra("intent_circle_id", circleid);
		context.startActivity(mIntent);
	}

	/**
	 * The transition helper runs right after startActivity, so the slide animation applies to this
	 * launch.
	 */
	public static void toCaptureUI(Activity context) {
		Intent intent = new Intent(context, CaptureActivity.class);
		context.startActivity(intent);
		ActivityHelper.actAnim_RightInLeftOut(context);
	}
	/**
	 * Passes the circle id under the main_circle key so the scanner screen receives it.
	 */
	public static void toCaptureUI(Activity context,String circleid) {
		Intent intent = new Intent(context, CaptureActivity.class);
		intent.putExtra("main_circle", circleid);
		context.startActivity(intent);
		ActivityHelper.actAnim_RightInLeftOut(context);
	}
	/**
	 * Launches the scanner for a result. pageType "1" marks this mode, and the scan comes back to
	 * the activity's onActivityResult under BrowserActivity.CODE_REQUEST_QR.
	 */
	public static void toCaptureUIWithResult(Activity activity) {
		Intent intent = new Intent(activity, CaptureActivity.class);
		intent.putExtra("pageType", "1");
		activity.startActivityForResult(intent,BrowserActivity.CODE_REQUEST_QR);
		ActivityHelper.actAnim_RightInLeftOut(activity);
	}

	/**
	 * Expects qore as a label and a circle id joined by "#". For example, "社区#abc" opens the
	 * community join screen with intent_circle_id "abc", and "圈子#abc" opens the circle join screen
	 * instead.
	 */
	public  static void toMineAddCircleOrCommunityUI(Activity context,String qore) {
		//注意这里传值为"signid"+"#"+"circleid"
		Intent intent = null;
		String str = qore;
		// Without a "#" there is no id to use, so the user sees a toast and the calling activity
		// closes.
		if(str!=null&&str.contains("#")){
			// The limit of -1 keeps trailing empty fields, so "圈子#" still gives two elements and
			// arr[1] is "". Because a "#" is present, index 1 always exists.
			String[] arrstr = str.split("#", -1);
			String signid = arrstr[0];
			String circleid = arrstr[1];
			if(signid.equals("圈子")){
				intent = new Intent(context, MainMineAddCircleActivity.class);
			}
			else if(signid.equals("社区")){
				intent = new Intent(context, MainMineAddCommunityActivity.class);
			}
			else {
				context.finish();
				return;
			}
			intent.putExtra("intent_circle_id", circleid);
			context.startActivity(intent);
		}
		else {
			ActivityUtil.makeToast(context, "该圈子不存在");
			context.finish();
		}
	}

	/**
	 * Chooses the join screen from the flag alone: true opens the circle screen and false the
	 * community screen, with no id extra.
	 */
	public  static void toMineAddCircleOrCommunityUI(Activity context,boolean isprivate) {
		Intent intent = null;
		if(isprivate ){
			intent = new Intent(context, MainMineAddCircleActivity.class);
		}
		else {
			intent = new Intent(context, MainMineAddCommunityActivity.class);
		}
		context.startActivity(intent);
	}
	
	
	public static void toGlobalSign(Activity context) {
		Intent intent = new Intent(context, SignActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Hands OpenAppHelper a display name, a download address, an APK file name, a package and a
	 * launch class for the external app. Any exception is only logged, so a failed launch leaves
	 * the current screen as it is.
	 */
	public static void toYB(Context context) {
		try{
        	OpenAppHelper.startApp(context,"翼博","https://m.portal.example/assets/yb.apk", "yb.apk","com.evlevio.myctu.moa","com.evlevio.myctu.moa.ui.FlashScreen");
        }
		catch(Exception ex){
			ex.printStackTrace();
			MyLogUtil.e(TAG, "打开翼博失败");
		}
		
	}
	
	
	/**
	 * Starts the already installed external app by package and class. A thrown exception is logged
	 * and not rethrown.
	 */
	public static void toYBApp(Context context) {
		 try{
	        	OpenAppHelper.startYBApp(context, "yb.apk","com.evlevio.myctu.moa","com.evlevio.myctu.moa.ui.FlashScreen");
	        }
			catch(Exception ex){
				ex.printStackTrace();
				MyLogUtil.e(TAG, "打开翼博失败");
			}
	}
	
	
	/**
	 * Asks OpenAppHelper to download the knowledge base app from its page. Failures only print a
	 * stack trace and write no log entry.
	 */
	public static void toYZ(Context context) {
		try{
	        	OpenAppHelper.downloadApp(context,"知识库App","http://m.portal.example/mindexYZ.html", "yz.apk","com.evlevio.myctu.mkca","com.evlevio.myctu.mkca.LoginActivity");
	        }
			catch(Exception ex){
				ex.printStackTrace();				
			}
	}
	
	
	/**
	 * Starts the installed knowledge base app. It goes through the same helper method as toYBApp,
	 * with this app's package and class.
	 */
	public static void toYZApp(Context context) {
		try{
        	OpenAppHelper.startYBApp(context, "yz.apk","com.evlevio.myctu.mkca","com.evlevio.myctu.mkca.LoginActivity");
        }
		catch(Exception ex){
			ex.printStackTrace();			
		}
	}
	
	/**
	 * Downloads the exam app through OpenAppHelper. Exceptions are only printed.
	 */
	public static void toMEApp(Context context) {
		try{
	        	OpenAppHelper.downloadApp(context,"掌上考试App", "http://m.portal.example/mindexCYC.html","MobileExam.apk", "com.chinatelelcom.myctu.exam","com.chinatelelcom.myctu.exam.ui.LoadingActivity");
	        }
			catch(Exception ex){
				ex.printStackTrace();				
			}
	}
	

	
	/**
	 * Starting from the Fragment sends the result to the fragment's own onActivityResult with
	 * requestcode, not only to its host activity.
	 */
	public static void toTrainTopicDetail(Fragment context, ITopicEntity topic,boolean iscomment,int requestcode) {
		Intent intent = new Intent(context.getActivity(), TrainTopicDetailActivityCard.class);
		intent.putExtra("intent_obj", topic);
		intent.putExtra("intent_is_comment", iscomment);
		context.startActivityForResult(intent,requestcode);
	}
	
	/**
	 * Activity form of the topic detail launcher. The topic object travels as intent_obj, and
	 * intent_is_comment tells the detail screen whether to open in comment mode.
	 */
	public static void toTrainTopicDetail(Activity context, ITopicEntity topic,boolean iscomment,int requestcode) {
		Intent intent = new Intent(context, TrainTopicDetailActivityCard.class);
		intent.putExtra("intent_obj", topic);
		intent.putExtra("intent_is_comment", iscomment);
		context.startActivityForResult(intent,requestcode);
	}

	/**
	 * Defaults to non-comment mode by passing false to the four-argument Fragment overload.
	 */
	public static void toTrainTopicDetail(Fragment context, ITopicEntity topic,int requestcode) {
		toTrainTopicDetail(context, topic,false, requestcode);
	}
	
	/**
	 * Only the two ids reach the reply list screen; the entity argument is not put into the
	 * intent.
	 */
	public static void toSubscribeArticleReplyList(Activity context, String topicid,String trainid,SubscriptionArticleEntity entity) {
		Intent intent = new Intent(context, SubscriptionReplyListActivity.class);
		intent.putExtra("intent_subscribe_article_id", topicid);
		intent.putExtra("intent_subscribe_id", trainid);
		context.startActivity(intent);
	}
	
	@Override
	public void toCircleTopicDetail(Activity context, ICicleTopicEntity topic,String circleId, boolean iscomment,int requestcode) {
		Intent intent = new Intent(context, CircleTopicDetailActivityCard.class);
		intent.putExtra("intent_obj", topic);
		intent.putExtra("intent_is_comment", iscomment);
		intent.putExtra("intent_circle_id", circleId);
		context.startActivityForResult(intent,requestcode);
	}
	
	@Override
	public void toCircleTopicDetail(Fragment context, ICicleTopicEntity topic,String circleId,int requestcode) {
		toCircleTopicDetail(context, topic,circleId,false, requestcode);
	}
	
	
	/**
	 * Fragment form for the selection detail screen. It passes the topic object, comment mode and
	 * circle id, but no separate topic id.
	 */
	public static void toCircleSelectDetailcard(Fragment context, ICicleTopicEntity topic,String circleId, boolean iscomment,int requestcode) {
		Intent intent = new Intent(context.getActivity(), CircleSeletionDetailActivityCard.class);
		intent.putExtra("intent_obj", topic);
		intent.putExtra("intent_is_comment", iscomment);
		intent.putExtra("intent_circle_id", circleId);
		context.startActivityForResult(intent,requestcode);
	}
	
	
	/**
	 * Unlike the iscomment variants, this one also copies topic.getTopicId() into intent_topic_id,
	 * so topic must not be null here.
	 */
	public static void toCircleSelectDetailcard(Fragment context, ICicleTopicEntity topic,String circleId,int requestcode) {
		Intent intent = new Intent(context.getActivity(), CircleSeletionDetailActivityCard.class);
		intent.putExtra("intent_obj", topic);
		intent.putExtra("intent_is_comment", false);
		intent.putExtra("intent_topic_id", topic.getTopicId());
		intent.putExtra("intent_circle_id", circleId);
		context.startActivityForResult(intent,requestcode);
	}
	
	/**
	 * Activity counterpart of the Fragment variant above. It fixes comment mode to false and also
	 * fills intent_topic_id from the topic.
	 */
	public static void toCircleSelectDetailcard(Activity context, ICicleTopicEntity topic,String circleId,int requestcode) {
		Intent intent = new Intent(context, CircleSeletionDetailActivityCard.class);
		intent.putExtra("intent_obj", topic);
		intent.putExtra("intent_is_comment", false);
		intent.putExtra("intent_topic_id", topic.getTopicId());
		intent.putExtra("intent_circle_id", circleId);
		context.startActivityForResult(intent,requestcode);
	}
	
	public static void toCircleSelectDetailcard(Activity context, ICicleTopicEntity topic,String circleId, boolean iscomment,int requestcode) {
		Intent intent = new Intent(context, CircleSeletionDetailActivityCard.class);
		intent.putExtra("intent_obj", topic);
		intent.putExtra("intent_is_comment", iscomment);
		intent.putExtra("intent_circle_id", circleId);
		context.startActivityForResult(intent,requestcode);
	}
	
	
	/**
	 * Opens the comments card screen with the same three extras as the topic detail launchers, and
	 * delivers a result under requestcode.
	 */
	public static void toCircleCommentsDetailcard(Activity context, ICicleTopicEntity topic,String circleId,boolean iscomment, int requestcode) {
		Intent intent = new Intent(context, CircleCommentsActivityCard.class);
		intent.putExtra("intent_obj", topic);
		intent.putExtra("intent_is_comment", iscomment);
		intent.putExtra("intent_circle_id", circleId);
		context.startActivityForResult(intent,requestcode);
	}
	
	
	/**
	 * intent_detail is set to "trainintent_detail" only when the user comes from a training
	 * context. For circle users the key is absent, which lets the contact screen tell the two
	 * origins apart.
	 */
	public static void toUserInfo(Activity context, IUserInfoEntity user,boolean iscicle) {
		Intent intent = new Intent(context, TrainContactDetailActivity.class);
		if(!iscicle) {
			intent.putExtra("intent_detail", "trainintent_detail");
		}
		intent.putExtra("intent_obj", user);
		context.startActivity(intent);
	}
	
	@Override
	public void toCicleHome(Context context, String circleid,String circlename) {
		context.startActivity(toCircleHomeIntent(context,circleid,circlename));
	}
	
	/**
	 * Identifies the circle by id and display name. The second overload identifies it by the whole
	 * operation object instead.
	 */
	public Intent toCircleHomeIntent(Context context, String circleid,String circlename) {
		Intent intent = new Intent(context, CircleNewMainActivity.class);
		intent.putExtra("intent_circle_id", circleid);
		intent.putExtra("circle_topictitlename", circlename);
		return intent;
	}
	
	public void toCircleHome(Context context, ICircleAdOptration opration) {
		context.startActivity(toCircleHomeIntent(context,opration));
	}
	
	/**
	 * Puts the whole ICircleAdOptration under circle_ad_opration, so the circle main screen reads
	 * its data from that object rather than from separate id and name extras.
	 */
	public Intent toCircleHomeIntent(Context context, ICircleAdOptration opration) {
		Intent intent = new Intent(context, CircleNewMainActivity.class);
		intent.putExtra("circle_ad_opration", opration);
		return intent;
	}
	
	/**
	 * Builds, without starting it, the intent for the circle add/verification screen. The
	 * community authority checks and addCircle use it when a user has to apply.
	 */
	public Intent toAddCircleIntent(Context context, ICircleAdOptration opration) {
		Intent intent = new Intent(context, CircleAddActivity.class);
		intent.putExtra("circle_ad_opration", opration);
		return intent;
	}
	
	@Override
	public void MessagetoTainHome(Context context, String classid,
			String classname) {
		                  Intent intent = new Intent(context, TrainNewHomeActivity.class);
		                  intent.putExtra("intent_train_id", classid);
		                  intent.putExtra("intent_train_name", classname);
						  context.startActivity(intent);
	 
	}
	
	
	/**
	 * Attachments are passed as a parcelable ArrayList under intent_obj. The cast requires the
	 * list to actually be an ArrayList, and a null list just leaves that extra out. The editor's
	 * result returns to the fragment under TOEDITOR.
	 */
	public void toCircleSendTopicUI(Fragment fragment,String categoryid,List<IAttachmentEntity> entity,String id,String circle_topictitlename,int TOEDITOR) {
		Intent intent = new Intent(fragment.getActivity(), CircleTopicEditorActivity.class);
		if (entity != null) {
			intent.putParcelableArrayListExtra("intent_obj", (ArrayList) entity);
		}
		intent.putExtra("intent_str", id);
		intent.putExtra("circle_topictitlename",circle_topictitlename);
		intent.putExtra("intent_circle_category_id", categoryid);
		fragment.startActivityForResult(intent, TOEDITOR);
	
	}

	@Override
	public void toCircleSendTopicUI(Fragment fragment, String categoryid,
			IAttachmentEntity entity, String id, String circle_topictitlename,
			int TOEDITOR) {
		
	}
	
	@Override
	public void toCommentsUI(Context context) {
		context.startActivity(new Intent(context, MessageCommentReplyActivity.class));
	}

	@Override
	public void toPrivatesUI(Context context) {
		context.startActivity(new Intent(context, MessagePrivateActivity.class));
	}

	@Override
	public void toPrivateListUI(Context context,String userid,String name) {
		Intent intent = new Intent(context, MessageAdminReply.class);
		intent.putExtra("intent_str", userid);
		intent.putExtra("intent_arg1", name);
		context.startActivity(intent);
	}

	@Override
	public void toTrainTopicDetail(Context context, String topic) {
		SMTrain.toTrainTopicDetail(context, topic);
	}

	@Override
	public void toMsg_CircleTopicUI(Context context, IMessageEntity message) {

		Intent intent = new Intent(context, MessageCircleTopicListActivity.class);
		intent.putExtra("intent_message", message);
		context.startActivity(intent);
	}

	@Override
	public void toCircleTopicDetailUI(Activity context,
			IMessageEntity message, int requestcode) {
		Intent intent = new Intent(context, CircleTopicDetailActivityCard.class);
		intent.putExtra("intent_topic_id", message.getTopicId());
		intent.putExtra("intent_circle_id", message.getTrainId());
		context.startActivityForResult(intent, requestcode);
	
	}
	@Override
	public void toCircleSelectDetailUI(Activity context,
			IMessageEntity message, int requestcode) {
		Intent intent = new Intent(context, CircleSeletionDetailActivityCard.class);
		intent.putExtra("intent_circle_id", message.getTrainId());
		intent.putExtra("intent_topic_id", message.getTopicId());
		context.startActivityForResult(intent, requestcode);
	}
	
	@Override
	public void toCircleSelectDetail(Context context, String topicid,String circleid) {
	
		Intent intent = new Intent(context, CircleSeletionDetailActivityCard.class);
		intent.putExtra("intent_topic_id", topicid);
		intent.putExtra("intent_is_comment", false);
		intent.putExtra("intent_circle_id", circleid);
		context.startActivity(intent);
	}

	public void toSubscribeArticleDetail(Context context, String topic,String subscribeid) {
		Intent intent = new Intent(context, SubscriptionArticleDetailActivity.class);
		intent.putExtra("intent_subscribe_article_id", topic);
		intent.putExtra("intent_subscribe_id", subscribeid);
		context.startActivity(intent);
	}
	
	
	/**
	 * Unpacks the topic and circle ids from the operation and reuses the id-based launcher above.
	 */
	public void toCircleSelectDetail(Context context, ICircleAdOptration optration) {
		toCircleSelectDetail(context, optration.getTopicId(), optration.getCircleId());
	}
	
	
	public void toCircleSelectList(Context context, ICircleAdOptration optration) {
		Intent intent = new Intent(context, CircleSelectTopicListActivity.class);
		intent.putExtra("circle_ad_opration", optration);
		context.startActivity(intent);
	}
	
	
	/**
	 * Opens the ordinary topic detail screen, not the selection screen, using the operation's
	 * topic and circle ids.
	 */
	public void toCircleCommonDetail(Context context, ICircleAdOptration optration) {
		
		Intent intent = new Intent(context, CircleTopicDetailActivityCard.class);
		intent.putExtra("intent_topic_id", optration.getTopicId());
		intent.putExtra("intent_circle_id", optration.getCircleId());
		context.startActivity(intent);
	}
	
	
	@Override
	public void toCircleSelectDetail(Fragment context, String topicid,String circleid) {
		Intent intent = new Intent(context.getActivity(), CircleSeletionDetailActivityCard.class);
		intent.putExtra("intent_topic_id", topicid);
		intent.putExtra("intent_is_comment", false);
		intent.putExtra("intent_circle_id", circleid);
		context.startActivity(intent);
	}
	
	
	
	@Override
	public void toPublicMessageUI(Activity context, IMessageEntity message) {
		Intent intent = new Intent(context, PublicMessageActivity.class);
		intent.putExtra("intent_message", message);
		context.startActivity(intent);
	}

	@Override
	public void toMineTopicUI(Context context) {
		Intent intent = new Intent(context, MyTopicActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void toMineCommentUI(Context context) {
		Intent intent = new Intent(context, MyCommentsActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void toMineCollectUI(Context context) {
		Intent intent = new Intent(context, MyCollectionActivity.class);
		context.startActivity(intent);
	}
	
	public void toUpdateUI(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}
	
	

	@Override
	public void toTrainHome(Context context, ITrainEntity train) {
		if (train != null) {
			Intent intent = null;
			if(TextUtils.equals("1", train.user_checked)) {
				intent = new Intent(context, TrainExtraInfoActivity.class);	
				intent.putExtra("intent_train_id", train.class_id);
			}else{
				intent = new Intent(context, TrainNewHomeActivity.class);	
				intent.putExtra("intent_train_id", train.class_id);
				intent.putExtra("intent_train_name", train.class_name);
			}		
			context.startActivity(intent);
		}
	}
	
	/**
	 * Opens the circle add screen with a title and an id, and the result returns to the fragment
	 * under requestcode.
	 */
	public static void toAddCircle(Fragment context,String circletitle,String id,int requestcode) {

		Intent intent = new Intent(context.getActivity(), CircleAddActivity.class);
		intent.putExtra("intent_circle_name",circletitle);
		intent.putExtra("intent_str",id);
		context.startActivityForResult(intent,requestcode);
	}

	@Override
	public void toCircleSearchTopicUI(Activity context, String circleid,
			String forumid) {
		Intent intent = new Intent(context, CircleSearchTopicActivity.class);
		intent.putExtra("intent_circle_id", circleid);
		intent.putExtra("intent_circle_category_id", forumid);
		context.startActivity(intent);
	}

	@Override
	public void toCircleTopicDetail(Fragment context, ICicleTopicEntity topic,String circleId, boolean iscomment,int requestcode) {
		Intent intent = new Intent(context.getActivity(), CircleTopicDetailActivityCard.class);
		intent.putExtra("intent_obj", topic);
		intent.putExtra("intent_is_comment", iscomment);
		intent.putExtra("intent_circle_id", circleId);
		context.startActivityForResult(intent,requestcode);
	}
	
	/**
	 * A null key does nothing. "main_community" and "main_circle" open the two join screens, and
	 * any other value opens the training main screen.
	 */
	public void toRelativityActivity(Activity context, String inid ) {
		if (inid != null) {
			Intent intent;
			if("main_community".equals(inid)) {
			   intent = new Intent(context, MainMineAddCommunityActivity.class);
			} else if("main_circle".equals(inid)) {
			   intent = new Intent(context, MainMineAddCircleActivity.class);
			} else {
			   intent = new Intent(context, TrainNewMainActivity.class);
			}
			context.startActivity(intent);
			
		}

	}
	@Override
	public void toCircleTopicDetailUI(Activity context, String topicid, String circleid,
			boolean iscomment) {
		Intent intent = new Intent(context, CircleTopicDetailActivityCard.class);
		intent.putExtra("intent_topic_id", topicid);
		intent.putExtra("intent_is_comment", iscomment);
		intent.putExtra("intent_circle_id", circleid);
		context.startActivity(intent);
	}

	/**
	 * Same extras as the two-string toCicleHome, plus intent_tab so the circle main screen can
	 * start on the tab named by label.
	 */
	public void toCicleHome(Context context, String trainid,String trainname,String label) {
		Intent intent = new Intent(context, CircleNewMainActivity.class);
		intent.putExtra("intent_circle_id", trainid);
		intent.putExtra("circle_topictitlename", trainname);
		intent.putExtra("intent_tab", label);
		context.startActivity(intent);
	}

	/**
	 * Passes the resource object to the video player as intent_obj. The overload below passes a
	 * raw path and title instead.
	 */
	public void toVideoPlayUI(Context context,IResourceInfoEntity videoAttachment) {
		Intent intent = new Intent(context, VideoOnlinePlayActivity.class);
		intent.putExtra("intent_obj", videoAttachment);
		context.startActivity(intent);
	}

	public void toVideoPlayUI(Context context, String path, String title) {
		Intent intent = new Intent(context, VideoOnlinePlayActivity.class);
		intent.putExtra("intent_arg1", path);
		intent.putExtra("intent_arg2", title);
		context.startActivity(intent);
	}
	
	/**
	 * Tries the custom URL scheme of the knowledge base app through OpenAppHelper, with its
	 * package, launch class and a web page as the other arguments. Unlike toYZ, exceptions are not
	 * caught here.
	 */
	public static  void toNewkc(Context context) {

		OpenAppHelper.openUrlByBrowser("newkc://mkca", context, "com.evlevio.myctu.mkca","com.evlevio.myctu.mkca.LoginActivity","http://m.portal.example/mindexYZ.html");

	}
	
	public void toMinePointUI(Activity context) {
		Intent intent = new Intent(context, MyPointActivity.class);
		context.startActivity(intent);
	}
	
	public void toMobileExam(Context context) {
		OpenAppHelper.openUrlByBrowser("mobileexam://exam",context, "com.chinatelelcom.myctu.exam","com.chinatelelcom.myctu.exam.ui.LoadingActivity","http://m.portal.example/mindexCYC.html");
	}

	public void toLoginToMiddle(Activity activity) {
		Intent intent = new Intent(activity, LoginMiddleActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * The cast means context must be an Activity. Finishing it after the launch keeps the back
	 * button from returning to that screen.
	 */
	public void toHomeIndex(Context context) {
		Intent intent = new Intent(context, HomeFragmentActivity.class);
		context.startActivity(intent);
		((Activity)context).finish();
	}
	
	/**
	 * An empty training id skips the network call, shows a toast and opens the online training
	 * list. Otherwise the screen is chosen in the asynchronous callback below.
	 */
	public void toTrainOnline(final Context context, String trainid, final String userId) {
		if (!TextUtils.isEmpty(trainid)) {
			TrainOnlineApi mTrainApi = new TrainOnlineApi(context);
			mTrainApi.searchTrain(context, trainid,"", userId,
					new MBMessageReply.MessageCallback() {

				@Override
				public void onMessage(MBMessageReply message) {
					// A payload with a non-empty id is treated as a real task. hasSignUp decides
					// between the online home screen and the apply screen.
					try{
								MJTrainOnlineTaskInfoEntity	 taskInfo = message.getPayload(MJTrainOnlineTaskInfoEntity.class);
								if (taskInfo != null&&!TextUtils.isEmpty(taskInfo.id)) {
									if (taskInfo.hasSignUp) {
										// period_id is set to "" before the training object is
										// passed as intent_obj.
										ITrainEntity train = new ITrainEntity(taskInfo.id, taskInfo.name);
										train.period_id = "";
										Intent intent = new Intent(context,
												OnlineHomeActivity.class);
										intent.putExtra(
												"intent_obj", train);
										context
												.startActivity(intent);
									} else {
										Intent intent = new Intent(
												context,
												OnlineTrainApplyActivity.class);
										intent.putExtra(
												"intent_train_id",
												taskInfo.id);
										context
												.startActivity(intent);
									}
								}else {
									// An unknown training number shows a toast and then goes
									// through onFailure with code 10101, which only writes a log
									// line.
									ToastUtil.make(context, "线上培训班没有这个培训班编号");
									onFailure(10101, new Throwable("线上培训班没有这个培训班编号"));
								}
							
					}
					catch(Exception ex){
						MyLogUtil.e(TAG, "网络请求抛出异常");
						// Parse or launch errors also end in onFailure with code 10101, so the
						// user gets no screen change.
						onFailure(10101, ex);
					}
				}
				
				@Override
				public void onFailure(int result_code, Throwable t) {
					MyLogUtil.e(TAG, "result_code:" + result_code + ", "
							+ t.getMessage());
				}
			});

		}
		else {
			ToastUtil.make(context, "没有培训班编号!");
			Intent intent=new Intent(context,TrainNewListOnlineActivity.class);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Offline counterpart of toTrainOnline. An empty id only shows a toast, with no fallback
	 * screen.
	 */
	public void toTrain(final Context context, String trainid, final String userId) {
		if (!TextUtils.isEmpty(trainid)) {
			TrainApi mTrainApi = new TrainApi(context);
			mTrainApi.getTrainExtraInfo(context, trainid, userId,
					new MBMessageReply.MessageCallback() {

				@Override
				public void onMessage(MBMessageReply message) {
					try{
						// Reads the whole message body here, not the payload directly as
						// toTrainOnline does, then takes the payload from the parsed wrapper.
						MJTrainExtraInfoEntity mTrainExtraInfoEntity = message.getBody(MJTrainExtraInfoEntity.class);
							if (mTrainExtraInfoEntity != null) {
								ITrainExtraInfoEntity traninfoentity = mTrainExtraInfoEntity.payload;
									if (traninfoentity != null&&!TextUtils.isEmpty(traninfoentity.trainId)) {
										// trainStatus 0 opens the extra info screen with is_apply
										// false, and any other status opens the training home. For
										// example, status 2 goes to the home screen with the
										// train's id and name.
										if (traninfoentity.trainStatus == 0) {
											Intent intent = new Intent(context,TrainExtraInfoActivity.class);
											intent.putExtra("intent_train_id",traninfoentity.trainId);
											intent.putExtra("is_apply",false);
											context.startActivity(intent);
										} else {
											Intent intent = new Intent(context,TrainNewHomeActivity.class);
											intent.putExtra("intent_train_id",traninfoentity.trainId);
											intent.putExtra("intent_train_name", traninfoentity.trainName);
											context.startActivity(intent);
										}
									}
									else {
										ToastUtil.make(context, "线下培训班没有这个课程编号!");
									}
								}
								else {
										ToastUtil.make(context, "线下培训班没有这个课程编号!");
									}
					}
					catch(Exception ex){
						// Exceptions are only logged here and not forwarded to onFailure.
						MyLogUtil.e(TAG, "网络请求抛出异常");
					}
				}
				
				@Override
				public void onFailure(int result_code, Throwable t) {
					MyLogUtil.e(TAG, "result_code:" + result_code + ", "
							+ t.getMessage());
				}
			});

		}
		else {
			ToastUtil.make(context, "没有培训班编号!");
		}
	}

	/**
	 * 圈子鉴权
	 * @param context 
	 * @param userid
	 * @param optration
	 */
	public void toCircleAuthority(Context context,String userid,ICircleAdOptration optration){
		// Membership is checked against the circle id list cached in preferences for this user,
		// with no network request.
		MyLogUtil.i(TAG,"进入圈子鉴权" );
		List<String> cirleIdlist = PreferenceHelper.getCircleIdList(context, userid);
		if(ToolUtil.isExistWithCircleIdList(cirleIdlist, optration.getCircleId())){
			// 1. 存在在圈子中
			MyLogUtil.i(TAG,"用户已经在圈子中 直接进入" );
			// Members go to the circle home by id and name. The sub-circle variant below passes
			// the whole operation object instead.
			getInstance().toCicleHome(context, optration.getCircleId(), optration.getCircleName());
		}else{
			// 2. 不在圈子中
			MyLogUtil.i(TAG,"不在圈子中，提示用户不在圈子中" );
			ToastUtil.make(context, "不在圈子中，无法进入");
		}
	}
	
	
	/**
	 * 子圈子鉴权
	 * @param context 
	 * @param userid
	 * @param optration
	 */
	public void toSubCircleAuthority(Context context,String userid,ICircleAdOptration optration){
		// Same membership check as toCircleAuthority, but a member enters with the operation
		// object under circle_ad_opration.
		MyLogUtil.i(TAG,"进入子圈子鉴权" );
		List<String> cirleIdlist = PreferenceHelper.getCircleIdList(context, userid);
		if(ToolUtil.isExistWithCircleIdList(cirleIdlist, optration.getCircleId())){
			// 1. 存在在圈子中
			MyLogUtil.i(TAG,"用户已经在圈子中 直接进入" );
			toCircleHome(context, optration);
		}else{
			// 2. 不在圈子中
			MyLogUtil.i(TAG,"不在圈子中，提示用户不在圈子中" );
			ToastUtil.make(context, "不在圈子中，无法进入");
		}
	}
	
	/**
	 * Communities differ from circles when the user is not a member: instead of refusing entry,
	 * they route to verification or an automatic join.
	 */
	public void toCommunityAuthority(Context context,String userid,ICircleAdOptration optration){
		MyLogUtil.i(TAG,"社区进入鉴权" );
		List<String> cirleIdlist = PreferenceHelper.getCircleIdList(context, userid);
		if(ToolUtil.isExistWithCircleIdList(cirleIdlist, optration.getCircleId())){
			// 1. 存在在圈子中
			MyLogUtil.i(TAG,"用户已经在社区中 直接进入社区" );
			getInstance().toCicleHome(context, optration.getCircleId(), optration.getCircleName());	
		}else {
			// 2. 不在圈子中
		 	final SharedPreferences sharedPfs = context.getSharedPreferences("MineFragment_userInfo", Activity.MODE_PRIVATE);
	        // The stored user JSON decides registration status. If parsing yields null, the user
	        // is treated as not registered and joins automatically.
	        String user_json = sharedPfs.getString("obj_json", "");
	        IUserInfoEntity	mEntity = MBJsonParseFactory.getJsonParseFactory().convertStringToObject(user_json, IUserInfoEntity.class);
			if(mEntity!=null&&mEntity.isRegisterUser()){
				// 2.1 注册用户
				Intent intent= getInstance().toAddCircleIntent(context, optration);
				MyLogUtil.i(TAG,"不在社区中，注册用户 进入社区认证页面" );
				context.startActivity(intent);
			}else{
				// 2.2 非注册用户
				MyLogUtil.i(TAG,"不在社区中，非注册用户=认证用户/实名用户 自动加入社区" );
				// addCircle joins over the network and opens the community home on success.
				addCircle(context, userid, optration);
			}
			
		}
	}
	
	
	/**
	 * Same flow as toCommunityAuthority, except a member enters with the operation object rather
	 * than with separate id and name.
	 */
	public void toSubCommunityAuthority(Context context,String userid,ICircleAdOptration optration){
		MyLogUtil.i(TAG,"子社区进入鉴权" );
		List<String> cirleIdlist = PreferenceHelper.getCircleIdList(context, userid);
		if(ToolUtil.isExistWithCircleIdList(cirleIdlist, optration.getCircleId())){
			// 1. 存在在圈子中
			MyLogUtil.i(TAG,"用户已经在社区中 直接进入社区" );
			toCircleHome(context, optration);
		}else {
			// 2. 不在圈子中
		 	final SharedPreferences sharedPfs = context.getSharedPreferences("MineFragment_userInfo", Activity.MODE_PRIVATE);
	        String user_json = sharedPfs.getString("obj_json", "");
	        IUserInfoEntity	mEntity = MBJsonParseFactory.getJsonParseFactory().convertStringToObject(user_json, IUserInfoEntity.class);
			if(mEntity!=null&&mEntity.isRegisterUser()){
				// 2.1 注册用户
				Intent intent= getInstance().toAddCircleIntent(context, optration);
				MyLogUtil.i(TAG,"不在社区中，注册用户 进入社区认证页面" );
				context.startActivity(intent);
			}else{
				// 2.2 非注册用户
				MyLogUtil.i(TAG,"不在社区中，非注册用户=认证用户/实名用户 自动加入社区" );
				addCircle(context, userid, optration);
			}
			
		}
	}
	
	/**
	 * On success the joined id is added to the cached list, so later authority checks see the user
	 * as a member without another request. On failure the user is sent to the verification screen.
	 */
	protected void addCircle(final Context context,final String userid, final ICircleAdOptration adOptration){
		CircleApi circleApi = new CircleApi(context);
		circleApi.addCircleNew(context, userid, adOptration.getCircleId(), new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				super.onSuccess(message);
				MyLogUtil.i(TAG,"加入成功，更新用户本地的社区列表" );
				PreferenceHelper.updateCircleIdList(context, userid, adOptration.getCircleId());// 同步本地缓存
				// 跳转到社区主页面
				ScreenManager.getInstance().toCicleHome(context, adOptration.getCircleId(), adOptration.getCircleName()); 
			}
			@Override
			public void onFailure(int result_code, Throwable t) {
				super.onFailure(result_code, t);
				MyLogUtil.i(TAG,"加入失败，进入社区圈子认证页面" );
				// 跳转到圈子认证页面
				Intent intent= ScreenManager.getInstance().toAddCircleIntent(context, adOptration);
				context.startActivity(intent);
			}
		});
	}
	/**
	 * With isInner false, toIsAppLink returns false only when the link is empty or the activity is
	 * not available, so the browser fallback is reached only in those cases.
	 */
	public void goAppOrHttpUrl(String link,Activity context){
		if(!toIsAppLink(link, context)){
			toWebBrowserUI(context,link); // web页面
		}
	}
	
	public static boolean toIsAppLink(String link, Activity context,boolean isInner) {
		boolean isLink = false;
		if((!TextUtils.isEmpty(link))&&ActivityUtil.isHasAvaliable(context)){
			CircleHelper	mHelper=new CircleHelper(context);
			MyLogUtil.i("webADClick", "url="+link);
			if(link.startsWith("tca://home?")){
				String url = link;
				try {
					// Decodes the link so encoded parameter values are readable. If decoding
					// throws, the raw link is used as it is.
					url = URLDecoder.decode(link, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				// id picks the target, app refines the ad and thirdApp cases, and link carries the
				// nested link or fallback address.
				String id = mHelper.getValue(url, "id").trim();
				String app = mHelper.getValue(url, "app").trim();

				String link1 = mHelper.getValue(url, "link").trim();
				mHelper.getValue(url, "message").trim();

				// The branches are tested in order, and the first match wins. For example, if id
				// reads "training", the training main screen opens and the later checks are
				// skipped.
				if(id != null  && id.equals("community")) { //用来跳转到社区申请页面
					Intent intent =new Intent(context, MainMineAddCommunityActivity.class);
					context.startActivity(intent);
				} else if(id != null && id.equals("circle")) {  //用来跳转到圈子申请页面
					Intent intent =new Intent(context, MainMineAddCircleActivity.class);
					context.startActivity(intent);
				} else if(id != null && id.equals("training")) {  //跳转到培训班主页
					Intent intent =new Intent(context, TrainNewMainActivity.class);
					context.startActivity(intent);
				}  else if(StringUtil.equals(id, "shuangbai")){
					mHelper.onEvent(id ,null);
				} else if(StringUtil.equals( link1, "wodepeixunban")) { //我的培训班
					Intent intent = new Intent(context,TrainNewListActivity.class);
					intent.putExtra("title", "我的面授培训班");
					context.startActivity(intent);
				} else if(StringUtil.equals(id, "ad")) { //专门为了广告位的跳转
					// Wraps the nested link in an operation. app "web" forces type 0 so the
					// operation opens as an embedded web page.
					ICircleAdOptration optration = new ICircleAdOptration(link1);
					if (optration == null) {
						MyLogUtil.i(TAG,"---跳转到双百(option==null)---");
						return isLink;
					}
					MyLogUtil.i(TAG,"内部链接 link：" + link1);
					if(StringUtil.equals(app,"web")) {  //跳转到内嵌的web页面
						optration.setType(0);
						optration.startIntent(context);
					} else if(StringUtil.equals(app,"shuangbai")) {
						// Type 1 is routed through the community membership check for the current
						// user. Other types start directly.
						if(optration.getType() == 1) {
							getInstance().toCommunityAuthority(context,TcaApplication.getApplication().getCurrentId() , optration); //判断用户是否加入社区
						} else {
							optration.startIntent(context); //跳入不是社区的链接
						}
					}
				} else if(StringUtil.equals(id, "订阅号")) {
					Intent intent = new Intent(context,SubscriptionMainActivity.class);
					context.startActivity(intent);
				} else if(StringUtil.equals(id, "thirdApp")) {
					String[] arr = app.split("&&");
					String UrlScheme = "";
					String PackageName = "";
					String ClassName = "";
					if(arr.length > 0) {
						UrlScheme = arr[0]+ "://";
					}
					if(arr.length > 1) {
						PackageName = arr[1];
					}
					if(arr.length > 2) {
						ClassName = arr[2];
					}
					OpenAppHelper.openThirdApp(UrlScheme, context, PackageName, ClassName, link1);
				} else if(StringUtil.equals(id, "inner")) {
					ICircleAdOptration optration = new ICircleAdOptration(link1);
					optration.startIntent(context);
				} else if(StringUtil.equals(id, "web")) {
					ICircleAdOptration optration = new ICircleAdOptration(link1);
					optration.setType(0);
					optration.startIntent(context);
				}
				isLink = true;
			}else if (link.equals("mobileexam://exam")) { // 调用掌上考试App
				ScreenManager.getInstance().toMobileExam(context);
				isLink = true;
			}
			else if (link.equals("newkc://mkca")) { //调用知识库App
				ScreenManager.getInstance().toNewkc(context);
				isLink = true;
			}
			else if(!isInner){
				ICircleAdOptration optration = new ICircleAdOptration(link);
				optration.startIntent(context);
				isLink = true;
			}
		}
		return isLink;
	}
	
	/**
	 * Defaults isInner to false, so any non-empty link on an available activity is handled in the
	 * app.
	 */
	public static boolean toIsAppLink(String link, Activity context) {
		return toIsAppLink(link, context, false);
	}
}
