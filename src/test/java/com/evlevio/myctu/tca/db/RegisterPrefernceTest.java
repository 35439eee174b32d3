/*
 * Checks that RegisterPrefernce keeps a separate flag for each user id. An id reads false until
 * registerUserId is called for it, and registering one id leaves another unregistered. The first
 * check relies on Robolectric giving each test fresh preferences.
 */
package com.evlevio.myctu.tca.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterPrefernceTest {

	@Test
	public void registersEachUserIdOnItsOwn() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(RegisterPrefernce.isRegisterUserId(context, "u1"));
		RegisterPrefernce.registerUserId(context, "u1");
		assertTrue(RegisterPrefernce.isRegisterUserId(context, "u1"));
		assertFalse(RegisterPrefernce.isRegisterUserId(context, "u2"));
	}
}
