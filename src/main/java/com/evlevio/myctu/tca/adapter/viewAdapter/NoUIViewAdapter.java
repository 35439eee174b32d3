/*
 * Switches between a content container and a single TextView that shows a reload message, so only
 * one of the two is visible at a time. Clicking the text view runs the listener given at
 * construction.
 */
package com.evlevio.myctu.tca.adapter.viewAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class NoUIViewAdapter {
    private TextView uiView;
    View.OnClickListener mClickListening;

    public NoUIViewAdapter(Context context, View.OnClickListener clickListening) {
        // Builds its own TextView from the context and hands it to the other constructor, so the
        // listener is attached the same way in both cases.
        this(new TextView(context), clickListening);
    }

    public NoUIViewAdapter(TextView view, View.OnClickListener clickListening) {
        uiView = view;
        mClickListening = clickListening;
        uiView.setOnClickListener(mClickListening);
    }

    public void showNoData(View mContainer) {
        // GONE rather than INVISIBLE, so the container gives up its layout space to the message
        // view.
        mContainer.setVisibility(View.GONE);
        uiView.setVisibility(View.VISIBLE);
        uiView.setText("网络错误，点击重新加载");
    }

    public void showData(View mContainer) {
        mContainer.setVisibility(View.VISIBLE);
        uiView.setVisibility(View.GONE);
        uiView.setText("网络错误，点击重新加载");
    }
}
