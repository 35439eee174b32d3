/*
 * Runs the digit and gesture safe-code flows. Each of the six flow methods first asks the server
 * for status through hasSetSafeCode, then either reports a result code or opens a UI activity,
 * named by class string, with a Bundle of parameters. The three server calls (setUpSafeCode,
 * hasSetSafeCode, checkSafeCode) share one shape: a Helper call returns JSON text, and its "p" and
 * "k" values go to SafeCodeResponseParser. The "p" value is logged under the request id, and any
 * exception or null parse yields null, which the flows turn into result 80102. hasSetSafeCode also
 * stores the returned user name in AccountSession, so every status query updates shared session
 * state.
 */
package cn.com.chinatelecom.account.lib.base.safeCode;

import android.content.Context;
import android.os.Bundle;

import cn.com.chinatelecom.account.lib.app.helper.callback.ResultHandler;
import cn.com.chinatelecom.account.lib.app.helper.AppCredentials;
import cn.com.chinatelecom.account.lib.app.helper.listener.SafeCodeResultListener;
import cn.com.chinatelecom.account.lib.app.utils.AccountSession;
import cn.com.chinatelecom.account.lib.app.utils.ActivityNavigator;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.log.AuthLogger;
import cn.com.chinatelecom.account.lib.base.parser.SafeCodeResponseParser;
import cn.com.chinatelecom.account.lib.base.entities.SafeCodeRelatedResModel;
import cn.com.chinatelecom.account.lib.base.entities.SafeCodeResultModel;
import cn.com.chinatelecom.account.lib.base.manager.BaseManager;
import cn.com.chinatelecom.account.lib.base.utils.Helper;

import org.json.JSONObject;

public class SafeCodeManager extends BaseManager {
   /**
    * Process-wide static flag written by setDisplayGestureLine. Because it is public it can also
    * be written directly, and the last write wins for all callers.
    */
   public static boolean isDisplayGestureLine;

   /**
    * Opens the digit-code setting screen only when no digit code exists. If one is set, the
    * listener gets 80203, and a non-zero server result is passed on unchanged. The listener is
    * never stored for the activity, so it hears only these early outcomes.
    */
   public static void openNumberCodeSettingPage(final Context context, final String accessToken, final SafeCodeResultListener safeCodeResultListener) {
      execute(new Runnable() {
         @Override
         public void run() {
            SafeCodeResultModel safeCodeResultModel = new SafeCodeResultModel();
            // The codeType and reqId arguments are empty strings, so one status query serves both
            // code types. The log lines for this query are keyed by the empty request id.
            SafeCodeRelatedResModel hasSetSafeCode = SafeCodeManager.hasSetSafeCode(context, AppCredentials.getAppId(), AppCredentials.getAppSecret(), accessToken, "", "");
            if (hasSetSafeCode == null) {
               safeCodeResultModel.result = 80102;
               safeCodeResultModel.msg = "预登录异常";
               CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
               return;
            }
            if (hasSetSafeCode.result == 0) {
               // A dSetted of 0 means a digit code is already set, as the 80203 message here
               // shows. Any non-zero value is treated as not set.
               if (hasSetSafeCode.dSetted == 0) {
                  safeCodeResultModel.result = 80203;
                  safeCodeResultModel.msg = "已设置数字安全码";
                  CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
               } else {
                  Bundle bundle = new Bundle();
                  bundle.putString("accessToken", accessToken);
                  bundle.putInt("underLineMode", 0);
                  bundle.putString("code", "");
                  bundle.putString("userName", hasSetSafeCode.userName);
                  ActivityNavigator.navigate(context, "cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckNumCodeActivity", bundle);
               }
               // Returning here keeps a successful status from falling through to the forwarding
               // of the server result below.
               return;
            }
            safeCodeResultModel.result = hasSetSafeCode.result;
            safeCodeResultModel.msg = hasSetSafeCode.msg;
            CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
         }
      });
   }

