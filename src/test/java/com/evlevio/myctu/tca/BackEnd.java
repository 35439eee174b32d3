package com.evlevio.myctu.tca;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.MBConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * The stand-in back end (stubs/server) that the test command starts before the tests: await()
 * waits until it answers; signIn() signs a user of its data file in as the login screen does;
 * reset() puts its data back as the data file has them (ResetBackEndPerClass does it before each
 * test class); waitUntil() runs the main looper until what a test awaits has come.
 */
public class BackEnd {

	private static final long WAIT_MS = 60 * 1000;

	/** Waits until service.example:443 takes connections; fails after a minute. */
	public static void await() {
		long deadline = System.currentTimeMillis() + WAIT_MS;
		while (true) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress("service.example", 443), 1000);
				return;
			} catch (IOException e) {
				if (System.currentTimeMillis() > deadline) {
					throw new IllegalStateException("the stand-in server (stubs/server) does not answer", e);
				}
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Signs the user in through the SDK's sign-in request; the account is stored as after a login. */
	public static void signIn(Context context, String loginName, String password) {
		await();
		try {
			String error = MyctuAccountManager.getInstance(context).signIn(MBConfig.MyctuAccount.LOGIN_API, loginName, password);
			if (error != null) {
				throw new IllegalStateException("sign-in refused: " + error);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Puts the stand-in's data back as its data file has them. */
	public static void reset() {
		await();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://service.example/standin/reset").openConnection();
			connection.setRequestMethod("POST");
			if (connection.getResponseCode() != 200) {
				throw new IllegalStateException("the stand-in server did not reset: " + connection.getResponseCode());
			}
			connection.disconnect();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the main looper until the condition holds (replies come on other threads, then post
	 * to it); fails after 8 s. It returns as soon as the condition is seen to hold.
	 */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
