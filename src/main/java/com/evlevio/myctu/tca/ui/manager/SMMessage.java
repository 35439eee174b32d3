/*
 * Static launchers for message-related screens: training quiz lists and details, a training's
 * message screen, circle-topic messages, public-account messages and subscription article lists.
 * Most put the message entity under "intent_message". The subscription overload that takes a
 * SubscriptionEntity uses "intent_obj" instead, so SubscriptionHomeActivity receives one of two
 * keys depending on the caller. All of them use plain startActivity with no flags, so no result
 * comes back.
 */
package com.evlevio.myctu.tca.ui.manager;

import android.content.Context;
import android.content.Intent;

import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.subscription.SubscriptionEntity;
import com.evlevio.myctu.tca.ui.message.MessageCircleTopicListActivity;
import com.evlevio.myctu.tca.ui.message.MessageTrainActivity;
import com.evlevio.myctu.tca.ui.message.MessageTrainPickActivity;
import com.evlevio.myctu.tca.ui.message.MessageTrainPickDetailActivity;
import com.evlevio.myctu.tca.ui.publicaccount.PublicMessageActivity;
import com.evlevio.myctu.tca.ui.subscription.SubscriptionHomeActivity;

public class SMMessage {

    /**
     * 测试题
     *
     * @param context
     */
    private static void toTrainPick(Context context) {
        Intent intent = new Intent(context, MessageTrainPickActivity.class);
        context.startActivity(intent);

    }

    public static void toTrainPickDetail(final Context context, IMessageEntity msgExract) {
        Intent intent = new Intent(context, MessageTrainPickDetailActivity.class);
        // The quiz detail screen receives the whole message entity under "intent_message".
        intent.putExtra("intent_message", msgExract);
        context.startActivity(intent);

    }


    /**
     * 跳转到某一培训的消息界面
     *
     * @param context
     * @param imsgtract
     */
    public static void toTrainUI(Context context, IMessageEntity imsgtract) {

        // Opens one training's message screen from a message entity rather than a training id.
        Intent intent = new Intent(context, MessageTrainActivity.class);
        intent.putExtra("intent_message", imsgtract);
        context.startActivity(intent);

    }


    /**
     * 圈子消息
     *
     * @param context
     * @param msgInfo
     */
    public static void toCircleMessageUI(Context context, IMessageEntity msgInfo) {
        Intent intent = new Intent(context, MessageCircleTopicListActivity.class);
        intent.putExtra("intent_message", msgInfo);
        context.startActivity(intent);

    }

    /**
     * 公众号
     *
     * @param context
     * @param msgInfo
     */
    public static void toPublicMessageUI(Context context, IMessageEntity msgInfo) {
        Intent intent = new Intent(context, PublicMessageActivity.class);
        intent.putExtra("intent_message", msgInfo);
        context.startActivity(intent);

    }


    /**
     * This overload is for entry from a subscription contact: the entity goes under "intent_obj".
     */
    public static void toSubscriptionArticleListUI(Context context, SubscriptionEntity contactInfo) {
        Intent intent = new Intent(context, SubscriptionHomeActivity.class);
        intent.putExtra("intent_obj", contactInfo);
        context.startActivity(intent);
    }

    /**
     * Same target as the overload above, but the message entity goes under "intent_message", so
     * the screen must check both keys.
     */
    public static void toSubscriptionArticleListUI(Context context, IMessageEntity msgInfo) {
        Intent intent = new Intent(context, SubscriptionHomeActivity.class);
        intent.putExtra("intent_message", msgInfo);
        context.startActivity(intent);
    }
}
