/*
 * Models one message in the message lists. It is built in one of two ways: from a push message,
 * whose extension map is flattened into string fields, or from a training or circle topic combined
 * with the train fields of another message. The msg_type code is set by whichever constructor or
 * parse ran, and the type checks such as isTrain, isCircleOrPublic and isSubscribe read it.
 * Extension values are stringified, so absent keys become the text "null", and several getters map
 * that text to an empty string. Static helpers remove entries or mark them read in a list in
 * place, and compareTo orders messages newest first by createTime.
 */
package com.evlevio.myctu.tca.entity;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.push.UpnsMessage;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 消息entity
 * 
 */
public class IMessageEntity implements Serializable,Comparable<IMessageEntity> {
	public static final String TAG =IMessageEntity.class.getSimpleName();
	/**
	 * 
	 */
	private static final long serialVersionUID = 9028855756306352215L;

    /**
     * Format template with a single %s slot for the article icon id; getArticleIcon(String)
     * appends the requested width after the filled template.
     */
    private String base_url = "http://proxy.resource.example/player/img/open/%s/resolution/";

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setArticleIcon(String articleIcon) {
        this.articleIcon = articleIcon;
    }

    public void setSubscribeId(String subscribeId) {
        this.subscribeId = subscribeId;
    }

    public void setSubscribeType(String subscribeType) {
        this.subscribeType = subscribeType;
    }

    public void setSubscribeIcon(String subscribeIcon) {
        this.subscribeIcon = subscribeIcon;
    }

    public void setSubscribeName(String subscribeName) {
        this.subscribeName = subscribeName;
    }

