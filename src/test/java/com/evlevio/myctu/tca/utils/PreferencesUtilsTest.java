/*
 * Writes and reads back values through PreferencesUtils on Robolectric's application context. A
 * string key never written reads as null. An int key never written returns the caller's default.
 */
package com.evlevio.myctu.tca.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stored carrier sign-in and the course play positions.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilsTest {

	@Test
	public void signInModelIsKeptUntilClearedOnLogout() {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(PreferencesUtils.getString(context, "AuthResultModel"));
		PreferencesUtils.putString(context, "AuthResultModel", "{\"result\":0}");
		assertEquals("{\"result\":0}", PreferencesUtils.getString(context, "AuthResultModel"));
		// Clearing stores an empty string, which reads back as "" rather than null, so a check for
		// a stored sign-in must treat empty like null.
		PreferencesUtils.putString(context, "AuthResultModel", "");
		assertEquals("", PreferencesUtils.getString(context, "AuthResultModel"));
	}

	@Test
	public void playPositionIsKeptPerCourse() {
		Context context = RuntimeEnvironment.getApplication();
		PreferencesUtils.putInt(context, "TrainCourseActivityc1_prePosition", 3);
		assertEquals(3, PreferencesUtils.getInt(context, "TrainCourseActivityc1_prePosition", 0));
		// The key carries the course id, so a position stored under c1 leaves c2 at the default 0.
		assertEquals(0, PreferencesUtils.getInt(context, "TrainCourseActivityc2_prePosition", 0));
	}
}