   /**
    * Opens SafeCodeWebViewActivity only when a digit code exists (dSetted == 0). Failures go
    * through ResultHandler.postError instead of the listener parameter: 80102 when the status
    * query returns null, 80205 when no code is set, otherwise the server's own result and message.
    */
   public static void resetNumberSafeCode(final Context context, final String accessToken, SafeCodeResultListener safeCodeResultListener) {
      execute(new Runnable() {
         @Override
         public void run() {
            SafeCodeRelatedResModel hasSetSafeCode = SafeCodeManager.hasSetSafeCode(context, AppCredentials.getAppId(), AppCredentials.getAppSecret(), accessToken, "", "");
            if (hasSetSafeCode == null) {
               ResultHandler.postError(80102, "预登录异常");
               return;
            }
            if (hasSetSafeCode.result == 0) {
               if (hasSetSafeCode.dSetted == 0) {
                  Bundle bundle = new Bundle();
                  bundle.putString("accessToken", accessToken);
                  bundle.putString("userName", hasSetSafeCode.userName);
                  ActivityNavigator.navigate(context, "cn.com.chinatelecom.account.lib.base.safeCode.ui.SafeCodeWebViewActivity", bundle);
                  return;
               }

               // Reached only when the server result is 0 and dSetted is non-zero, meaning no
               // digit code exists.
               ResultHandler.postError(80205, "未设置数字安全码");
            } else {
               ResultHandler.postError(hasSetSafeCode.result, hasSetSafeCode.msg);
            }
         }
      });
   }

   /**
    * Works the opposite way to openNumberCodeSettingPage: it needs an existing digit code and
    * reports 80205 when none is set. When a code exists it opens CheckNumCodeActivity with
    * underLineMode 1 instead of 0.
    */
   public static void checkNumberCode(final Context context, final String accessToken, final SafeCodeResultListener safeCodeResultListener) {
      execute(new Runnable() {
         @Override
         public void run() {
            SafeCodeResultModel safeCodeResultModel = new SafeCodeResultModel();
            SafeCodeRelatedResModel hasSetSafeCode = SafeCodeManager.hasSetSafeCode(context, AppCredentials.getAppId(), AppCredentials.getAppSecret(), accessToken, "", "");
            if (hasSetSafeCode == null) {
               safeCodeResultModel.result = 80102;
               safeCodeResultModel.msg = "预登录异常";
               CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
               return;
            }
            if (hasSetSafeCode.result == 0) {
               if (hasSetSafeCode.dSetted != 0) {
                  safeCodeResultModel.result = 80205;
                  safeCodeResultModel.msg = "未设置数字安全码";
                  CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
               } else {
                  Bundle bundle = new Bundle();
                  bundle.putString("userName", hasSetSafeCode.userName);
                  bundle.putInt("underLineMode", 1);
                  bundle.putString("accessToken", accessToken);
                  // The listener is registered with ResultHandler before navigation, because the
                  // Bundle carries only strings and ints and cannot pass the listener to the
                  // activity.
                  ResultHandler.setNumberCodeListener(safeCodeResultListener);
                  ActivityNavigator.navigate(context, "cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckNumCodeActivity", bundle);
               }
            } else {
               safeCodeResultModel.result = hasSetSafeCode.result;
               safeCodeResultModel.msg = hasSetSafeCode.msg;
               CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
            }
         }
      });
   }

   /**
    * Opens the gesture setting screen when no gesture code exists (gSetted non-zero), and reports
    * 80204 when one is already set. Unlike the digit flow, it forwards the server-supplied code
    * value in the Bundle.
    */
   public static void openGestureCodeSettingPage(final Context context, final String accessToken, final SafeCodeResultListener safeCodeResultListener) {
      execute(new Runnable() {
         @Override
         public void run() {
            SafeCodeResultModel safeCodeResultModel = new SafeCodeResultModel();
            SafeCodeRelatedResModel hasSetSafeCode = SafeCodeManager.hasSetSafeCode(context, AppCredentials.getAppId(), AppCredentials.getAppSecret(), accessToken, "", "");
            if (hasSetSafeCode == null) {
               safeCodeResultModel.result = 80102;
               safeCodeResultModel.msg = "预登录异常";
               CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
               return;
            }
            if (hasSetSafeCode.result == 0) {
               if (hasSetSafeCode.gSetted == 0) {
                  safeCodeResultModel.result = 80204;
                  safeCodeResultModel.msg = "已设置手势安全码";
                  CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
               } else {
                  Bundle bundle = new Bundle();
                  bundle.putString("code", hasSetSafeCode.code);
                  bundle.putString("accessToken", accessToken);
                  // The mode depends on the digit code state. With gSetted = 1 and dSetted = 0
                  // (digit code set) the screen gets mode 2; with gSetted = 1 and dSetted = 1 it
                  // gets mode 25.
                  if (hasSetSafeCode.dSetted == 0) {
                     bundle.putInt("underLineMode", 2);
                  } else {
                     bundle.putInt("underLineMode", 25);
                  }

                  ActivityNavigator.navigate(context, "cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckNumCodeActivity", bundle);
               }
            } else {
               safeCodeResultModel.result = hasSetSafeCode.result;
               safeCodeResultModel.msg = hasSetSafeCode.msg;
               CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
            }
         }
      });
   }

