package com.evlevio.myctu.tca.utils;

import com.evlevio.myctu.mobilebase.sdk.api.MBBaseApi;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.model.MBResourceResponse;
import com.evlevio.myctu.tca.TcaApplication;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Uploads attachments to the resource server, which answers with the id of the stored file.
 */
public class OSSUtils {

	private static final String TAG = "OSSUtils";

	/** The resource server's upload address, the one the other attachment upload uses. */
	static final String UPLOAD_URL = "http://proxy.resource.example/home/upload";
	/** Where a stored file can be fetched, by id. */
	static final String FILE_URL = "http://proxy.resource.example/player/img/original/";
	static final String APP_ID = "60001";
	static final String DOMAIN = "telecom";

	/**
	 * Told of the outcome of one upload, on the main thread.
	 */
	public interface PutFileCompletedCallBack {
		/**
		 * @param fileId   the id the server gave the file
		 * @param linkUrl  where the file can be fetched
		 */
		void success(String fileId, String linkUrl);

		void fail(String errorMessage);
	}

	private static OSSUtils instance;

	/** The uploads asked for and not yet answered, in the order asked; the first one is under way. */
	private final Deque<Runnable> uploads = new ArrayDeque<Runnable>();

	public static synchronized OSSUtils getInstance() {
		if (instance == null) {
			instance = new OSSUtils();
		}
		return instance;
	}

	/**
	 * Uploads the file at path as the signed-in user; resourceType is the server's type of the
	 * resource (6 for pictures, 4 for documents, 0 for others). The files go one after another in
	 * the order asked, each callBack told before the next upload starts.
	 */
	public void putFile(final String path, final int resourceType, final PutFileCompletedCallBack callBack) {
		final String userId = TcaApplication.getApplication().getCurrentId();
		Runnable upload = new Runnable() {
			@Override
			public void run() {
				send(path, resourceType, userId, callBack);
			}
		};
		boolean idle;
		synchronized (uploads) {
			uploads.add(upload);
			idle = uploads.size() == 1;
		}
		if (idle) {
			upload.run();
		}
	}

	/** The upload under way is answered: the next one asked for starts. */
	private void next() {
		Runnable upload;
		synchronized (uploads) {
			uploads.poll();
			upload = uploads.peek();
		}
		if (upload != null) {
			upload.run();
		}
	}

	private void send(String path, int resourceType, String userId, final PutFileCompletedCallBack callBack) {
		new MBBaseApi().uploadAttachmentAsync(UPLOAD_URL, APP_ID, path, resourceType, userId, DOMAIN,
				new MBMessageReply.MessageCallback() {
					@Override
					public void onMessage(MBMessageReply message) {
						MBResourceResponse response = null;
						try {
							response = message.getResponse(MBResourceResponse.class);
						} catch (Exception e) {
							MyLogUtil.e(TAG, "upload reply", e);
						}
						if (response != null && response.success && response.getResourceFile() != null) {
							String id = response.getResourceFile().id;
							callBack.success(id, FILE_URL + id);
						} else {
							callBack.fail("上传失败");
						}
						next();
					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						MyLogUtil.e(TAG, "upload failed:" + resultCode, t);
						callBack.fail(t == null || t.getMessage() == null ? "上传失败" : t.getMessage());
						next();
					}
				});
	}
}
