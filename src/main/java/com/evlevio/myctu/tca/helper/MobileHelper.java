/*
 * Wraps Android telephony, network and intent APIs. It reads device and subscriber identifiers
 * through TelephonyManager and finds a non-loopback IPv4 address. It starts call, SMS-compose and
 * mail activities, and sends SMS directly through SmsManager. The direct call and direct SMS paths
 * rely on the CALL_PHONE and SEND_SMS permissions.
 */
package com.evlevio.myctu.tca.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public class MobileHelper {

	public static void getMobileInfo(Context context) {
		Build build = new Build();
		String sdkCode = Build.VERSION.SDK_INT + "";
		String mode = build.MODEL;
		String systemVersion = "Android" + Build.VERSION.RELEASE;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		String iesi = tm.getSubscriberId();
		String versionName;
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order; IPv6 addresses
	 * are skipped. It returns "" when none is found or when any exception occurs.
	 */
	public static String getPhoneIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {
		}
		return "";
	}

	public static void getMobileInfo1(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		String iesi = tm.getSubscriberId();
	}
	
	/**
	 * Passes through whatever TelephonyManager reports as the subscriber ID.
	 */
	public static String getIESI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);		
		return tm.getSubscriberId();
	}

	/**
	 * ACTION_CALL places the call directly rather than opening the dialer for confirmation.
	 */
	public static void callPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	/**
	 * Every send shares one PendingIntent that broadcasts an empty Intent, and a null message
	 * throws at length().
	 */
	public static void sendMessage(Context context, String phone, String message) {
		SmsManager smsManager = SmsManager.getDefault();
		Intent sentIntent = new Intent();
		PendingIntent sentPendingIntent = PendingIntent.getBroadcast(context,
				0, sentIntent, 0);
		// Longer texts go through divideMessage and each part is sent on its own, e.g. 150
		// characters become several sends; exactly 70 characters goes out in one send.
		if (message.length() > 70) {
			List<String> messages = smsManager.divideMessage(message);
			for (String msg : messages) {
				smsManager.sendTextMessage(phone, null, msg, sentPendingIntent,
						null);
			}
		} else {
			smsManager.sendTextMessage(phone, null, message, sentPendingIntent,
					null);
		}
	}
	
	/**
	 * Only opens an SMS compose screen for the number; nothing is sent here.
	 */
	public static void sendMessage(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		context.startActivity(intent);
	}
	
	
	/**
	 * Starts whatever activity Intent IntentHelper.sendMaile builds for the address.
	 */
	public static void sendMail(Context context, String mail) {
		context.startActivity(IntentHelper.sendMaile(mail));
	}

}
