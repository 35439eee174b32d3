/*
 * Reuses the circle forum list adapter to show the items inside a topic response, and also keeps a
 * word string alongside them.
 */
package com.evlevio.myctu.tca.adapter.mine;

import android.app.Activity;
import android.view.View;

import com.evlevio.myctu.tca.adapter.circle.Circle_Forum_List_Adapter;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;

public class Circle_Common_Topic_SpanContent_Adapter extends Circle_Forum_List_Adapter {

    public static final String TAG = Circle_Common_Topic_SpanContent_Adapter.class.getSimpleName();

    String word;

    public Circle_Common_Topic_SpanContent_Adapter(Activity context, MJCircleTopicResponse list, View parentView, String word) {
        // The response is unpacked here, so list must be non-null.
        super(context, list.getItems(), parentView);
        this.word = word;
    }
}
