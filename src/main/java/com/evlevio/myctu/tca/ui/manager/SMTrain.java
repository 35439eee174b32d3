/*
 * Static launchers for training screens. A training home can be reached two ways. An ITrainEntity
 * opens TrainNewHomeActivity with just the id and name. An id and name plus a menu type and
 * argument open TrainMenuFragmentActivity. toTrainMainPick takes the second route with menu type 9
 * and the message's pick notice, and the topic detail screen receives its id under "intent_str".
 */
package com.evlevio.myctu.tca.ui.manager;

import android.content.Context;
import android.content.Intent;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.ui.train.TrainMenuFragmentActivity;
import com.evlevio.myctu.tca.ui.train.TrainNewHomeActivity;
import com.evlevio.myctu.tca.ui.train.TrainTopicDetailActivityCard;

public class SMTrain {

    final static String TAG = SMTrain.class.getSimpleName();

    //转到培训主界面，并显示习题菜单
    public static void toTrainMainPick(Context context, IMessageEntity entity) {
        // entity is read before anything else, so it must be non-null.
        MBLogUtil.d(TAG, "toTrainMainPick:" + entity.getPickNotice());
        toTrainHome(context, entity.getTrainId(), entity.getTrainName(), 9, entity.getPickNotice());
    }

    //转到培训主界面
    public static void toTrainHome(Context context, ITrainEntity trainEntity) {
        // A null entity makes this call do nothing.
        if (trainEntity != null) {
            Intent intent = new Intent(context, TrainNewHomeActivity.class);
            intent.putExtra("intent_train_id", trainEntity.class_id);
            intent.putExtra("intent_train_name", trainEntity.class_name);
            context.startActivity(intent);
        }

    }

    /**
     *
     * @param context
     * @param trainId
     * @param trainName
     * @param menuInitType
     * @param arg
     */
    public static void toTrainHome(Context context, String trainId, String trainName, int menuInitType, String arg) {
        // menuInitType and arg are forwarded unchanged as "intent_menu_type" and
        // "intent_train_arg", and the target screen decides what they mean.
        Intent intent = new Intent(context, TrainMenuFragmentActivity.class);
        intent.putExtra("intent_train_id", trainId);
        intent.putExtra("intent_train_name", trainName);
        intent.putExtra("intent_menu_type", menuInitType);
        intent.putExtra("intent_train_arg", arg);
        context.startActivity(intent);

    }


    public static void toTrainTopicDetail(final Context context, String topicId) {
        Intent intent = new Intent(context, TrainTopicDetailActivityCard.class);
        // Only the topic id is passed; the detail screen reads it from "intent_str".
        intent.putExtra("intent_str", topicId);
        context.startActivity(intent);

    }
}
