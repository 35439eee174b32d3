/*
 * Supports the SDK's downloaded offline H5 resources. It maps a resource type ("0", "1" or "2") to
 * folders under the app's files directory and to SharedPreferences keys ending in 382, creates the
 * zip target, unpacks it and checks file integrity. verifyResourceDigests ties the checks
 * together: it decrypts a JSON map of expected per-file digests with the key from loadPublicKey,
 * computes a digest for every file listed under the unpacked folder, and compares the two maps.
 * Most methods catch their own exceptions and fall back to false, null, an empty string or the
 * type "2"; copyAssetDir throws instead.
 */
package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.crypto.RsaUtils;
import cn.com.chinatelecom.account.lib.base.utils.Helper;
import cn.com.chinatelecom.account.lib.core.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线资源的辅助工具方法
 */
public class OfflineResourceHelper {

	private static final String TAG = OfflineResourceHelper.class.getSimpleName();

	/**
	 * 检测资源是否过期
	 */
	public static boolean isVisitExpired(Context context) {
		// Both stored values default to 0, and a 0 in either counts as expired, so nothing saved
		// yet always reports expired.
		long lastVisitTime = PreferenceUtils.getLong(context, "key_u_visit_time_382", 0L) ;
		long lastInterval = PreferenceUtils.getLong(context, "key_u_interval_382", 0L) ;
		long currentTime = System.currentTimeMillis() ;
		// Example: last visit 1000 ms, interval 500 ms, now 1600 gives 1500 < 1600, so it has
		// expired. At now 1400, or exactly at 1500, it has not expired yet.
		return lastVisitTime == 0L || lastInterval == 0 || lastVisitTime + lastInterval < currentTime ;
	}

