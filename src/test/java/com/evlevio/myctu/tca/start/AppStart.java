package com.evlevio.myctu.tca.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.host.WebViewHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Starts the app as its host does and lets the start run: splash, privacy prompt, permissions,
 * maintenance notice and version check, the login page, and with an account (-Dstart.user,
 * -Dstart.password) the home screen and the guide after it. Writes a picture of each screen it
 * reaches to -Dstart.pictures (target/start). Run it with -Dtest=AppStart (see README, Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private final File folder = new File(System.getProperty("start.pictures", "target/start"));
	private int count;

	@Test
	public void start() throws IOException {
		String user = System.getProperty("start.user");
		BackEnd.await();
		folder.mkdirs();

		Activity splash = StartSteps.launch();
		StartSteps.await(() -> splash.findViewById(R.id.loading3).getWidth() > 0 ? splash : null, 10);
		PopupWindow prompt = StartSteps.privacyPrompt();
		picture("splash", splash.getWindow().getDecorView());
		picture("privacy", splash.getWindow().getDecorView(), prompt.getContentView().getRootView());
		StartSteps.agreeAndAllow(splash);

		Activity login = StartSteps.start(StartSteps.nextStarted(15));
		picture("login", login.getWindow().getDecorView());
		if (user == null || user.isEmpty()) {
			return;
		}
		WebViewHost.submitSignIn((WebView) login.findViewById(R.id.web_webview), user, System.getProperty("start.password", ""));

		Activity home = StartSteps.start(StartSteps.nextStarted(10));
		Intent guide = StartSteps.nextStarted(10);
		StartSteps.runFor(3);
		picture("home", home.getWindow().getDecorView());
		Activity middle = StartSteps.start(guide);
		picture("guide", middle.getWindow().getDecorView());
	}

	/** Draws the views, one over the other, into a PNG named after the screen. */
	private void picture(String name, View... views) throws IOException {
		View root = views[0];
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View v : views) {
			v.draw(canvas);
		}
		File file = new File(folder, String.format("%d-%s.png", ++count, name));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("start: " + file);
	}
}
