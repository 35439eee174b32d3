/*
 * Stand-in for the outside sign-in SDK (not rebuilt): hears the result of a safe-code flow.
 */
package cn.com.chinatelecom.account.lib.app.helper.listener;

import cn.com.chinatelecom.account.lib.base.entities.SafeCodeResultModel;

public interface SafeCodeResultListener {

    void onResult(SafeCodeResultModel result);
}
