package com.evlevio.myctu.mobilebase.sdk;

/**
 * Addresses the SDK talks to. The host names resolve through the hosts file the JVM is given.
 */
public class MBConfig {

	/**
	 * The service gateway: every (provider, service, params) call is posted here.
	 */
	public static String GATEWAY_URL = "https://service.example/gateway";

	/**
	 * Thumbnail of a stored image: resource id, width, height, user id.
	 */
	public static String THUMB_IMAGE_URL = "http://proxy.resource.example/player/img/open/%s/resolution/%dx%d?uid=%s";

	public static class MyctuAccount {
		/**
		 * Sign-in and CAS service address: takes the form fields username/password and answers
		 * with the cookies session_key, remoteuserid and remoteuser.
		 */
		public static String LOGIN_API = "https://service.example/tca/tca/mobileLoginValidate";

		/**
		 * The sign-in page a web login lands on when it has no valid account.
		 */
		public static String LOGIN_LOADING = "https://service.example/tca/myctu_sso_mobile.html";

		/**
		 * The app's login screen that MyctuAccountManager.toLoginUI opens.
		 */
		public static String LOGIN_UI = "com.evlevio.myctu.tca.ui.LoginWebActivity";
	}
}
