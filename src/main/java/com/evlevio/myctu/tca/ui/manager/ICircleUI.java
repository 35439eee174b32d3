/*
 * Declares navigation entry points for circle screens: a circle home, topic detail opened by
 * entity or by id, the topic composer, selected-topic detail and circle topic search. Overloads
 * differ by host type. A Fragment host that starts an activity for a result gets that result in
 * its own onActivityResult, while Activity hosts get it in the activity's. Request codes identify
 * which screen returned.
 */
package com.evlevio.myctu.tca.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;

public interface ICircleUI {

    void toCicleHome(Context context, String circleId, String circleName);

    void toCircleTopicDetail(Activity context, ICicleTopicEntity topic, String circleId, boolean isComments, int requestCode);

    void toCircleTopicDetail(Fragment context, ICicleTopicEntity topic, String circleId, int requestCode);

    void toCircleTopicDetail(Fragment context, ICicleTopicEntity topic, String circleId, boolean isComments, int requestCode);

    void toCircleSendTopicUI(Fragment context, String circleId, IAttachmentEntity attachment, String category, String categoryName, int requestCode);

    void toCircleTopicDetailUI(Activity context, String topicId, String circleId, boolean isComments);

    void toCircleTopicDetailUI(Activity context, IMessageEntity mt, int requestCode);

    void toCircleSelectDetailUI(Activity context, IMessageEntity mt, int requestCode);

    void toCircleSearchTopicUI(Activity context, String circleId, String circleName);

    void toCircleSelectDetail(Fragment context, String circleId, String topicId);

    void toCircleSelectDetail(Context context, String circleId, String topicId);


}
