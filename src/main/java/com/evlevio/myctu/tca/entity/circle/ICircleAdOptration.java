/*
 * Turns an ad or shortcut target into a navigation action and performs it. A target is either
 * built directly from a circle id and name, or parsed from a link string. That string is either a
 * web address or a comma-separated list of a type code and ids. startIntent then switches on the
 * type and calls the matching ScreenManager screen, passing this object along where the
 * destination needs its ids. For destinations that need it, the current account id is looked up at
 * navigation time.
 */
package com.evlevio.myctu.tca.entity.circle;

import android.content.Context;
import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;

import java.io.Serializable;

public class ICircleAdOptration implements Serializable {

	/**
	 * Defaults to the community-index type with an empty category id; topic id, category name and
	 * web URL stay null.
	 */
	public ICircleAdOptration(String trainId, String trainName) {
		super();
		this.trainId = trainId;
		this.trainName = trainName;
		this.type = TYPE_COMMUNITY_INDEX;
		this.categoryId = "";
	}

	public ICircleAdOptration(String trainId, String trainName, int type) {
		super();
		this.trainId = trainId;
		this.trainName = trainName;
		this.type = type;
		this.categoryId = "";
	}

	public ICircleAdOptration(String linkUrl) {
		super();

		// Starts as TYPE_NOTING, so an empty or null link yields an object whose startIntent does
		// nothing.
		type = TYPE_NOTING;
		if (!TextUtils.isEmpty(linkUrl)) {
			if ((linkUrl.startsWith("http")) || (linkUrl.startsWith("https"))) {
				type = TYPE_WEB;
				this.webUrl = linkUrl;
			} else if (linkUrl.startsWith("www.")) {
				type = TYPE_WEB;
				this.webUrl = "http://".concat(linkUrl);
			} else {
				try {
					// Positions follow the field Javadoc order: type, circle id, category id,
					// topic id, circle name, category name. For "12,t1" the type becomes 12
					// (TYPE_TRAIN), the circle id becomes "t1", and every later field becomes an
					// empty string.
					String[] values = linkUrl.split(",");
					type = Integer.valueOf(values[0]);
					trainId = getParams(values, 1);
					categoryId = getParams(values, 2);
					topicId = getParams(values, 3);
					trainName = getParams(values, 4);
					categoryName = getParams(values, 5);
				} catch (Exception ex) {
					// A first value that is not an integer, such as in "abc,t1", lands here and
					// resets the type to TYPE_NOTING.
					ex.printStackTrace();
					type = TYPE_NOTING;
				}
			}
		}

	}

	private String getParams(String[] values, int index) {
		String value = "";
		// A missing position gives an empty string rather than null or an exception.
		if (values.length > index) {
			value = values[index];
		}
		return value;
	}
	
	public boolean isTrainType(){
		return getType() == TYPE_TRAIN_ONLINE || getType() == TYPE_TRAIN ;
	}

	/**
	 * 是否为Web连接
	 * 
	 * @return
	 */
	public boolean isWebUrl() {
		return type == TYPE_WEB;
	}

	public void startIntent(Context context) {
		// Codes without a case, including TYPE_NOTING, fall to default and navigate nowhere.
		// TYPE_COMMUNITY_INDEX, TYPE_COMMUNITY and TYPE_CIRCLE all open the same circle home
		// screen.
		switch (type) {
		case TYPE_INDEX: {
			ScreenManager.getInstance().toHomeIndex(context);
			break;
		}
		case TYPE_COMMUNITY_INDEX: {
			ScreenManager.getInstance().toCicleHome(context, trainId, trainName);
			break;
		}

		case TYPE_COMMUNITY_CATAGROY: {
			ScreenManager.getInstance().toSubCommunityAuthority(context, getUserId(context), this);
			break;
		}

		case TYPE_COMMUNITY: {
			ScreenManager.getInstance().toCicleHome(context, trainId, trainName);
			break;
		}
		case TYPE_CIRCLE_INDEX: {
			ScreenManager.getInstance().toCircleAuthority(context, getUserId(context), this);
			break;
		}

		case TYPE_CIRCLE_CATAGROY: {
			ScreenManager.getInstance().toSubCircleAuthority(context, getUserId(context), this);
			break;
		}

		case TYPE_CIRCLE: {
			ScreenManager.getInstance().toCicleHome(context, trainId, trainName);
			break;
		}

		case TYPE_CIRCLE_SELECT: {
			// The same circle home screen, opened with an extra tab argument.
			ScreenManager.getInstance().toCicleHome(context, trainId, trainName, "tab2");
			break;
		}

		case TYPE_CIRCLE_CATEGORY: {
			ScreenManager.getInstance().toCicleHome(context, trainId, trainName, "tab3");
			break;
		}

		case TYPE_CIRCLE_TOPIC_COMMON: {
			ScreenManager.getInstance().toCircleCommonDetail(context, this);
			break;
		}

		case TYPE_CIRCLE_TOPIC_SELECT: {
			ScreenManager.getInstance().toCircleSelectDetail(context, this);
			break;
		}

		case TYPE_CIRCLE_TOPIC_SELECT_CATEGORY: {
			ScreenManager.getInstance().toCircleSelectList(context, this);
			break;
		}

		case TYPE_CIRCLE_TOPIC_SELECT_LIST: {
			ScreenManager.getInstance().toCircleSelectList(context, this);
			break;
		}

		case TYPE_TRAIN_ONLINE: {
			ScreenManager.getInstance().toTrainOnline(context, trainId, getUserId(context));
			break;
		}

		case TYPE_TRAIN: {
			ScreenManager.getInstance().toTrain(context, trainId, getUserId(context));
			break;
		}

		case TYPE_WEB: {
			ScreenManager.getInstance().toWebBrowserUI(context, webUrl);
			break;
		}
		default: {
			break;
		}
		}

	}

