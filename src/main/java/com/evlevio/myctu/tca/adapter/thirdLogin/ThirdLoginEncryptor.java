/*
 * Signs a passport for the binding URL and decodes GWZS keys through GwzsUtil.
 */
package com.evlevio.myctu.tca.adapter.thirdLogin;

import com.evlevio.myctu.mobilebase.sdk.code.BlowfishEncryptor;

public class ThirdLoginEncryptor {
	
	/**
	 * Added to the current time in ms, putting the signature's expiry 30 minutes ahead.
	 */
	public static long default_expire = 1800000; // 30 min (ms)

	public static String decrypt_jtoa(String key) {
		return "";
	}

	public static String decrypt_gwzs(String key) throws Exception {
		//decrypt key
		String[] infoList = GwzsUtil.getInfo(key, "gwzs", "GWZS");
		// process
		String source1 = infoList[0]; 
		String uid = infoList[1];
		// conditions
		if (!source1.equals(ThirdLoginAdapter.GWZS)) uid="";
		return uid;
	}

    public static String sign(String passport) {
    	
    	String domain = "telecom";
    	
		BlowfishEncryptor encryptor = new BlowfishEncryptor();
		String signature = "";
		
		try {
			String expire = String.valueOf(System.currentTimeMillis() + default_expire);
			// The plaintext is "<expiry ms>@<passport>"; any failure returns "".
			signature = encryptor.encryptHex(domain, String.format("%s@%s", expire, passport));
		} catch (Exception e) {
		}
		return signature;
    }
}
