/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the sign-in page's controller, which its JS
 * bridge reports to.
 */
package cn.com.chinatelecom.account.lib.base.manager;

import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;

public abstract class BaseAuthManager {

    public abstract void onResult(int result, String msg);

    public abstract void onAuthResult(AuthResultModel result);

    public abstract void onError(int code);

    public abstract String getPageUrl();

    public abstract String getCurrentUrl();
}