    public void setSubscribePureText(String subscribePureText) {
        this.subscribePureText = subscribePureText;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getArticleIcon() {
        return articleIcon;
    }

    /**
     * @Fields messageid :消息id
     */
	String messageid;
	
	/**
	 * @Fields msg_type :消息类型
	 */
	String msg_type;

    /**
     * @Fields userId :用户id
     */
	String userId;
	/**
	 * 用户名称
	 */
	String userName;
	/**
	 * 用户头像
	 */
	String userIcon;

	/**
	 * user's role id
	 */
	String roleId;
	/**
	 * user's role name
	 */
	String roleName;
	
	/**
	 * 消息的标题
	 */
	String title;
	
	/**
	 * 消息的正文
	 */
	String content;
	
	/**
	 * @Fields trainId :培训班id
	 */
	String trainId;
	
	
	/**
	 * @Fields trainName :培训班名称
	 */
	String trainName;
	/**
	 * 培训班类型
	 */
	String trainType;
	/**
	 * @Fields topicId :帖子id
	 */
	String topicId;

    /**
     * 订阅号id
     */
    private String subscribeId;

    /**
     * 订阅号类型
     */
    private String subscribeType;
	/**
	 * 订阅号头像
	 */
	private  String subscribeIcon;

    /**
     * 订阅号名称
     */
    private String subscribeName;

    /**
     * 订阅号描述
     */
    private String subscribePureText;

    /**
     * 文章id
     */
    private String articleId;
    /**
     * 文章图标
     */
    private String articleIcon;

	/**
	 * 该消息创建时间
	 */
	long createTime;
	/**
	 * Local receipt time: copied from the push message, or set to the current clock when the
	 * message is built from a topic.
	 */
	long receiveTime;
	private boolean isRead;
	private int unreadNums;//未读消息数量
	/**
	 * 站点图标或者用户头像
	 */
	String trainIcon;

	String trainUrl;

	/**
	 * 帖子标题
	 */
	String topicTitle;
	/**
	 * 帖子图标
	 */
	String topicIcon;

	/**
	 * 帖子内容
	 */
	String topicContent;
	/**
	 * 帖子创建时间
	 */
	String topicCreateDate;


	/**
	 * pickStatus :接送站状态
	 */
	String pickStatus;
	
	/**
	 * 接送站消息类型
	 */
	String pickNotice;


	/**
	 * Defaults to false; it is set from the circle topic or from the extension's isGreat text, and
	 * isGreat() also reports true for msg_type 4.
	 */
	boolean isGreat=false;

	public IMessageEntity()
	{

	}
	
	/**
	 * 由帖子生成消息
	 * @param topic
	 */
	public IMessageEntity(ITopicEntity topic,IMessageEntity intentMessage)
	{
		// Builds a type 1 message that is marked read and gets a fresh random id. The topic's
		// creation time is kept both as createTime and as its decimal text in topicCreateDate,
		// which getTopicCreateTime parses back. intentMessage supplies the train id and name, and
		// its train name doubles as the title, so it must not be null.
		this.topicContent=topic.getContent();
		this.topicCreateDate= "" +topic.getCreatedTime();
		this.createTime=topic.getCreatedTime();
		this.receiveTime=System.currentTimeMillis();
		this.topicId=topic.getTopicId();
		this.messageid= UUID.randomUUID().toString();
		this.isRead=true;
		this.msg_type="1";
		this.content=topicTitle;
		if(TextUtils.isEmpty(topicTitle))
		{
			this.content=topicContent;
		}
		// Creator details are copied only when the topic has a creator; otherwise the user and
		// role fields stay null.
		if(topic.getCreator()!=null)
		{
			this.userId = topic.getCreator().userId;
			this.userName = topic.getCreator().name;
			this.roleId=topic.getCreator().getTrainRoleId();
			this.roleName=topic.getCreator().getTrainRoleName();
		}
		setTitle(intentMessage.getTrainName());
		setTrainId(intentMessage.getTrainId());
		setTrainName(intentMessage.getTrainName());
	}
	
	/**
	 * 由圈子帖子生成消息
	 * @param topic
	 */
	public IMessageEntity(ICicleTopicEntity topic,IMessageEntity intentMessage)
	{
		// An attachment list, even an empty one, appends its count, so 3 attachments turn content
		// "abc" into "abc[3附件]" and an empty list appends "[0附件]".
		String attachmentFile="";
		if(topic.getAttachments()!=null)
			attachmentFile="["+topic.getAttachments().size()+"附件]";
		this.topicContent=topic.getContent() + attachmentFile;
		this.topicIcon=topic.getTopicIcon();
		this.topicCreateDate= "" +topic.getCreatedTime();
		this.createTime=topic.getCreatedTime();
		this.receiveTime=System.currentTimeMillis();
		this.topicTitle=topic.getTopicTitle();
		this.topicId=topic.getTopicId();
		this.isGreat=topic.isGreat();
		this.messageid= UUID.randomUUID().toString();
		this.isRead=true;
		// The great flag picks type 4, otherwise type 5; isCircleOrPublic accepts both.
		if(isGreat)
		{
			this.msg_type="4";
		}
		else
		{
			this.msg_type="5";
		}
		// The topic title is preferred as display content, falling back to the content with its
		// attachment suffix when the title is null or empty.
		this.content=topicTitle;
		if(TextUtils.isEmpty(topicTitle))
		{
			this.content=topicContent;
		}
		// Five train fields come from intentMessage, and its train name is also used as the title.
		setTitle(intentMessage.getTrainName());
		setTrainIcon(intentMessage.getTrainIcon());
		setTrainId(intentMessage.getTrainId());
		setTrainName(intentMessage.getTrainName());
		setTrainType(intentMessage.getTrainType());
	}

	public IMessageEntity(UpnsMessage message)
	{
		// Core fields are copied from the push message first, then its extension is parsed for
		// type, user, train, topic, pick and subscription fields. Content, title, id, times and
		// the read flag come only from the message itself.
		MBLogUtil.d(TAG, "接收到推送消息：" + message);
		this.content = message.getContent();
		this.title = message.getTitle();
		this.messageid = message.getMessageId();
		this.createTime = message.getCreateTime();
		this.receiveTime = message.getReceiveTime();
		this.isRead = message.isRead();
		this.parseUpnsMessageExtension(message.getExtension());
        MBLogUtil.d(TAG, "原始消息：" + message.getMessageId()+" received:"+message.getReceiveTime());
	}

	/**
	 * @param width 如：100,400
	 * @return
	 */
	public String getArticleIcon(String width) {

        // Returns an empty string when the icon is missing or holds the text "null" left by
        // parseUpnsMessageExtension. Otherwise the id fills the template's slot and width is
        // appended, so icon "abc" and width "400" give the template with "abc" substituted,
        // followed by "400".
        if(TextUtils.isEmpty(articleIcon)||TextUtils.equals(articleIcon,"null")) return "";

		String url= String.format(base_url, articleIcon);

		return url.concat(width);
	}

    public String getSubscribeId() {
        return subscribeId;
    }

    public String getSubscribeType() {
        return subscribeType;
    }

    public String getSubscribeIcon() {
        return subscribeIcon;
    }

    public String getSubscribeName() {
        return subscribeName;
    }

    public String getSubscribePureText() {
        // Normalises an empty value or the text "null" to "" and stores it back, so later reads of
        // the field also see "".
        if(TextUtils.isEmpty(subscribePureText)||TextUtils.equals(subscribePureText,"null")){
            subscribePureText = "";
        }
        return subscribePureText;
    }

    public void parseUpnsMessageExtension(Map extension)
    {
    	// A null map leaves every extension-backed field untouched.
    	if(extension!=null)
    	{
	    	// Concatenating with "" turns a missing key or null value into the text "null", never
	    	// a Java null; the getters that compare against "null" depend on this.
	    	this.msg_type = extension.get("msgType") + "";
	    	this.userName = extension.get("userName") + "";
	    	this.userId = extension.get("userId") + "";
	    	this.userIcon = extension.get("userUrl") + "";
	    	this.trainName = extension.get("trainName") + "";
	    	this.trainId = extension.get("trainId") + "";
	    	this.topicId = extension.get("topicId") + "";
	    	this.trainIcon = extension.get("trainIcon") + "";

	    	this.trainType = extension.get("trainingType") + "";

	    	this.topicContent = extension.get("pureText") + "";
	    	this.topicCreateDate = extension.get("topicCreateDate") + "";
	    	this.topicIcon = extension.get("topicIcon") + "";
	    	this.topicTitle = extension.get("title") + "";
	    	// Only the text "true" sets the flag. A Boolean true also stringifies to "true", while
	    	// anything else, including a missing key, clears it.
	    	String greate = extension.get("isGreat") + "";
	    	if(greate!=null&&greate.equals("true"))
			{
				this.isGreat=true;
			}
			else
			{
				this.isGreat=false;
			}
			
			this.pickStatus=extension.get("pickStatus") + "";
			this.pickNotice=extension.get("pickNotice") + "";
			this.roleId=extension.get("userRoleCode") + "";
			this.roleName=extension.get("userRoleName") + "";

            // String.valueOf yields the same "null" text for absent keys as the concatenation
            // above.
            this.articleId = String.valueOf(extension.get("articleId"));
            this.articleIcon = String.valueOf(extension.get("articleIcon"));
            this.subscribeId = String.valueOf(extension.get("subscribeId"));
            this.subscribeType = String.valueOf(extension.get("subscribeType"));
            this.subscribeIcon = String.valueOf(extension.get("subscribeIcon"));
            this.subscribeName = String.valueOf(extension.get("subscribeName"));
            this.subscribePureText = String.valueOf(extension.get("subscribePureText"));
            //订阅消息时，用订阅号信息填充培训班与帖子字段
            if(TextUtils.equals(msg_type,"8")){
                this.trainId = subscribeId;
                this.trainIcon = subscribeIcon;
                this.trainName = subscribeName;
                this.topicId = articleId;
            }
    	}
    }
    
    public String getPickStatus() {
		return pickStatus;
	}

	public void setPickStatus(String pickStatus) {
		this.pickStatus = pickStatus;
	}

    public ITcaImage getTcaImage(String userid)
    {
    	// Image keyed and identified by trainIcon, requested at 100 by 100 for the given user id.
    	ITcaImage tca=new ITcaImage();
    	tca.setImage(trainIcon, userid, 100, 100);
    	tca.setId(trainIcon);
    	return tca;
    }
    
	public ITcaImage getTopicImage(String userid,int width)
    {
        // The height is derived from the width through CommonMethod.getHeightBy4_3, and topicIcon
        // serves as both source and id.
        ITcaImage tca=new ITcaImage();
        tca.setImage(topicIcon, userid, width, CommonMethod.getHeightBy4_3(width));
        tca.setId(topicIcon);
        return tca;
    }
	
	public boolean isPublic()
	{
		// Only trainType "1" counts as public; null gives false.
		return trainType!=null&&trainType.equals("1");
	}
	
	public void setPickNotice(String pickNotice) {
		this.pickNotice = pickNotice;
	}
	
	public String getPickNotice() {
		return pickNotice;
	}
	
	/**
	 * pickNotice 根据接送站类型 判断
	 * @return
	 */
	public static boolean isSendStationNotice(String pickNotice)
	{
		// Static form of the pickNotice check, testing "2", while isPickStationNotice tests "1";
		// null gives false in both.
		return pickNotice!=null&&pickNotice.equals("2");
	}
	
	public boolean isPickStationNotice()
	{
		return pickNotice!=null&&pickNotice.equals("1");
	}
	
	public String getRoleName() {
		return roleName;
	}
	
	public String getRoleId() {
		return roleId;
	}
	
	public void setRoleName(String rolename) {
		this.roleName = rolename;
	}
	
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	/**
	 * 根据messageId删除消息
	 * @param messageid :消息id
	 * @param upnsMessageList 
	 */
	public static void deleteMessageByMessageId(String messageid,List<IMessageEntity> upnsMessageList)
	{
		// Removes only the first match and stops at once, so the iterator is never advanced after
		// the list changes. messageid must be non-null, since equals is called on it.
		for(IMessageEntity mess:upnsMessageList)
		{
			if(messageid.equals(mess.getMessageid()))
			{
				upnsMessageList.remove(mess);
				break;
			}
		}
	}
	/**
	 * 根据帖子id，更新该帖子的消息状态为已读
	 * @param list
	 * @param topicid
	 */
	public static void updateReadStatus_Comment(List<IMessageEntity> list,String topicid)
	{
		// Does nothing for an empty topic id or a null or empty list; otherwise every entry with
		// that topic id is marked read, not just the first.
		if(TextUtils.isEmpty(topicid)||list==null||list.size()==0)
		{
			return;
		}
		for(IMessageEntity entity:list)
		{
			MBLogUtil.d(TAG, "updateReadStatus_Comment:" + entity);
			//只有该评论来自该帖子时，才显示为已读
			if(entity.getTopicId()!=null&&(entity.getTopicId().equals(topicid)))
			{
				entity.setRead(true);
			}
		}
	}
	
	/**
	 * 根据消息id，更新消息状态为已读
	 * @param list
	 * @param messageId
	 */
	public static void updateReadStatusByMessageId(List<IMessageEntity> list,String messageId)
	{
		// Same guard as above; every entry carrying the id is marked read, so duplicates are all
		// updated.
		if(TextUtils.isEmpty(messageId)||list==null||list.size()==0)
		{
			return;
		}
		for(IMessageEntity entity:list)
		{
			if(entity.getMessageid()!=null&&(entity.getMessageid().equals(messageId)))
			{
				entity.setRead(true);
			}
		}
	}
	public String getTopicContent() {
		return topicContent;
	}
	
	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}
	
