/*
 * Opens a video attachment through ScreenManager.toVideoPlayUI from a bare host activity, then
 * builds the started VideoOnlinePlayActivity from that same intent. It checks that the title bar
 * shows the given title, that the first child of the buffer layout is a VideoView given the same
 * path, and that the left title-bar button finishes the screen.
 */
package com.evlevio.myctu.tca.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A video attachment opened as the circle screens open it: played full screen, closed with the back button. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayJobTest {

	@Test
	public void playsTheAttachmentAndCloses() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String path = "http://proxy.resource.example/resource-proxy/video/intro.mp4";
		ScreenManager.getInstance().toVideoPlayUI(host, path, "入职介绍");
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(VideoOnlinePlayActivity.class.getName(), intent.getComponent().getClassName());
		VideoOnlinePlayActivity play = Robolectric.buildActivity(VideoOnlinePlayActivity.class, intent).setup().get();
		// Runs pending main-looper work so anything the screen posted during setup has run before
		// its views are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("入职介绍", ((TextView) play.findViewById(R.id.txt_title)).getText().toString());
		android.widget.VideoView player = (android.widget.VideoView) ((ViewGroup) play.findViewById(R.id.buffer)).getChildAt(0);
		assertEquals(path, shadowOf(player).getVideoPath());

		play.findViewById(R.id.imgbtn_left).performClick();
		assertTrue(play.isFinishing());
	}
}
