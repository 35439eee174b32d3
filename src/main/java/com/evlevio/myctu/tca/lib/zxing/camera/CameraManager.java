package com.evlevio.myctu.tca.lib.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera: opens it on the preview surface, hands single preview frames to a
 * handler, keeps focusing, and tells which part of a frame lies under the viewfinder.
 * <p>
 * Camera frames come in the sensor's landscape orientation; on a portrait screen the preview is
 * turned by 90 degrees and so are the frames before decoding.
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	/** Preview size as the camera gives frames (landscape). */
	private Point cameraResolution;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private final PreviewCallback previewCallback = new PreviewCallback();
	private final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();

	/**
	 * Makes the one camera manager; later calls keep the first.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera (if not open) and shows its preview on holder.
	 *
	 * @throws IOException      when there is no camera or the surface can't take the preview
	 * @throws RuntimeException when the camera is in use or not allowed
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back camera");
			}
			try {
				camera.setPreviewDisplay(holder);
				configure();
			} catch (IOException e) {
				camera.release();
				camera = null;
				throw e;
			}
		}
	}

	private void configure() {
		Camera.Parameters parameters = camera.getParameters();
		Point screen = getScreenResolution();
		int longSide = Math.max(screen.x, screen.y);
		int shortSide = Math.min(screen.x, screen.y);
		// The supported preview size closest to the screen.
		Camera.Size best = parameters.getPreviewSize();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			int bestDiff = Integer.MAX_VALUE;
			for (Camera.Size size : sizes) {
				int diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = size;
				}
			}
		}
		parameters.setPreviewSize(best.width, best.height);
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		camera.setParameters(parameters);
		cameraResolution = new Point(best.width, best.height);
		if (isPortrait()) {
			camera.setDisplayOrientation(90);
		}
		framingRectInPreview = null;
	}

	/**
	 * Stops the preview and frees the camera.
	 */
	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			framingRectInPreview = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message what, with the frame bytes as obj and its
	 * width and height as arg1 and arg2.
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, message);
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * Focuses once; when done, message goes to handler after a pause.
	 */
	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusCallback.setHandler(handler, message);
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// A camera without focus control.
			}
		}
	}

	/**
	 * The square of the screen, centred, that the user aims the code into (screen pixels).
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			Point screen = getScreenResolution();
			int side = Math.min(screen.x, screen.y) * 5 / 8;
			int left = (screen.x - side) / 2;
			int top = (screen.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The framing rect in the pixels of an (upright) preview frame.
	 */
	Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Point screen = getScreenResolution();
			boolean portrait = isPortrait();
			int previewWidth = portrait ? cameraResolution.y : cameraResolution.x;
			int previewHeight = portrait ? cameraResolution.x : cameraResolution.y;
			Rect rect = new Rect(getFramingRect());
			rect.left = rect.left * previewWidth / screen.x;
			rect.right = rect.right * previewWidth / screen.x;
			rect.top = rect.top * previewHeight / screen.y;
			rect.bottom = rect.bottom * previewHeight / screen.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * The part of a preview frame under the viewfinder, as luminance for the decoder. On a
	 * portrait screen the frame is first turned upright.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		if (isPortrait()) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[y * width + x];
				}
			}
			data = rotated;
			int tmp = width;
			width = height;
			height = tmp;
		}
		Rect rect = getFramingRectInPreview();
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
				rect.height(), false);
	}

	private boolean isPortrait() {
		Point screen = getScreenResolution();
		return screen.y > screen.x;
	}

	private Point getScreenResolution() {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		Point screen = new Point();
		display.getSize(screen);
		return screen;
	}

	/**
	 * Sends one preview frame to the handler that asked for it.
	 */
	final class PreviewCallback implements Camera.PreviewCallback {

		private Handler previewHandler;
		private int previewMessage;

		void setHandler(Handler previewHandler, int previewMessage) {
			this.previewHandler = previewHandler;
			this.previewMessage = previewMessage;
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler = previewHandler;
			if (handler != null && cameraResolution != null) {
				Message message = handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data);
				message.sendToTarget();
				previewHandler = null;
			}
		}
	}

	/**
	 * Asks for the next focus a little after one ends.
	 */
	final class AutoFocusCallback implements Camera.AutoFocusCallback {

		private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

		private Handler autoFocusHandler;
		private int autoFocusMessage;

		void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
			this.autoFocusHandler = autoFocusHandler;
			this.autoFocusMessage = autoFocusMessage;
		}

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				Message message = autoFocusHandler.obtainMessage(autoFocusMessage, success);
				autoFocusHandler.sendMessageDelayed(message, AUTOFOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	}
}