	protected String getUserId(Context context) {
		// Read on every call, so the id reflects whichever account is current when navigation
		// happens.
		return MyctuAccountManager.getInstance(context).getCurrentAccountId();
	}

	public boolean isEnterCircleHome() {
		// True for exactly four codes: community index, community category, common topic and
		// selected topic.
		return type == TYPE_COMMUNITY_INDEX || type == TYPE_COMMUNITY_CATAGROY || type == TYPE_CIRCLE_TOPIC_COMMON
				|| type == TYPE_CIRCLE_TOPIC_SELECT;
	}

	public String getCircleId() {
		return trainId;
	}

	public String getCircleName() {
		return trainName;
	}

	public String getCircleCategoryName() {
		return categoryName;
	}

	public String getCircleCategoryId() {
		return categoryId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	@Override
	public String toString() {
		return "ICircleAdOptration [type=" + type + ", trainId=" + trainId + ", categoryId=" + categoryId
				+ ", topicId=" + topicId + ", trainName=" + trainName + ", categoryName=" + categoryName + ", webUrl="
				+ webUrl + "]";
	}

	public static final int TYPE_NOTING = -1;
	public static final int TYPE_COMMUNITY_INDEX = 1;
	public static final int TYPE_COMMUNITY_CATAGROY = 2;
	public static final int TYPE_CIRCLE_TOPIC_COMMON = 3;
	public static final int TYPE_CIRCLE_TOPIC_SELECT = 4;
	public static final int TYPE_CIRCLE_TOPIC_SELECT_LIST = 5;// 所有精选

	public static final int TYPE_CIRCLE_TOPIC_SELECT_CATEGORY = 6;// 所有分类
	public static final int TYPE_CIRCLE_SELECT = 7; // 精选话题
	public static final int TYPE_CIRCLE_CATEGORY = 8; // 分类话题

	public static final int TYPE_COMMUNITY = 9; // 圈子首页
	public static final int TYPE_CIRCLE = 10; // 跳转圈子首页

	public static final int TYPE_TRAIN_ONLINE = 11; // 网络培训
	public static final int TYPE_TRAIN = 12;
	public static final int TYPE_INDEX = 13; // 首页
	public static final int TYPE_CIRCLE_INDEX = 14;
	public static final int TYPE_CIRCLE_CATAGROY = 15;

	/**
	 * Zero marks a web link and TYPE_NOTING (-1) marks no action. The other codes are matched
	 * against the first value of a comma-separated link.
	 */
	public static final int TYPE_WEB = 0;

	/**
	 * 1-类型
	 */
	int type;
	/**
	 * 2-圈ID
	 */
	String trainId;
	/**
	 * 3-二级分类ID 可为空
	 */
	String categoryId;
	/**
	 * 4-话题ID 可为空
	 */
	String topicId;
	/**
	 * 5-圈名字
	 */
	String trainName;
	/**
	 * 6-二级分类 名字 可为空
	 */
	String categoryName;

	/**
	 * Web
	 */
	String webUrl;

	private static final long serialVersionUID = -6613317768577234277L;

}