	public ITcaHeadImage getTcaHeadImage()
	{
		return new ITcaHeadImage(userIcon);
	}

	public String getTopicIcon() {
		return topicIcon;
	}
	
	public String getTopicTitle() {
		
		// Both null and the text "null" read as an empty title.
		if(topicTitle==null||topicTitle.equals("null"))
		{
			return "";
		}
		return topicTitle;
	}
	
	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}
	
	public void setTopicIcon(String topicIcon) {
		this.topicIcon = topicIcon;
	}
	public long getTopicCreateTime()
	{
		// Uses topicCreateDate when it is non-empty and all digits, otherwise createTime; "1500"
		// gives 1500, while "abc" falls back to createTime.
		return !TextUtils.isEmpty(topicCreateDate)&&TextUtils.isDigitsOnly(topicCreateDate)?Long.valueOf(topicCreateDate):createTime;
	}
	
	public String getTopicCreateDate()
	{
		// Any value that is not all digits, or that fails to parse or format (null included, via
		// the caught exception), yields 未知.
		try{
			if(TextUtils.isDigitsOnly(topicCreateDate))
			{
				return DateHelper.getPublicTimeWithMDHm(Long.valueOf(topicCreateDate));
			}    			
		}
		catch (Exception e) {
		}
		return "未知";
	}
	public String getCreateTimeString()
	{
		// Returns 未知 if formatting createTime throws.
		String str="未知";
		try{
			str= DateHelper.getPublicTimeWithMDHm(createTime);			
		}
		catch (Exception e) {
		}
		return str;
	}
	public void setTopicCreateDate(String topicCreateDate) {
		this.topicCreateDate = topicCreateDate;
	}
	
	public boolean isGreat() {
		// True when the flag is set or the type is 4, so a type 4 push counts as great even when
		// its isGreat text was not "true".
		return isGreat||(msg_type!=null&&msg_type.equals("4"));
	}
	
	public void setGreat(boolean isGreat) {
		this.isGreat = isGreat;
	}
	
	public String getTrainIcon() {
		return trainIcon;
	}
	
	public void setTrainIcon(String trainIcon) {
		this.trainIcon = trainIcon;
	}
	
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getUserIcon() {
		return userIcon;
	}
	
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	
	public String getMessageid() {
		return messageid;
	}
	
	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}
	
	public String getMsg_type() {
		// Never returns null, which lets the type checks below call equals directly.
		return msg_type==null?"":msg_type;
	}
	
	
	public String getTitleFromPickStatus()
	{
		// Maps pickStatus 2, 4 and 5 to specific titles; null and every other value get the
		// generic title.
		if(pickStatus==null)
		{
			return "接送站消息";
		}
		if(pickStatus.equals("2"))
		{
			return "您的接送站信息已受理";	
		}
		if(pickStatus.equals("4"))
		{
			return "学员行程变更提醒";	
		}
		if(pickStatus.equals("5"))
		{
			return "开放接送站通知";
		}
		return "接送站消息";
	}
	
	public boolean isTrain()
	{
		// Types 1 and 7 count as train messages; type 7 alone also satisfies isTrainPick.
		return getMsg_type().equals("1")
        ||getMsg_type().equals("7");
	}
	
	public boolean isCircleOrPublic()
	{
		return getMsg_type().equals("4")
        ||getMsg_type().equals("5");
	}


    public boolean isTrainPick()
    {
        return getMsg_type().equals("7");
    }

    public boolean isSubscribe(){
        return TextUtils.equals(getMsg_type(),"8");
    }
	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}
	
	public String getTitle() {
		// Maps the text "null" to "", but a real null is returned as null.
		if(title!=null&&title.equals("null"))
		{
			return "";
		}
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getTrainId() {
		return trainId;
	}
	
	public void setTrainId(String trainId) {
		this.trainId = trainId;
	}
	
	
	public String getTrainName() {
		return trainName;
	}
	
	public void setTrainName(String trainName) {
		this.trainName = trainName;
	}
	
	public String getTrainType() {
		return trainType;
	}
	
	public void setTrainType(String trainType) {
		this.trainType = trainType;
	}
	
	public String getTopicId() {
		return topicId;
	}
	
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	
	public long getCreateTime() {
		return createTime;
	}
	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public boolean isRead() {
		return isRead;
	}
	
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	
	public int getUnreadNums() {
		return unreadNums;
	}
	
	public void setUnreadNums(int unreadNums) {
		this.unreadNums = unreadNums;
	}
	
	public long getReceiveTime() {
		return receiveTime;
	}
	
	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	@Override
	public String toString() {
		return "IMessageEntity{" +
				"messageid='" + messageid + '\'' +
				", msg_type='" + msg_type + '\'' +
				", title='" + title + '\'' +
				", content='" + content + '\'' +
				", trainId='" + trainId + '\'' +
				", trainName='" + trainName + '\'' +
				", trainType='" + trainType + '\'' +
				", trainIcon='" + trainIcon + '\'' +
				", topicId='" + topicId + '\'' +
				", userId='" + userId + '\'' +
				", userName='" + userName + '\'' +
				", userIcon='" + userIcon + '\'' +
				", topicIcon='" + topicIcon + '\'' +
				", topicTitle='" + topicTitle + '\'' +
				", topicContent='" + topicContent + '\'' +
				", topicCreateDate='" + topicCreateDate + '\'' +
				", roleId='" + roleId + '\'' +
				", roleName='" + roleName + '\'' +
				", pickStatus='" + pickStatus + '\'' +
				", pickNotice='" + pickNotice + '\'' +
				", isGreat=" + isGreat +
				", createTime=" + createTime +
				", receiveTime=" + receiveTime +
				", isRead=" + isRead +
				", unreadNums=" + unreadNums +
				", trainUrl='" + trainUrl + '\'' +
                ", articleId='" + articleId + '\'' +
                ", articleIcon='" + articleIcon + '\'' +
                ", subscribeId='" + subscribeId + '\'' +
                ", subscribeType='" + subscribeType + '\'' +
                ", subscribeIcon='" + subscribeIcon + '\'' +
                ", subscribeName='" + subscribeName + '\'' +
                ", subscribePureText='" + subscribePureText + '\'' +
				'}';
	}

	/**
	 * 按创建时间倒序排列
	 * 
	 */
	@Override
	public int compareTo(IMessageEntity another) {
		
		// A null argument sorts after this entry.
		if(another==null)
		{
			return -1;
		}
		
		// The later createTime sorts first. With this at 100 and another at 200 the result is 1,
		// so this moves after it; equal times give 0, and a later time gives -1.
		return  (this.createTime<=another.createTime)?(this.createTime<another.createTime)?1:0:-1;
	
	};
	
}
