/*
 * Keeps an on-disk cache of images and audio files in folders under FileHelper.ROOT_CACHE. The
 * constructor, reached through getInstance on first use, creates the root folder first and then
 * the image and audio folders. Images are stored as JPEG at quality 90. They are read back through
 * getBitmapFromFile, which downsamples wide pictures and decodes them as RGB_565. Audio is copied
 * byte for byte from a source file into the audio folder. Lookups return null when the name is
 * empty or the cached file is absent.
 */
package com.evlevio.myctu.tca.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evlevio.myctu.tca.exception.MyctuException;
import com.evlevio.myctu.tca.utils.MyLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCacheHelper {

	static String TAG = "FileCacheHelper";

	/**
	 * Shared instance, created lazily by getInstance and kept for the life of the class.
	 */
	static FileCacheHelper mHelper;

	/**
	 * Each folder path ends with a slash, so callers only append a bare file name, e.g. IMAGE +
	 * "a.jpg".
	 */
	static String IMAGE = FileHelper.ROOT_CACHE + "/image/";

	static String AUDIO = FileHelper.ROOT_CACHE + "/audio/";

	static String HEAD = FileHelper.ROOT_CACHE + "/head/";

	public static final int CACHE_TYPE_IMAGE = 0x10;

	public static final int CACHE_TYPE_AUDIO = 0x11;

	public static final int CACHE_TYPE_HEAD = 0x12;
	
	static int IMAGE_MAX_WIDTH = 700;

	public static String CACHE_AUDIO = AUDIO + "temp.dat";

	/**
	 * The first call runs the constructor, so the cache folders exist before any later call reads
	 * or writes them.
	 */
	public static FileCacheHelper getInstance() {
		if (mHelper == null) {
			mHelper = new FileCacheHelper();
		}
		return mHelper;
	}

	public FileCacheHelper() {
		MyLogUtil.d(TAG, "FileCacheHelper");
		// File.mkdir creates only the last path element, so the root must be made before the image
		// and audio subfolders, and the parent of ROOT_CACHE must already exist.
		File file = new File(FileHelper.ROOT_CACHE);
		if (!file.exists()) {
			file.mkdir();
			MyLogUtil.d(TAG, "FileCacheHelper is not exists");
		}
		initImageCacheDIR();
		initAudioCacheDIR();
	}

	private void initImageCacheDIR() {
		File file = new File(IMAGE);
		if (!file.exists()) {
			file.mkdir();
		}
		// If something already occupies the path as a plain file, it is removed and a folder is
		// made in its place.
		if (!file.isDirectory()) {
			file.delete();
			file.mkdir();
		}
	}

	private void initAudioCacheDIR() {
		File file = new File(AUDIO);
		if (!file.exists()) {
			file.mkdir();
		}
		if (!file.isDirectory()) {
			file.delete();
			file.mkdir();
		}
	}
	
	private void initHeadCacheDIR() {
		File file = new File(AUDIO);
		if (!file.exists()) {
			file.mkdir();
		}
		if (!file.isDirectory()) {
			file.delete();
			file.mkdir();
		}
	}

	/**
	 * Returns null for an empty name, a missing file or a failed decode. A hit is downsampled in
	 * the same way as any file read by getBitmapFromFile.
	 */
	public Bitmap getBitmapFromFileCache(String filename) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(filename)) {
			String filepath = IMAGE + filename;
			File file = new File(filepath);
			if (file.exists()) {
				try {
					bitmap = getBitmapFromFile(filepath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					MyLogUtil.e(TAG, "从文件中获取bitmap", e);
				}
			}
		}
		return bitmap;
	}

	/**
	 * Only the full path is returned, and only when the file already exists; otherwise null.
	 */
	public String getAudioPathFromFileCache(String filename) {
		String filepath = null;
		if (!TextUtils.isEmpty(filename)) {
			filepath = AUDIO + filename;
			File file = new File(filepath);
			if (!file.exists()) {
				filepath = null;
			}
		}
		return filepath;
	}

	

	/**
	 * An empty name or an absent file is a silent no-op; any error during deletion is only
	 * printed.
	 */
	public void deleteAudioPathFromFileCache(String filename) {
		MyLogUtil.d(TAG, "filename:" + filename);
		if (!TextUtils.isEmpty(filename)) {
			try {
				String filepath = AUDIO + filename;
				File file = new File(filepath);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only builds a path and creates nothing on disk, e.g. "abc" gives AUDIO + "abc.dat"; an empty
	 * name throws.
	 */
	public String getAudioTempPath(String filename) throws MyctuException {
		if (TextUtils.isEmpty(filename)) {
			throw new MyctuException("getAudioTempPath filename is null");
		}
		return AUDIO + filename + ".dat";
	}
	
	/**
	 * The returned File is not checked for existence; an empty name throws.
	 */
	public File getAudioCacheFile(String filename) throws MyctuException {
		if (TextUtils.isEmpty(filename)) {
			throw new MyctuException("getAudioTempPath filename is null");
		}
		return new File(AUDIO + filename);
	}

	/**
	 * Checks that the source path is given and exists, then hands the File to addAudioFileCache.
	 */
	public void addAudioToFileCache(String filename, String orignlPath)
			throws MyctuException {
		if (TextUtils.isEmpty(orignlPath)) {
			throw new MyctuException(
					"addAudioFileCache params  is null");
		}
		File file = new File(orignlPath);
		if (!file.exists()) {
			throw new MyctuException(
					"addAudioFileCache params orignlPath  is null");
		}
		addAudioFileCache(filename, file);
	}

	/**
	 * Any existing cache file with this name is overwritten, because FileOutputStream truncates
	 * it. Any failure during the copy is rethrown as MyctuException, and both streams are closed
	 * in finally whether or not the copy succeeded.
	 */
	public void addAudioFileCache(String filename, File audioFile) throws MyctuException {
		if (TextUtils.isEmpty(filename) || audioFile == null) {
			throw new MyctuException("addAudioFileCache params  is null");
		}
		if (!audioFile.exists()) {
			throw new MyctuException("addAudioFileCache audioFile is not exists");
		}
		String filepath = AUDIO + filename;
		FileInputStream fis = null;
		FileOutputStream fos = null;		
		try {
			File file = new File(filepath);
			MyLogUtil.d(TAG, "addAudioFileCache:filepath:" + filepath);
			if (!file.exists()) {
				file.createNewFile();
				MyLogUtil.d(TAG, "addAudioFileCache:createNewFile");
			} else {

				MyLogUtil.d(TAG, "addAudioFileCache:have file");
			}
			fos = new FileOutputStream(filepath);
			fis = new FileInputStream(audioFile);
			MyLogUtil.d(TAG, "addAudioFileCache:audioFile:" + audioFile.getAbsolutePath());
			MyLogUtil.d(TAG, "addAudioFileCache:audioFile:length" + audioFile.length());
			int count = 0;
			byte[] buffer = new byte[2048];
			int index;
			while ((index = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, index);
				// The running byte total is only logged and is not checked against the source
				// length.
				count += index;
			}
			MyLogUtil.d(TAG, "addAudioFileCache:count:" + count);
		} catch (Exception e) {
			throw new MyctuException("write audio cache to sd error", e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * An empty name or a null bitmap is logged and ignored, and write errors are only logged, so
	 * callers get no failure signal.
	 */
	public void addBitmapToFileCache(String filename, Bitmap bitmap) {
		MyLogUtil.d(TAG, "addBitmapToFileCache:" + filename);
		if (TextUtils.isEmpty(filename)) {
			MyLogUtil.e(TAG, "addBitmapToFileCache: filename is null");
			return;
		}
		if (bitmap == null) {
			MyLogUtil.e(TAG, "addBitmapToFileCache: bitmap is null");
			return;

		}
		String filepath = IMAGE + filename;
		File file = new File(filepath);
		// The old entry is deleted before writing so a stale image cannot survive under the same
		// name.
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out = null;
		try {
			file.createNewFile();
			out = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogUtil.d(TAG, "addBitmapToFileCache exception");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Decodes the source with the same downsampling as reads and re-encodes it as JPEG. A missing
	 * source yields a null bitmap, which addBitmapToFileCache then ignores.
	 */
	public void addFileToFileCache(String filename, String path) {
		try {
			Bitmap bitmap = getBitmapFromFile(path);
			addBitmapToFileCache(filename, bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Decodes in two passes: the first pass reads only the image size to choose a sample size, and
	 * the second decodes the pixels.
	 */
	private Bitmap getBitmapFromFile(String filepath) throws FileNotFoundException {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(filepath)) {			
			File file = new File(filepath);
			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				if (IMAGE_MAX_WIDTH > 0) {
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filepath, options);
					int orgWidth = options.outWidth;
					// Integer division picks the sample size, e.g. width 1600 / 700 = 2 gives
					// about 800 px, and a 600 px image gives 0, which is raised to 1.
					int rate = orgWidth / IMAGE_MAX_WIDTH;
					rate = rate < 1 ? 1 : rate;
					options.inSampleSize = rate;
				}
				// If the file disappears after the exists check, the FileNotFoundException here
				// propagates to the caller.
				FileInputStream fis = new FileInputStream(filepath);				
				options.inJustDecodeBounds = false;
				// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory at
				// the cost of alpha.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				try {
					bitmap = BitmapFactory.decodeStream(fis, null, options);
				} finally {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}
	
	

}
