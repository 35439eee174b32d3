/*
 * Wraps DataBaseHelper with one cached instance per Context and converts between IMessageEntity
 * and IUpnsMessageEntity on the way in and out. Each operation fetches the helper through
 * DataBaseHelper.getInstance(context) on every call, so the helper's lifetime is managed there and
 * reset by clear(). Insertion first deletes any stored rows that the new messages replace, then
 * bulk-inserts the converted list. Queries pass fixed type codes to the helper to pick which
 * stored messages are returned.
 */
package com.evlevio.myctu.tca.db;

import android.content.Context;

import com.evlevio.myctu.tca.entity.IMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class DB {
    /**
     * Process-wide cache; only getDB and clear assign it, and the public constructor does not
     * touch it.
     */
    static DB mDB;
    /**
     * Passed to DataBaseHelper.getInstance on every call and used by getDB to decide whether the
     * cached instance can be reused.
     */
    Context context;

    public static DB getDB(Context context) {
        // Compares contexts by reference, so a call with any other Context object replaces the
        // cached instance, even one for the same app.
        if (mDB == null || mDB.context != context) {
            mDB = new DB(context);
        }
        return mDB;
    }

    public static void clear() {
        // Resets the helper first and then drops the cached DB, so the next getDB call builds a
        // fresh wrapper over a fresh helper.
        DataBaseHelper.clear();
        mDB = null;
    }


    public DB(Context context) {
        super();
        this.context = context;
    }

    public void insertMessages(List<IMessageEntity> list) {
        // The boolean result of the insert is discarded here.
        insertHistoryMessages(list);
    }

    /**
     * 批量插入历史消息
     * 
     * @param list
     *            需要批量插的历史消息列表
     */
    public boolean insertHistoryMessages(List<IMessageEntity> list) {
        if (list != null && !list.isEmpty()) {
            // Converts before deleting, so the deletes below still run even when conversion yields
            // an empty list and nothing is inserted.
            List<IUpnsMessageEntity> msgs = IUpnsMessageEntityMessageType.convertUpnsList(list);
            // 考虑消息如果为topic消息，要从msg表删除，如果不是topic消息，也要从msg表删除，所以先从msg表删除，再插入msg表
            List<String> types = new ArrayList<String>();
            types.add("4");
            types.add("5");
            types.add("1");
            for (IMessageEntity iMessageEntity : list) {
                // msg_type is matched as a string. For example, a type "5" message with topicId T
                // removes every stored type 4, 5 or 1 row targeting T, while a type "8" message
                // removes only the row with its own message id.
                if (types.contains(iMessageEntity.getMsg_type())) {
                    deleteMessageWithTopicIdInCircle(iMessageEntity.getTopicId());
                } else {
                    deleteMessageWithMessageId(iMessageEntity.getMessageid());
                }
            }
            // Returns true only when at least one converted message was handed to the helper; null
            // or empty input returns false without touching the database.
            if (!msgs.isEmpty()) {
                DataBaseHelper.getInstance(context).insertMessages(msgs);
                return true;
            }
        }
        return false;
    }

    /**
     * 根据topicId删除类型为4、5、1的消息
     */
    private long deleteMessageWithTopicIdInCircle(String topicId) {
        // Same three codes as the list in insertHistoryMessages; the two must stay in step, or
        // topic messages would be duplicated instead of replaced.
        String[] types = new String[] { "4", "5", "1" };
        return DataBaseHelper.getInstance(context).deleteMessageWithTargetIdAndType(topicId, types);
    }

    public boolean selectMessageByMessageId(String messageid) {
        return DataBaseHelper.getInstance(context).selectMessageByMessageId(messageid);
    }

    /**
     * Does the same as deleteMessageByMessageId below; both go to the same helper method.
     */
    public void deleteMessageWithMessageId(String messageId) {
        DataBaseHelper.getInstance(context).deleteMessageByMessageId(messageId);
    }

    public List<IMessageEntity> obtainMessagesWithTrainGroupByTrainId() {
        List<IUpnsMessageEntity> messages = DataBaseHelper.getInstance(context).obtainMessagesWithTrainGroupByTrainId();
        return IUpnsMessageEntityMessageType.convertMessageList(messages);
    }

    public List<IMessageEntity> obtainMessagesByType(String[] types) {
        List<IUpnsMessageEntity> messages = DataBaseHelper.getInstance(context).obtainMessagesByType(types);
        return IUpnsMessageEntityMessageType.convertMessageList(messages);
    }

    public int obtainMessageUnReadCounts_Groupid(String groupid) {
        return DataBaseHelper.getInstance(context).obtainMessageUnReadCounts_Groupid(groupid);
    }

    public int obtainMessageUnReadCounts_Comment() {
        return DataBaseHelper.getInstance(context).obtainMessageUnReadCounts_Comment();
    }

    public int obtainMessageUnReadCounts_Private() {
        return DataBaseHelper.getInstance(context).obtainMessageUnReadCounts_Private();
    }

    public int obtainMessageUnReadCounts() {
        return DataBaseHelper.getInstance(context).obtainMessageUnReadCounts();
    }

    public List<IMessageEntity> obtainMessageUnReadMessages() {
        List<IUpnsMessageEntity> messages = DataBaseHelper.getInstance(context).obtainMessageUnReadMessages();
        return IUpnsMessageEntityMessageType.convertMessageList(messages);
    }

    public void updateMessageRead_GroupId(String groupid) {
        DataBaseHelper.getInstance(context).updateMessageRead_GroupId(groupid);
    }

    public void updateMessageRead_Private(String senderId) {
        DataBaseHelper.getInstance(context).updateMessageRead_Private(senderId);
    }

    public void deleteMessage_groupidWithTopicAdmin(String groupid) {
        // The group id is passed as the sender (from) id, so every message sent from that id is
        // removed regardless of type.
        DataBaseHelper.getInstance(context).deleteMessageByFromId(groupid);
    }

    public void close() {
        // Closes the shared helper obtained through the cache, which affects every DB instance
        // using the same context.
        DataBaseHelper.getInstance(context).close();
    }

    // 更改评论消息
    public void updateMessageRead_Comment(String topicid) {
        DataBaseHelper.getInstance(context).updateMessageRead_Comment(topicid);
    }

    public void updateMessageReadByMessageId(String messageid) {
        DataBaseHelper.getInstance(context).updateMessageReadByMessageId(messageid);
    }

    public void deleteMessageByMessageId(String messageid) {
        DataBaseHelper.getInstance(context).deleteMessageByMessageId(messageid);
    }

    public List<IMessageEntity> obtainCommentMessages(int start, int size) {
        // start and size are passed straight through as the paging window.
        List<IUpnsMessageEntity> messages = DataBaseHelper.getInstance(context).obtainCommentMessages(start, size);
        return IUpnsMessageEntityMessageType.convertMessageList(messages);
    }

    public List<IMessageEntity> obtainMessagesWithPrivate() {
        List<IUpnsMessageEntity> messages = DataBaseHelper.getInstance(context).obtainMessagesWithPrivate();
        return IUpnsMessageEntityMessageType.convertMessageList(messages);
    }

    public List<IMessageEntity> obtainAdminMessages(String admin_id, int offset, int limit) {
        List<IUpnsMessageEntity> messages = DataBaseHelper.getInstance(context).obtainAdminMessages(admin_id, offset, limit);
        return IUpnsMessageEntityMessageType.convertMessageList(messages);
    }

    public List<IMessageEntity> obtainMessageWithCircleId(String circleId, int position, int limit) {
        // Circle queries read only types 4 and 5. Type 1 is shown with train messages below,
        // although deletion by topic also covers it.
        String[] types = new String[] { "4", "5" };
        List<IUpnsMessageEntity> messages = DataBaseHelper.getInstance(context).obtainMessageByTypesWithFromId(position,
                limit, circleId, types);
        return IUpnsMessageEntityMessageType.convertMessageList(messages);
    }

    public List<IMessageEntity> obtainMessageWithSubscribeId(String subscribeId, int position, int limit) {
        // Subscription messages use type 8 alone, with the subscription id as the from id.
        String[] types = new String[] { "8" };
        List<IUpnsMessageEntity> messages = DataBaseHelper.getInstance(context).obtainMessageByTypesWithFromId(position,
                limit, subscribeId, types);
        return IUpnsMessageEntityMessageType.convertMessageList(messages);
    }

    public List<IMessageEntity> obtainMessageWithTrainId(String trainId, int position, int limit) {
        // Train queries combine types 1 and 7 for the given train id, paged by position and limit
        // like the other from-id queries.
        String[] types = new String[] { "1", "7" };
        List<IUpnsMessageEntity> messages = DataBaseHelper.getInstance(context).obtainMessageByTypesWithFromId(position,
                limit, trainId, types);
        return IUpnsMessageEntityMessageType.convertMessageList(messages);
    }
}
