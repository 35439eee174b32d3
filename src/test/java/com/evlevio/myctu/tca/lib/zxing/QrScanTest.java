package com.evlevio.myctu.tca.lib.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.lib.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The scanner's way from camera to text: a card QR code drawn by Untilly, seen by the (shadow)
 * camera on a portrait screen, reaches the handler that asked for a frame, and the part of the
 * frame under the viewfinder square decodes to the card's text. A code outside the square is not
 * read, and frames come only when asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

	private static final String CARD = "TCAUserId=8a8a8b2f5d3e";

	private Activity activity;
	private final List<Message> frames = new ArrayList<Message>();
	private final Handler frameHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Message copy = Message.obtain();
			copy.copyFrom(msg);
			frames.add(copy);
		}
	};

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		CameraManager.init(activity.getApplication());
		CameraManager.get().openDriver(new SurfaceView(activity).getHolder());
		CameraManager.get().startPreview();
	}

	@After
	public void tearDown() {
		CameraManager.get().closeDriver();
	}

	private Camera camera() throws Exception {
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(CameraManager.get());
	}

	private Point screen() {
		Point screen = new Point();
		((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screen);
		return screen;
	}

	/**
	 * A camera frame (sensor landscape, Y plane then chroma) of a portrait scene that is white but
	 * for the code, whose centre is at (centerX, centerY) of the upright scene.
	 */
	private byte[] frameShowing(Bitmap code, int centerX, int centerY, Camera.Size size) {
		int width = size.width;
		int height = size.height;
		byte[] frame = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 0xff);
		int left = centerX - code.getWidth() / 2;
		int top = centerY - code.getHeight() / 2;
		// The upright scene is height px wide and width px tall; its pixel (col, row) is the
		// sensor's (row, height - 1 - col).
		for (int row = 0; row < code.getHeight(); row++) {
			for (int col = 0; col < code.getWidth(); col++) {
				int sceneCol = left + col;
				int sceneRow = top + row;
				if (sceneCol < 0 || sceneCol >= height || sceneRow < 0 || sceneRow >= width) {
					continue;
				}
				boolean dark = (code.getPixel(col, row) & 0xff) < 128;
				int x = sceneRow;
				int y = height - 1 - sceneCol;
				frame[y * width + x] = dark ? 0 : (byte) 0xff;
			}
		}
		return frame;
	}

	private Message shoot(byte[] frame) throws Exception {
		shadowOf(camera()).invokePreviewCallback(frame);
		shadowOf(Looper.getMainLooper()).idle();
		return frames.isEmpty() ? null : frames.remove(0);
	}

	private String decode(Message frameMessage) throws Exception {
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(CameraManager.get().buildLuminanceSource(
				(byte[]) frameMessage.obj, frameMessage.arg1, frameMessage.arg2)));
		Result result = new MultiFormatReader().decode(bitmap);
		return result.getText();
	}

	@Test
	public void cardCodeInTheViewfinderDecodesToItsText() throws Exception {
		Camera.Size size = camera().getParameters().getPreviewSize();
		Bitmap code = Untilly.cretaeBitmap(CARD, null, 0, 120, 0xFFFFFFFF, 0xFF000000);
		Rect square = CameraManager.get().getFramingRect();
		Point screen = screen();
		// The square's centre, in the upright scene the camera sees.
		int centerX = square.centerX() * size.height / screen.x;
		int centerY = square.centerY() * size.width / screen.y;

		CameraManager.get().requestPreviewFrame(frameHandler, R.id.decode);
		Message frame = shoot(frameShowing(code, centerX, centerY, size));

		assertNotNull("the asked-for frame reaches the handler", frame);
		assertEquals(R.id.decode, frame.what);
		assertEquals(size.width, frame.arg1);
		assertEquals(size.height, frame.arg2);
		assertEquals(CARD, decode(frame));
	}

	@Test
	public void onlyAskedForFramesAreHandedOn() throws Exception {
		Camera.Size size = camera().getParameters().getPreviewSize();
		byte[] blank = new byte[size.width * size.height * 3 / 2];

		assertNull(shoot(blank));
		CameraManager.get().requestPreviewFrame(frameHandler, R.id.decode);
		assertNotNull(shoot(blank));
		assertNull("one frame per request", shoot(blank));
	}

	@Test
	public void codeOutsideTheViewfinderIsNotRead() throws Exception {
		Camera.Size size = camera().getParameters().getPreviewSize();
		Bitmap code = Untilly.cretaeBitmap(CARD, null, 0, 80, 0xFFFFFFFF, 0xFF000000);

		CameraManager.get().requestPreviewFrame(frameHandler, R.id.decode);
		// Top left corner of the scene, away from the centred square.
		Message frame = shoot(frameShowing(code, code.getWidth() / 2, code.getHeight() / 2, size));

		assertNotNull(frame);
		try {
			decode(frame);
			fail("decoded a code outside the viewfinder");
		} catch (NotFoundException expected) {
			// the square holds no code
		}
	}
}