	/**
	 * 创建文件
	 */
	public static File createZipFile(Context context, String zipFilePath, String zipType) {
		// Returns a new empty file named zipFilePath plus ".zip" in the folder for zipType. It
		// returns null when context or name is missing, when the type is unknown (empty folder
		// path), or when any file step throws.
		File result = null ;
		try {
			if (context == null || TextUtils.isEmpty(zipFilePath)) {
				return result ;
			}
			String fullPath = zipFilePath + ".zip" ;
			String zipDirPath = getZipDirPath(context, zipType) ;
			if (!TextUtils.isEmpty(zipDirPath)) {
				File zipDir = new File(zipDirPath) ;
				if (!zipDir.exists()) {
					zipDir.mkdirs() ;
				}
				// zipFilePath is resolved relative to the type's folder, so type "0" with name
				// "res" gives files/eAccount/zip/res.zip.
				File zipFile = new File(zipDir, fullPath) ;
				// A file left by an earlier download with the same name is deleted first, so the
				// caller starts writing into an empty file.
				if (zipFile.exists()) {
					zipFile.delete() ;
				}
				zipFile.createNewFile() ;
				result = zipFile ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result ;
	}

	/**
	 * Type "0", "1" and "2" map to the zip, zip_f and zip_fa folders; any other value, including
	 * null, gives "", which createZipFile treats as no folder. context is only dereferenced for a
	 * known type.
	 */
	public static String getZipDirPath(Context context, String zipType) {
		String path = "" ;
		if ("0".equals(zipType)) {
			path = context.getFilesDir() + "/eAccount/zip/" ;
		} else if ("1".equals(zipType)) {
			path = context.getFilesDir() + "/eAccount/zip_f/" ;
		} else if ("2".equals(zipType)) {
			path = context.getFilesDir() + "/eAccount/zip_fa/" ;
		}
		return path ;
	}

	/**
	 * 验证资源摘要
	 */
	public static boolean verifyResourceDigests(String encryptText, String unZipPath) {
		// encryptText must be a JSON object whose keys match buildFileDigestMap's relative paths
		// and whose values are encrypted digests. The helpers catch their own errors and return
		// fewer entries, so mostly a JSON parse error reaches the catch here.
		boolean verifyResult = false ;
		try {
			JSONObject respData = new JSONObject(encryptText) ;
			RSAPublicKey publicKey = loadPublicKey() ;
			Map<String, String> decryptedDigests = decryptJsonValues(respData, publicKey) ;
			Map<String, String> computedDigests = buildFileDigestMap(unZipPath) ;
			verifyResult = isSameDigests(decryptedDigests, computedDigests) ;
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		return verifyResult ;
	}

	/**
	 * Decrypts the expected digest with the public key and compares it with the digest of the
	 * file's contents. Any exception, including a failed decryption, gives false.
	 */
	public static Boolean verifyFileDigest(String encryptedDigest, File file) {
		try {
			RSAPublicKey publicKey = loadPublicKey() ;
			String textDigest = RsaUtils.decryptByPublicKey(encryptedDigest, publicKey) ;
			String computedDigest = LogUtils.computeMd5(file) ;
			// computedDigest is the receiver, so a null decrypted text simply compares unequal.
			if (computedDigest.equals(textDigest)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 解压文件
	 */
	public static Boolean extractZip(File gzipFile, String outputPath) {
		// Passes the archive path and the output folder to LogUtils.checkSignature and returns its
		// result; this method does nothing else.
		boolean isOk = LogUtils.checkSignature(gzipFile.getAbsolutePath(), outputPath) ;
		if (isOk) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取h5资源文件的绝对路径，规则为：files/eAccount/h5(_f|_fa)/资源文件夹名/
	 */
	public static String getH5DirPath(Context context, String folderName, String zipType) {
		// Example: folderName "login" with type "1" gives <files>/eAccount/h5_f/login/. A null
		// context, an empty name or an unknown type gives "".
		if (context == null || TextUtils.isEmpty(folderName)) {
			return "" ;
		}
		try {
			if ("0".equals(zipType)) {
				return context.getFilesDir().getPath() + "/eAccount/h5/" + folderName + "/" ;
			} else if ("1".equals(zipType)) {
				return context.getFilesDir().getPath() + "/eAccount/h5_f/" + folderName + "/" ;
			} else if ("2".equals(zipType)) {
				return context.getFilesDir().getPath() + "/eAccount/h5_fa/" + folderName + "/" ;
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		return "" ;
	}

	/**
	 * Keys are file paths with the rootPath prefix cut off, and values are each file's computed
	 * digest. Example: root "/d/h5/" and file "/d/h5/js/a.js" give the key "js/a.js". A root
	 * without the trailing slash gives "/js/a.js", so the root must be written the way the
	 * expected digest keys assume.
	 */
	public static Map<String, String> buildFileDigestMap(String rootPath) {
		Map<String, String> fileDigestMap = new HashMap<String, String>() ;
		try {
			File resourceRoot = new File(rootPath) ;
			List<File> txtFiles = new ArrayList<File>() ;
			txtFiles = LogUtils.listFiles(resourceRoot, txtFiles) ;
			for (int i = 0 ; i < txtFiles.size() ; i++) {
				String path = txtFiles.get(i).toString() ;
				// Assumes each listed path starts with rootPath exactly as given. A shorter path
				// throws, and the catch returns the entries built so far.
				String relativePath = path.substring(rootPath.length(), path.length()) ;
				String computedDigest = LogUtils.computeMd5(new File(txtFiles.get(i).toString())) ;
				fileDigestMap.put(relativePath, computedDigest) ;
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		return fileDigestMap ;
	}

	public static Boolean isSameDigests(Map<String, String> firstMap, Map<String, String> secondMap) {
		if (firstMap == null || secondMap == null) {
			return false;
		}
		// Maps with different entry counts fail here, before any value is compared.
		if (firstMap != null && secondMap != null && firstMap.size() != secondMap.size()) {
			return false;
		}
		for (Map.Entry<String, String> entry1 : firstMap.entrySet()) {
			// Null values and absent keys both read as "". With equal sizes, a value match for
			// every key of firstMap is enough, and a null in firstMap matches a key missing from
			// secondMap.
			String v1 = entry1.getValue() == null ? "" : entry1.getValue();
			String v2 = secondMap.get(entry1.getKey()) == null ? "" : secondMap.get(entry1.getKey());
			if (!v1.equals(v2)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 解析json
	 */
	public static Map<String, String> decryptJsonValues(JSONObject data, RSAPublicKey publicKey) {
		// Decrypts each top-level value under the same key, using the value's toString form. The
		// first failure stops the loop, and the map returned holds only the entries decrypted
		// before it.
		Map<String, String> decryptedDataMap = new HashMap<String, String>();
		try {
			Iterator<String> keys = data.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String encryptedValue = data.get(key).toString() ;
				String decryptedText = RsaUtils.decryptByPublicKey(encryptedValue, publicKey);
				decryptedDataMap.put(key, decryptedText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedDataMap;
	}

	/**
	 * Reads a "version:type" string from preference "k_s_t". The stored type is used only when the
	 * version part is exactly "v3.8.2" and the type is "0" or "1"; every other case gives "2".
	 */
	public static String getStoredZipType(Context context) {
		String type = "2" ;
		try {
			String typeStr = PreferenceUtils.getString(context, "k_s_t", "") ;
			if (TextUtils.isEmpty(typeStr)) {
				type = "2" ;
			} else {
				// Example: "v3.8.2:1" gives "1". "v3.8.1:0" gives "2", and so does "v3.8.2:1:x"
				// (three parts). "v3.8.2:" also gives "2", because split drops the trailing empty
				// part and leaves one element.
				String[] s = typeStr.split(":") ;
				if (s == null || s.length != 2 || TextUtils.isEmpty(s[0])) {
					type = "2" ;
				} else {
					String version = s[0] ;
					if (!version.equals("v3.8.2")) {
						type = "2" ;
					} else {
						String tempType = s[1] ;
						if (!TextUtils.isEmpty(tempType)) {
							if (tempType.equals("0")) {
								type = "0" ;
							} else if (tempType.equals("1")) {
								type = "1" ;
							} else {
								type = "2" ;
							}
						} else {
							type = "2" ;
						}
					}
				}
			}
		} catch (Exception e) {
			type = "2" ;
			e.printStackTrace() ;
		}
		return type ;
	}

	/**
	 * 复制assets指定目录下的所有文件及目录到指定目录下
	 */
	public static void copyAssetDir(Context context, String assetsPath, String targetPath) throws Exception {
		// Recursive copy. A path whose listing has entries is created as a directory, and each
		// child is copied into it; any other path is copied as a single file.
		String[] files = context.getAssets().list(assetsPath) ;
		if (files.length > 0) { //要复制的文件目录
			new File(targetPath).mkdirs() ;
			for (String file: files) {
				copyAssetDir(context, assetsPath + "/" + file, targetPath + "/" + file) ;
			}
		} else { //要复制的是文件
			Boolean copyFailed = copyAssetFile(context, assetsPath, targetPath) ;
			// copyAssetFile returns true on error, so the first failing file aborts the whole
			// recursive copy with a bare Exception.
			if (copyFailed) {
				throw new Exception() ;
			}
		}
	}

	/**
	 * 复制assets文件到指定的位置
	 *
	 * @return 复制过程中是否出错
	 */
	public static boolean copyAssetFile(Context context, String assetsFilePath, String targetFilePath) {
		// Copies in 1024-byte chunks. The target's parent folder must already exist for
		// FileOutputStream to open it; copyAssetDir ensures this by creating each directory before
		// recursing into it.
		boolean hasError = false;
		InputStream inStream = null;
		FileOutputStream outStream = null;
		try {
			inStream = context.getAssets().open(assetsFilePath);
			outStream = new FileOutputStream(new File(targetFilePath));
			byte[] buffer = new byte[1024];
			int bytesReaded = 0;
			while ((bytesReaded = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, bytesReaded);
			}
			outStream.flush();
		} catch (Exception e) {
			hasError = true;
		} finally {
			// Each stream is closed in its own try, so a failure closing the input still lets the
			// output close. A close failure also counts as an error.
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (Exception e) {
				hasError = true;
				e.printStackTrace();
				inStream = null;
			}
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (Exception e) {
				hasError = true;
				e.printStackTrace();
				outStream = null;
			}
		}
		return hasError;
	}

	/**
	 * These three getters each read one field from the per-type resource info JSON. They give ""
	 * when the info is absent or unparsable or lacks the field.
	 */
	public static String getUnZipPath(Context context, String zipType) {
		String unZipPath = "" ;
		JSONObject jsonObject = getResourceInfo(context, zipType) ;
		if (jsonObject != null) {
			unZipPath = jsonObject.optString("unZipPath_382", "") ;
		}
		return unZipPath ;
	}

	public static String getAllTxtMd5(Context context, String zipType) {
		String allTxtMd5Str = "" ;
		JSONObject jsonObject = getResourceInfo(context, zipType) ;
		if (jsonObject != null) {
			allTxtMd5Str = jsonObject.optString("allTxtMD5Str_382", "") ;
		}
		return allTxtMd5Str ;
	}

	public static String getVersionCode(Context context, String zipType) {
		String versionCode = "" ;
		JSONObject jsonObject = getResourceInfo(context, zipType) ;
		if (jsonObject != null) {
			versionCode = jsonObject.optString("versionCode_new_382", "") ;
		}
		return versionCode ;
	}

	/**
	 * Returns null for an unknown type, an empty stored string, or JSON that fails to parse. The
	 * getters above check for null before reading fields.
	 */
	private static JSONObject getResourceInfo(Context context, String zipType) {
		JSONObject jsonObject = null ;
		String ctRes_info_str = "" ;
		if ("0".equals(zipType)) {
			ctRes_info_str = PreferenceUtils.getString(context, "key_u_ctres_info_382", "") ;
		} else if ("1".equals(zipType)) {
			ctRes_info_str = PreferenceUtils.getString(context, "key_u_ctres_f_info_382", "") ;
		} else if ("2".equals(zipType)) {
			ctRes_info_str = PreferenceUtils.getString(context, "key_u_ctres_fa_info_382", "") ;
		}
		try {
			if (!TextUtils.isEmpty(ctRes_info_str)) {
				jsonObject = new JSONObject(ctRes_info_str) ;
			} else {
				jsonObject = null ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject ;
	}

	/**
	 * Builds the key with RsaUtils.getPublicKey from Helper.gtpubKy(). Any failure, including a
	 * key that is not RSA (ClassCastException), gives null.
	 */
	private static RSAPublicKey loadPublicKey() {
		RSAPublicKey publicKey = null ;
		try {
			publicKey = (RSAPublicKey) RsaUtils.getPublicKey(Helper.gtpubKy()) ;
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		return publicKey ;
	}



}
