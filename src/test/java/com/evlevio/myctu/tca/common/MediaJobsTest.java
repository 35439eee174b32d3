/*
 * Covers three media paths the screens share: the picture viewer opened through
 * CommonMethod.seeLagertPicture, online video playback through ScreenManager.toVideoPlayUI, and
 * attachment upload through BaseApi. A plain Activity is the starter. startedFrom checks the
 * intent it launched and builds the target screen from that same intent, so each screen sees
 * exactly the extras the helper set. player reaches the platform VideoView inside the buffer view
 * through its shadow. upload turns the asynchronous listener into a two-slot array that the tests
 * read after await.
 */
package com.evlevio.myctu.tca.common;

import static com.evlevio.myctu.tca.common.QrScanResultsTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITcaLargetImage;
import com.evlevio.myctu.tca.entity.MTcaLargetImage;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.internet.api.BaseApi;
import com.evlevio.myctu.tca.ui.VideoOnlinePlayActivity;
import com.evlevio.myctu.tca.ui.common.PictureLookActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The picture viewer as CommonMethod.seeLagertPicture opens it, online video playback as
 * ScreenManager.toVideoPlayUI opens it, and the attachment upload of the editors (BaseApi).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

	private Application app;
	/**
	 * Bare starter activity; the helpers under test launch from it, and its shadow records what
	 * they start.
	 */
	private Activity from;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		BackEnd.signIn(app, "wangwu", "ww123456");
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private <T extends Activity> T startedFrom(Activity starter, Class<T> screen) {
		Intent intent = shadowOf(starter).getNextStartedActivity();
		// Fails at once if nothing was started; getNextStartedActivity also removes the intent it
		// returns.
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building from the captured intent runs the screen's lifecycle with the real extras.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void pictureViewerOpensAtTheChosenPictureWithADotEach() {
		MTcaLargetImage images = new MTcaLargetImage();
		images.add(new ITcaLargetImage("", "P01", "P01big"));
		images.add(new ITcaLargetImage("", "P02", "P02big"));
		// Index 1 asks the viewer to open on the second of the two pictures.
		CommonMethod.seeLagertPicture(from, images, 1);

		PictureLookActivity viewer = startedFrom(from, PictureLookActivity.class);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.iviewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		LinearLayout dots = (LinearLayout) viewer.findViewById(R.id.dots_layout);
		// Two pictures give four children: a dot and a spacer for each.
		assertEquals("a dot and a spacer per picture", 4, dots.getChildCount());
	}

	@Test
	public void singlePictureGetsNoDots() {
		CommonMethod.seeLagertPicture(from, new ITcaLargetImage("", "P01", "P01big"));

		PictureLookActivity viewer = startedFrom(from, PictureLookActivity.class);
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.iviewpager)).getAdapter().getCount());
		// With a single picture the dots layout stays empty.
		assertEquals(0, ((LinearLayout) viewer.findViewById(R.id.dots_layout)).getChildCount());
	}

	/** The platform player inside the Vitamio view. */
	private static ShadowVideoView player(Activity screen) {
		ViewGroup view = (ViewGroup) screen.findViewById(R.id.buffer);
		// The buffer view's first child is cast to the platform VideoView, so the cast fails if
		// anything else sits first.
		return shadowOf((android.widget.VideoView) view.getChildAt(0));
	}

	@Test
	public void onlineVideoPlaysTheGivenAddressUnderItsTitle() {
		ScreenManager.getInstance().toVideoPlayUI(from, "http://proxy.resource.example/video/intro.mp4", "入职介绍");

		VideoOnlinePlayActivity screen = startedFrom(from, VideoOnlinePlayActivity.class);
		assertEquals("入职介绍", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("http://proxy.resource.example/video/intro.mp4", player(screen).getVideoPath());
	}

	@Test
	public void videoThatFailsToPlayIsToldAndHidden() {
		ScreenManager.getInstance().toVideoPlayUI(from, "http://proxy.resource.example/video/broken.mp4", "坏视频");
		VideoOnlinePlayActivity screen = startedFrom(from, VideoOnlinePlayActivity.class);

		// Calls the error listener the screen set on the player directly, passing no MediaPlayer.
		player(screen).getOnErrorListener().onError(null, 1, -1004);

		assertEquals("转码失败！", ShadowToast.getTextOfLatestToast());
		// The failure also hides the title bar, not just showing the toast.
		assertEquals(View.GONE, screen.findViewById(R.id.rl_titleBar).getVisibility());
	}

	/** Uploads the file as the editors do; {entity} or {null, error}. */
	private Object[] upload(String path, int type) throws Exception {
		// Slot 0 receives the entity on success and slot 1 the throwable on failure; the array is
		// final so the anonymous listener can fill it.
		final Object[] result = new Object[2];
		new BaseApi().uploadAttachment(from, path, type, new BaseApi.OnUploadAttachmentListener() {
			@Override
			public void onSuccess(IAttachmentEntity entity) {
				result[0] = entity;
			}

			@Override
			public void onFail(int code, Throwable t) {
				result[1] = t;
			}
		});
		// The wait ends as soon as either slot is set.
		await(() -> result[0] != null || result[1] != null ? result : null);
		return result;
	}

	@Test
	public void attachmentIsStoredOnTheResourceServer() throws Exception {
		File file = new File(app.getCacheDir(), "notes.txt");
		byte[] content = "第一课的笔记".getBytes(StandardCharsets.UTF_8);
		// The UTF-8 bytes of a short note are written to the cache dir so the downloaded copy can
		// be compared byte for byte.
		Files.write(file.toPath(), content);

		Object[] result = upload(file.getPath(), 4);

		// String.valueOf puts the failure, if any, into the assertion message.
		assertNull(String.valueOf(result[1]), result[1]);
		IAttachmentEntity entity = (IAttachmentEntity) result[0];
		assertTrue(entity.isUploadSuccess);
		// The stored file is fetched back by its resourceId and must equal the written bytes
		// exactly.
		try (InputStream in = new URL("http://proxy.resource.example/player/img/original/" + entity.resourceId).openStream()) {
			assertArrayEquals(content, readAll(in));
		}
	}

	@Test
	public void missingFileFailsTheUpload() throws Exception {
		// The file is never created, so the upload must report a failure and never an entity.
		Object[] result = upload(new File(app.getCacheDir(), "gone.txt").getPath(), 4);

		assertNull(result[0]);
		assertNotNull(result[1]);
	}

	/**
	 * Copies the whole stream in 4 KB chunks until read returns -1; the caller closes the stream.
	 */
	private static byte[] readAll(InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
