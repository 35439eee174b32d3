/*
 * Declares navigation to the private-message list, to one private conversation list by key and
 * name, to circle-topic messages and to the comments screen.
 */
package com.evlevio.myctu.tca.ui.manager;

import android.content.Context;

import com.evlevio.myctu.tca.entity.IMessageEntity;

public interface IMessageUI {
    abstract void toPrivatesUI(Context context);

    abstract void toPrivateListUI(Context context, String key, String name);

    abstract void toMsg_CircleTopicUI(Context context, IMessageEntity entity);

    abstract void toCommentsUI(Context context);
}
