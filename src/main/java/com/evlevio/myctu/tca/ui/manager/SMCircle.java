/*
 * Static launchers for circle screens: filtered topic lists, member profile cards and topic detail
 * screens. Each builds an explicit Intent with string-keyed extras such as "intent_obj",
 * "intent_circle_id", "intent_is_comment" and "intent_topic_id", which the target activities read
 * back, so the keys must match on both sides. Fragment overloads start from the fragment so the
 * result returns to it. Activity overloads deliver results to that activity, and Context overloads
 * use plain startActivity with no result.
 */
package com.evlevio.myctu.tca.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.circle.ICategoryEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.ICircleFilterTopic;
import com.evlevio.myctu.tca.ui.circle.CircleContactDetailActivity;
import com.evlevio.myctu.tca.ui.circle.CircleContactDetailBlueActivity;
import com.evlevio.myctu.tca.ui.circle.CircleSeletionDetailActivityCardNew;
import com.evlevio.myctu.tca.ui.circle.CircleTopicDetailActivityCardNew;
import com.evlevio.myctu.tca.ui.circle.CircleTopicListActivity;
import com.evlevio.myctu.tca.ui.mine.MineCardActivity;

public class SMCircle {

    public final static String TAG = SMCircle.class.getSimpleName();


    /**
     * 筛选话题
     *
     * @param context
     * @param circleId
     * @param category
     * @param sort
     * @param timeRange
     */
    public static void toFilterTopic(final Context context, String circleId, ICategoryEntity category,
                                     String sort, String timeRange) {
        // All filter criteria travel as one ICircleFilterTopic extra. category must be non-null
        // because its id and name are read here.
        ICircleFilterTopic filterTopic = new ICircleFilterTopic(circleId, category.getCategoryId(),
                category.getCategoryName(), sort, timeRange);

        Intent it = new Intent(context, CircleTopicListActivity.class);
        it.putExtra("intent_circle_filter", filterTopic);
        context.startActivity(it);

    }

    /**
     * 点击进入某一板块话题列表
     *
     * @param context
     * @param circleId
     * @param category
     */
    public static void toTopicList(final Context context, String circleId, ICategoryEntity category) {
        // A topic list is a filter with sort "2" and no time range: toTopicList(ctx, id, cat) is
        // the same call as toFilterTopic(ctx, id, cat, "2", null).
        toFilterTopic(context, circleId, category, "2", null);
    }


    /**
     * 查看个人信息
     *
     * @param containerFragment
     * @param userInfo
     */
    public static void toPersonInfo(Fragment containerFragment, IUserInfoEntity userInfo) {
        // A null user, or a user without an id, opens nothing and the call simply returns.
        if (userInfo != null && userInfo.userId != null) {
            // This fragment variant opens the user card screen without a circle id. The Context
            // variants below open circle contact screens and also pass the circle id as
            // "intent_str".
            Intent intent = new Intent(containerFragment.getActivity(), MineCardActivity.class);
            intent.putExtra("intent_obj", userInfo);
            containerFragment.startActivity(intent);

        }
    }

    public static void toPersonInfo(final Context context, IUserInfoEntity userEntity, String circleid) {
        if (userEntity != null && userEntity.userId != null) {
            Intent intent = new Intent(context, CircleContactDetailActivity.class);
            intent.putExtra("intent_obj", userEntity);
            intent.putExtra("intent_str", circleid);

            context.startActivity(intent);
        }
    }

    /**
     * Same checks and extras as the Context toPersonInfo, but it targets
     * CircleContactDetailBlueActivity.
     */
    public static void toBluePersonInfo(final Context context, IUserInfoEntity userEntity, String circleid) {
        if (userEntity != null && userEntity.userId != null) {
            Intent intent = new Intent(context, CircleContactDetailBlueActivity.class);
            intent.putExtra("intent_obj", userEntity);
            intent.putExtra("intent_str", circleid);
            context.startActivity(intent);
        }
    }


    /**
     * 话题详情卡片版
     * activity与Fragment嵌套类型
     *
     * @param context
     * @param topic
     * @param circleId
     * @param isComments
     * @param requestCode
     */
    public static void toCircleTopicDetailNew(Fragment context, ICicleTopicEntity topic, String circleId, boolean isComments, int requestCode) {
        // The Intent is built with the fragment's host activity, but it is started from the
        // fragment, so the result comes back to the fragment with this request code.
        Intent it = new Intent(context.getActivity(), CircleTopicDetailActivityCardNew.class);
        it.putExtra("intent_obj", topic);
        it.putExtra("intent_is_comment", isComments);
        it.putExtra("intent_circle_id", circleId);
        context.startActivityForResult(it, requestCode);
    }


    public static void toCircleTopicDetailNew(final Activity context, ICicleTopicEntity topic, String circleId, boolean isComments, int requestCode) {
        Intent it = new Intent(context, CircleTopicDetailActivityCardNew.class);
        it.putExtra("intent_obj", topic);
        it.putExtra("intent_is_comment", isComments);
        it.putExtra("intent_circle_id", circleId);
        context.startActivityForResult(it, requestCode);
    }


    /**
     * 按话题id打开话题详情
     *
     * @param context
     * @param topicId
     * @param circleId
     * @param requestCode
     */
    public static void toCircleTopicDetailNew(Activity context, String topicId, String circleId, int requestCode) {
        // Sends "intent_topic_id" instead of a topic entity, and always opens with
        // "intent_is_comment" false.
        Intent it = new Intent(context, CircleTopicDetailActivityCardNew.class);
        it.putExtra("intent_topic_id", topicId);
        it.putExtra("intent_is_comment", false);
        it.putExtra("intent_circle_id", circleId);
        context.startActivityForResult(it, requestCode);
    }


    /**
     * 模块精选话题跳转
     * activity与Fragment嵌套类型
     *
     * @param context
     * @param topic
     * @param circleId
     * @param requestCode
     */
    public static void toCircleSelectDetailcardNew(Fragment context, ICicleTopicEntity topic, String circleId, int requestCode) {
        Intent intent = new Intent(context.getActivity(), CircleSeletionDetailActivityCardNew.class);
        intent.putExtra("intent_obj", topic);
        intent.putExtra("intent_is_comment", false);
        // Sends both the entity and its id. topic must be non-null because getTopicId is called on
        // it.
        intent.putExtra("intent_topic_id", topic.getTopicId());
        intent.putExtra("intent_circle_id", circleId);
        context.startActivityForResult(intent, requestCode);

    }

    /**
     * 模块精选话题跳转
     *
     * @param context
     * @param topic
     * @param circleId
     * @param requestCode
     */
    public static void toCircleSelectDetailcardNew(final Activity context, ICicleTopicEntity topic, String circleId, int requestCode) {
        // Same extras as the Fragment version, with the result delivered to this activity.
        Intent intent = new Intent(context, CircleSeletionDetailActivityCardNew.class);
        intent.putExtra("intent_obj", topic);
        intent.putExtra("intent_is_comment", false);
        intent.putExtra("intent_topic_id", topic.getTopicId());
        intent.putExtra("intent_circle_id", circleId);
        context.startActivityForResult(intent, requestCode);

    }

}
