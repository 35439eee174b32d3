/*
 * Declares navigation to the current user's topic, collection and comment screens.
 */
package com.evlevio.myctu.tca.ui.manager;

import android.content.Context;

public interface IMineUI {
    abstract void toMineTopicUI(Context context);

    abstract void toMineCollectUI(Context context);

    abstract void toMineCommentUI(Context context);
}
