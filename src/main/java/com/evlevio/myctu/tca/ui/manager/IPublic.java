/*
 * Declares one call that opens a public-account message screen for a message entity.
 */
package com.evlevio.myctu.tca.ui.manager;

import android.app.Activity;

import com.evlevio.myctu.tca.entity.IMessageEntity;

public interface IPublic {
    abstract void toPublicMessageUI(Activity context, IMessageEntity entity);
}
