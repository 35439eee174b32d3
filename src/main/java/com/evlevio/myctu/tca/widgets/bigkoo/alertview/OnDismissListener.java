/*
 * Callback for a dismissal, which receives one untyped object.
 */
package com.evlevio.myctu.tca.widgets.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