   /**
    * Resets the gesture code only if one exists (gSetted == 0). It opens CheckNumCodeActivity with
    * mode 2, the same mode openGestureCodeSettingPage uses when a digit code is set. No userName
    * or code is passed, and errors go through ResultHandler.postError, not the listener parameter.
    */
   public static void resetGestureSafeCode(final Context context, final String accessToken, SafeCodeResultListener safeCodeResultListener) {
      execute(new Runnable() {
         @Override
         public void run() {
            SafeCodeRelatedResModel hasSetSafeCode = SafeCodeManager.hasSetSafeCode(context, AppCredentials.getAppId(), AppCredentials.getAppSecret(), accessToken, "", "");
            if (hasSetSafeCode == null) {
               ResultHandler.postError(80102, "预登录异常");
               return;
            }
            if (hasSetSafeCode.result == 0) {
               if (hasSetSafeCode.gSetted == 0) {
                  Bundle bundle = new Bundle();
                  bundle.putString("accessToken", accessToken);
                  bundle.putInt("underLineMode", 2);
                  ActivityNavigator.navigate(context, "cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckNumCodeActivity", bundle);
               } else {
                  ResultHandler.postError(80206, "未设置手势安全码");
               }
            } else {
               ResultHandler.postError(hasSetSafeCode.result, hasSetSafeCode.msg);
            }
         }
      });
   }

   /**
    * When a gesture code exists, it registers the listener with ResultHandler and opens
    * CheckGestureActivity. That activity receives a fixed state of 9 and an empty code.
    */
   public static void checkGestureCode(final Context context, final String accessToken, final SafeCodeResultListener safeCodeResultListener) {
      execute(new Runnable() {
         @Override
         public void run() {
            SafeCodeResultModel safeCodeResultModel = new SafeCodeResultModel();
            SafeCodeRelatedResModel hasSetSafeCode = SafeCodeManager.hasSetSafeCode(context, AppCredentials.getAppId(), AppCredentials.getAppSecret(), accessToken, "", "");
            if (hasSetSafeCode == null) {
               safeCodeResultModel.result = 80102;
               safeCodeResultModel.msg = "预登录异常";
               CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
               return;
            }
            if (hasSetSafeCode.result == 0) {
               if (hasSetSafeCode.gSetted == 0) {
                  Bundle bundle = new Bundle();
                  bundle.putInt("state", 9);
                  bundle.putString("accessToken", accessToken);
                  bundle.putString("code", "");
                  ResultHandler.setGestureCodeListener(safeCodeResultListener);
                  ActivityNavigator.navigate(context, "cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckGestureActivity", bundle);
               } else {
                  // When no gesture code is set, a reset is also queued, and the listener is told
                  // 80206 right away. The queued reset runs its own status query and reports
                  // through ResultHandler, separately from this result.
                  SafeCodeManager.resetGestureSafeCode(context, accessToken, safeCodeResultListener);
                  safeCodeResultModel.result = 80206;
                  safeCodeResultModel.msg = "未设置手势安全码";
                  CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
               }
            } else {
               safeCodeResultModel.result = hasSetSafeCode.result;
               safeCodeResultModel.msg = hasSetSafeCode.msg;
               CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
            }
         }
      });
   }

