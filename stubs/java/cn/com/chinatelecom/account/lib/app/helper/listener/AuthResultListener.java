/*
 * Stand-in for the outside sign-in SDK (not rebuilt): hears the result of a sign-in.
 */
package cn.com.chinatelecom.account.lib.app.helper.listener;

import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;

public interface AuthResultListener {

    void onSuccess(AuthResultModel result);

    void onFail(AuthResultModel result);
}
