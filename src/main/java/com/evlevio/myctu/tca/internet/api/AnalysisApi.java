/*
 * Sends a one-time first-login record for the current account, using a stored per-account flag so
 * the upload goes out at most once per account id.
 */
package com.evlevio.myctu.tca.internet.api;

import android.content.Context;

import com.evlevio.myctu.mobilebase.account.MyctuAccountEntity;
import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.db.RegisterPrefernce;

public class AnalysisApi {

	/**
	 * 用户用户第一次登陆时，需要上传用户信息
	 * @param ctx
	 */
	public static void userFristLoginRegister(Context ctx){
		MyctuAccountEntity mMyctuAccountEntity = MyctuAccountManager.getInstance(ctx).getMyctuAccount();
		if( mMyctuAccountEntity != null ){
			boolean isRegister = RegisterPrefernce.isRegisterUserId(ctx, mMyctuAccountEntity.accountId);
			if( !isRegister ){
				// The flag is written before the request is sent and the callback is null, so a
				// failed upload is not sent again by later calls.
				RegisterPrefernce.registerUserId(ctx, mMyctuAccountEntity.accountId);
				BaseApi.registerAppFristLogin(ctx, mMyctuAccountEntity.accountId, mMyctuAccountEntity.accountName);
			}
		}
	}

}