   /**
    * Sends the new code, its confirmation copy, the code and the codeType through Helper.stupsfcd,
    * then parses the reply with parseSetUp. Returns null on any exception or when the parse yields
    * null.
    */
   public static SafeCodeRelatedResModel setUpSafeCode(Context context, String appId, String appSecret, String accessToken, String safeCode, String cSafeCode, String code, String codeType, String reqId) {
      try {
         String responseText = Helper.stupsfcd(appId, appSecret, accessToken, safeCode, cSafeCode, code, codeType);
         JSONObject jSONObject = new JSONObject(responseText);
         // If "p" or "k" is missing, opt returns null and toString throws. The catch block below
         // handles that, so the method returns null rather than failing.
         String payload = jSONObject.opt("p").toString();
         SafeCodeRelatedResModel safeCodeRelatedResModel = SafeCodeResponseParser.parseSetUp(context, payload, jSONObject.opt("k").toString());
         AuthLogger.forRequest(reqId).debug(payload);
         if (safeCodeRelatedResModel != null) {
            return safeCodeRelatedResModel;
         }
      } catch (Exception e) {
         // The logged error always carries 80102, whatever the exception was. The callers' own
         // null handling uses that same code.
         AuthLogger.forRequest(reqId).error("AuthManager setUpSafeCode() exception ：" + e.getMessage()).setErrorCode(80102).setErrorMessage("预登录异常");
      }

      return null;
   }

   /**
    * Status query used by every flow above. The parsed model carries result, msg, dSetted,
    * gSetted, userName and code. A null return covers both request failures and an unparseable
    * reply.
    */
   public static SafeCodeRelatedResModel hasSetSafeCode(Context context, String appId, String appSecret, String accessToken, String codeType, String reqId) {
      try {
         String responseText = Helper.hsstsfcd(appId, appSecret, accessToken, codeType);
         JSONObject jSONObject = new JSONObject(responseText);
         String payload = jSONObject.opt("p").toString();
         SafeCodeRelatedResModel safeCodeRelatedResModel = SafeCodeResponseParser.parseHasSet(context, payload, jSONObject.opt("k").toString());
         AuthLogger.forRequest(reqId).debug(payload);
         if (safeCodeRelatedResModel != null) {
            // The user name is saved only after a non-null parse, so a failed query leaves the
            // stored name unchanged.
            AccountSession.saveUserName(safeCodeRelatedResModel.userName);
            return safeCodeRelatedResModel;
         }
      } catch (Exception e) {
         AuthLogger.forRequest(reqId).error("AuthManager hasSetSafeCode() exception ：" + e.getMessage()).setErrorCode(80102).setErrorMessage("预登录异常");
      }

      return null;
   }

   /**
    * Verifies an entered code of the given codeType through Helper.cksfcd and parses the reply
    * with parseCheck. Its failure handling is the same as setUpSafeCode.
    */
   public static SafeCodeRelatedResModel checkSafeCode(Context context, String appId, String appSecret, String accessToken, String codeType, String safeCode, String reqId) {
      try {
         String responseText = Helper.cksfcd(appId, appSecret, accessToken, codeType, safeCode);
         JSONObject jSONObject = new JSONObject(responseText);
         String payload = jSONObject.opt("p").toString();
         SafeCodeRelatedResModel safeCodeRelatedResModel = SafeCodeResponseParser.parseCheck(context, payload, jSONObject.opt("k").toString());
         AuthLogger.forRequest(reqId).debug(payload);
         if (safeCodeRelatedResModel != null) {
            return safeCodeRelatedResModel;
         }
      } catch (Exception e) {
         AuthLogger.forRequest(reqId).error("AuthManager checkSafeCode() exception ：" + e.getMessage()).setErrorCode(80102).setErrorMessage("预登录异常");
      }

      return null;
   }

   /**
    * Returns the raw text from Helper.gtlibxpg without JSON parsing. If that call throws, it logs
    * with code 80102 and returns null.
    */
   public static String getLoginBoxPage(String appId, String appSecret, String accessToken, String reqId) {
      String loginBoxPage;
      try {
         loginBoxPage = Helper.gtlibxpg(appId, appSecret, accessToken);
      } catch (Exception e) {
         loginBoxPage = null;
         AuthLogger.forRequest(reqId).error("AuthManager getLoginBoxPage() exception ：" + e.getMessage()).setErrorCode(80102).setErrorMessage("预登录异常");
      }

      return loginBoxPage;
   }

   /**
    * Plain setter for the shared static flag above, with no synchronization.
    */
   public static void setDisplayGestureLine(boolean displayGestureLine) {
      isDisplayGestureLine = displayGestureLine;
   }
}
