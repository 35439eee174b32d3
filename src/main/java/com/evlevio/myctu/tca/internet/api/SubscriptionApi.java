/*
 * Static request builders for subscriptions, their articles, menus, replies, votes and
 * collections. Most methods copy their arguments into a fixed-size Object array in parameter
 * order, converting page entities with ParserHelper. Each passes that array, a method name string
 * and the caller's callback to the inherited baseHttpService. The class keeps no state beyond its
 * TAG constant, and its methods need no particular call order.
 */
package com.evlevio.myctu.tca.internet.api;

import android.content.Context;
import android.os.Build;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.internet.ParserHelper;

public class SubscriptionApi extends BaseApi {

	public static final String TAG = "SubscriptionApi";

	/**
	 * Votes on a post for a given date; the three slots are user id, post id and date, the same
	 * layout the three other vote and collect methods below use.
	 */
	public static void subscribe_votePost(Context context, String userid,
			String postid, long date, MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[3];
		objects[0] = userid;
		objects[1] = postid;
		// The long date is autoboxed to a Long so it fits the Object array.
		objects[2] = date;
		baseHttpService(context, objects, 60001,
				"tca.subscribe.vote_on_date", asyncCallback);
	}

	/**
	 * Undoes subscribe_votePost with the same user id, post id and date layout; only the method
	 * name differs.
	 */
	public static void subscribe_cancelVotePost(Context context, String userid,
			String postid, long date, MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[3];
		objects[0] = userid;
		objects[1] = postid;
		objects[2] = date;
		baseHttpService(context, objects, 60001,
				"tca.subscribe.devote_on_date", asyncCallback);
	}

	public static void subscribe_collectionPost(Context context, String userid,
			String postid, long date, MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[3];
		objects[0] = userid;
		objects[1] = postid;
		objects[2] = date;
		baseHttpService(context, objects, 60001,
				"tca.subscribe.collect_on_date", asyncCallback);
	}

	public static void subscribe_cancelCollectionPost(Context context,
			String userid, String postid, long date,
			MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[3];
		objects[0] = userid;
		objects[1] = postid;
		objects[2] = date;
		baseHttpService(context, objects, 60001,
				"tca.subscribe.decollect_on_date", asyncCallback);
	}

	/**
	 * Fetches one page of replies; the first slot carries the from argument rather than a user id,
	 * followed by the subscription id and the converted page entity.
	 */
	public static void getReplyList(Context context, String from,
			String subscribeid, IPageEntity requestPageEntity,
			MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[3];
		objects[0] = from;
		objects[1] = subscribeid;
		objects[2] = ParserHelper.objConvertToMJObJ(requestPageEntity);
		baseHttpService(context, objects, 60001,
				"tca.subscribe.replylist", asyncCallback);
	}

	/**
	 * Posts a reply; content goes as the raw string in the third slot, with from and the
	 * subscription id ahead of it as in getReplyList.
	 */
	public static void sendReply(Context context, String from,
			String subscribeid, String content, MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[3];
		objects[0] = from;
		objects[1] = subscribeid;
		objects[2] = content;
		baseHttpService(context, objects, 60001,
				"tca.subscribe.reply", asyncCallback);
	}

	public static void subscribe_list(Context context, String userid,
			MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[1];
		objects[0] = userid;
		baseHttpService(context, objects, 60001,
				"tca.subscribe.subscribe_list", asyncCallback);
	}

	public static void getSubscribeMenuInfo(Context context, String subid,
			MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[1];
		objects[0] = subid;
		baseHttpService(context, objects, 60001,
				"tca.subscribe.subscribe_menu_info", asyncCallback);
	}

	public static void menu_item_article_info(Context context, String menuId,
			MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[1];
		objects[0] = menuId;
		baseHttpService(context, objects, 60001,
				"tca.subscribe.menu_item_article_info", asyncCallback);
	}

	/**
	 * Requests a subscription's articles with a two-slot array of subscription id then user id.
	 */
	public static void subscribe_article_list(Context context, String subid,
			String userid, IPageEntity requestPageEntity,
			MBMessageReply.MessageCallback asyncCallback) {
		if (requestPageEntity == null) {
			requestPageEntity = new IPageEntity(0, 1000);
		}
		Object[] objects = new Object[2];
		objects[0] = subid;
		objects[1] = userid;
		baseHttpService(context, objects, 60001,
				"tca.subscribe.subscribe_article_list", asyncCallback);
	}

	public static void subscribe_article_list_by_page(Context context,
			String subid, String userid, IPageEntity requestPageEntity,
			MBMessageReply.MessageCallback asyncCallback) {
		// A null page falls back to IPageEntity(0, 1000) so ParserHelper always gets an entity to
		// convert into slot 2.
		if (requestPageEntity == null) {
			requestPageEntity = new IPageEntity(0, 1000);
		}
		Object[] objects = new Object[3];
		objects[0] = subid;
		objects[1] = userid;
		objects[2] = ParserHelper.objConvertToMJObJ(requestPageEntity);
		baseHttpService(context, objects, 60001,
				"tca.subscribe.subscribe_article_list_by_page", asyncCallback);
	}

	/**
	 * Looks up one subscription for the given user; the subscription id comes first here, unlike
	 * the vote methods where the user id leads.
	 */
	public static void querysubscribe_by_id(Context context, String subid,
			String userid, MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[2];
		objects[0] = subid;
		objects[1] = userid;
		baseHttpService(context, objects, 60001,
				"tca.subscribe.get_subscribe_by_id", asyncCallback);
	}

	public static void join_subscribe(Context context, String subid,
			String userid, MBMessageReply.MessageCallback asyncCallback) {

		// Build.MODEL is the device model string Android reports; it is sent in the last slot.
		String model = Build.MODEL;
		Object[] objects = new Object[4];
		objects[0] = subid;
		objects[1] = userid;
		// Slot 2 is always the literal string "0", whatever the caller passes.
		objects[2] = "0";
		objects[3] = model;
		baseHttpService(context, objects, 60001,
				"tca.subscribe.join_subscribe", asyncCallback);
	}

	public static void get_article_by_id(Context context, String articleid,
			String userid, MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[2];
		objects[0] = articleid;
		objects[1] = userid;
		baseHttpService(context, objects, 60001,
				"tca.subscribe.get_article_by_id", asyncCallback);
	}

	/**
	 * Same two-slot layout as get_article_by_id, article id then user id; only the method name
	 * differs.
	 */
	public static void transpondArticle(Context context, String articleid,
			String userid,  MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[2];
		objects[0] = articleid;
		objects[1] = userid;
		baseHttpService(context, objects, 60001,
				"tca.subscribe.transpond_article", asyncCallback);
	}

	public static void menuClickRecord(Context context, String subscriptionId,
			String userid, short menuTYPE, String menuURL, String subcriptionMenuItemId,
			MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[5];
		objects[0] = subscriptionId;
		objects[1] = userid;
		// The short menu type is autoboxed to Short; the URL and menu item id follow it, making
		// five slots in all.
		objects[2] = menuTYPE;
		objects[3] = menuURL;
		objects[4] = subcriptionMenuItemId;
		baseHttpService(context, objects, 60001,
				"tca.subscribe.menu_click_record", asyncCallback);
	}

}
