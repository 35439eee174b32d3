/*
 * Callback for an item click, which receives an untyped object and a position.
 */
package com.evlevio.myctu.tca.widgets.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
