package cn.com.chinatelecom.account.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.chinatelecom.account.R;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeManager;
import cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckGestureActivity;
import cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckNumCodeActivity;
import cn.com.chinatelecom.account.lib.base.safeCode.ui.SafeCodeWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The safe-code entries of the sign-in SDK (SafeCodeManager) open their screens by the status of
 * the account's codes (kept by the SDK stand-in), and each screen comes up with its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeCodeScreensTest {

    private static final String TOKEN = "token-of-test";

    @Test
    public void entriesOpenTheScreenThatFitsTheCodesStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CtAuth.getInstance().init(app, "app-key", "app-secret");

        // No number code yet: setting one opens the number screen in mode 0 (enter twice).
        SafeCodeManager.openNumberCodeSettingPage(app, TOKEN, null);
        Intent intent = nextStartedActivity(app);
        assertEquals(CheckNumCodeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("underLineMode", -1));
        Activity numberScreen = Robolectric.buildActivity(CheckNumCodeActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, numberScreen.findViewById(R.id.number_safe_code_next_button).getVisibility());
        assertEquals(app.getString(R.string.set_number_safe_code),
                ((TextView) numberScreen.findViewById(R.id.number_safe_code_notice_textview)).getText().toString());

        // Once a number code is set, resetting it starts with the web identity check.
        assertEquals(0, SafeCodeManager.setUpSafeCode(app, "app-key", "app-secret", TOKEN, "135790", "135790", "", "1", "").result);
        SafeCodeManager.resetNumberSafeCode(app, TOKEN, null);
        intent = nextStartedActivity(app);
        assertEquals(SafeCodeWebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity webScreen = Robolectric.buildActivity(SafeCodeWebViewActivity.class, intent).setup().get();
        String url = shadowOf((WebView) webScreen.findViewById(R.id.safe_code_login_page_webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("unifyAccountLogin.do?appId=app-key&accessToken=token-of-test"));

        // Once a gesture is set, checking it opens the gesture screen in check mode (state 9).
        assertEquals(0, SafeCodeManager.setUpSafeCode(app, "app-key", "app-secret", TOKEN, "1235789", "1235789", "", "2", "").result);
        SafeCodeManager.checkGestureCode(app, TOKEN, null);
        intent = nextStartedActivity(app);
        assertEquals(CheckGestureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(9, intent.getIntExtra("state", -1));
        Activity gestureScreen = Robolectric.buildActivity(CheckGestureActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, gestureScreen.findViewById(R.id.check_number_safe_code_textview).getVisibility());
        assertEquals(View.GONE, gestureScreen.findViewById(R.id.reset_gesture_safe_code_textview).getVisibility());
        assertNotNull(gestureScreen.findViewById(R.id.gesture_view));
    }

    /** The SDK starts its screens from a worker thread; waits up to 5 s for the next one. */
    private static Intent nextStartedActivity(Application app) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no screen was started");
    }
}
