/*
 * Declares navigation to a training's home, either from a training entity or from an id and name,
 * and to a training topic detail.
 */
package com.evlevio.myctu.tca.ui.manager;

import android.content.Context;

import com.evlevio.myctu.tca.entity.ITrainEntity;

public interface ITrainUI {
    abstract void toTrainHome(Context context, ITrainEntity entity);

    abstract void MessagetoTainHome(Context context, String trainId, String trainName);

    abstract void toTrainTopicDetail(Context context, String topicId);
}
