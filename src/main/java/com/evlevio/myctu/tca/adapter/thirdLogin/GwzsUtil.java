/*
 * Builds and checks a text login key that ties a list of user info to a domain, a private key and
 * a creation time. getKey joins the info with "<<", fills a Gwzs model, and has makeGwzsKey
 * produce a key in four parts: a 32-character MD5 chain over username plus domain, then plus
 * private key, then plus make time; a two-digit hex length; the GBK username as hex; and a
 * hex-coded time. getInfo goes the other way. validGwzsKey parses those fields and checks expiry
 * against the model's make time. It then rebuilds the key from the decoded username and time and
 * compares only the MD5 part, after which the username is split back on "<<".
 */
package com.evlevio.myctu.tca.adapter.thirdLogin;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class GwzsUtil {
	/**
	 * Separator that getKey places between user-info entries and that getInfo splits on, so an
	 * entry that itself contains "<<" comes back as two entries.
	 */
	private static String SEP_PATH = "<<";

	/**
	 * 字节转成十六进制数值
	 * 
	 * @param b
	 *            字节形式的数值
	 * @return 返回16进制的值
	 */
	private static String toHEX(int b) {
		// Unpadded uppercase hex, e.g. 10 gives "A" and 300 gives "12C"; callers that need a fixed
		// width pad the result themselves.
		return Integer.toHexString(b).toUpperCase();
	}

	/**
	 * Expects at least 8 leading digits. The first 8 characters and the rest are each parsed as
	 * decimal ints and written as hex, so leading zeros are lost and validGwzsKey pads them back.
	 * Example: "00000010000255" gives "A", one letter, then "FF", such as "AKFF".
	 */
	private static String encodeTime(String timeString) {
		// 前8位为年月日，其余为时分秒，中间插入一个随机字母作分隔
		String yearMonthDay = timeString.substring(0, 8);
		String hourMinuteSecond = timeString.substring(8);
		// 65 + 6 + (0..17) gives 'G' to 'X', always above 'F', so the parser can find this letter
		// as the first character that is not uppercase hex.
		int c = (int) (Math.random() * 18) + 6 + 65;
		String randC = new Character((char) c).toString();
		String result = toHEX(Integer.parseInt(yearMonthDay)) + randC
				+ toHEX(Integer.parseInt(hourMinuteSecond));
		return result;
	}

	private static final String byteHEX(byte ib) {
		char[] Digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
				'B', 'C', 'D', 'E', 'F' };
		char[] ob = new char[2];
		// The mask is needed because a byte widens to int with its sign: -1 becomes 0xFFFFFFFF,
		// which shifted right by 4 would index far past 15. With the mask, -1 yields "FF".
		ob[0] = Digit[(ib >>> 4) & 0X0F];
		ob[1] = Digit[ib & 0X0F];
		String s = new String(ob);
		return s;
	}

	private static byte HEXToByte(String hex) {
		// Parses two hex digits as 0..255 and narrows to byte, so "FF" becomes -1, restoring the
		// signed byte that byteHEX wrote.
		return Integer.valueOf(hex, 16).byteValue();
	}

	private static int HEXToInt(String hex) {
		return Integer.valueOf(hex, 16);
	}

	/**
	 * 字节数组转成16进制字符串
	 * 
	 * @param b
	 *            字节数组
	 * @return 十六进制字符串
	 */
	private static String bytesHEX(byte[] b) {
		// Always two characters per byte, so a 16-byte MD5 digest becomes 32 characters and a name
		// of n GBK bytes becomes 2n.
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			s.append(byteHEX(b[i]));
		}
		return s.toString();
	}

	/**
	 * 创建GwzsKey
	 * 
	 * @param expired
	 *            过期时间
	 * @param domain
	 *            域
	 * @param privateKey
	 *            私钥
	 * @param userinfo
	 *            用户信息数组，按顺序以 &lt;&lt; 连接
	 * @return 返回生成key, 失败返回 null
	 */
	public static String getKey(int expired, String domain, String privateKey,
			String[] userinfo) {
		return getKey(expired, domain, privateKey, userinfo, null);
	}

	/**
	 * 创建GwzsKey
	 * 
	 * @param expired
	 *            过期时间
	 * @param domain
	 *            域
	 * @param privateKey
	 *            私钥
	 * @param userinfo
	 *            用户信息数组，按顺序以 &lt;&lt; 连接
	 * @param logpath
	 *            日志路径
	 * @return 返回生成key, 失败返回 null
	 */
	public static String getKey(int expired, String domain, String privateKey,
			String[] userinfo, String logpath) {
		// Stays null when userinfo is null or key building throws.
		String result = null;
		// 构造函数
		Gwzs gwzs = new Gwzs();
		// 2.parm赋值
		{
			if (userinfo == null) {
				result = null;
			} else {
				// 用户名
				String username = "";
				int i = 0;
				for (i = 0; i < userinfo.length; i++) {
					username += userinfo[i] + SEP_PATH;
				}
				// Strips the trailing separator: {"a","b"} builds "a<<b<<" and becomes "a<<b". An
				// empty array leaves username as "".
				if (i > 0) {
					username = username.substring(0, username.length()
							- SEP_PATH.length());
				}
				// 生成用户名
				if (domain != null)
					gwzs.setDomain(domain);
				// A non-positive value leaves the model's own expiry untouched.
				if (expired > 0)
					gwzs.setExpired(expired);
				if (username != null)
					gwzs.setUsername(username);
				if (privateKey != null)
					gwzs.setPrivateKey(privateKey);
				try {
					makeGwzsKey(gwzs);
					result = gwzs.getGwzsKey();
				} catch (Exception e) {
					// Failures from makeGwzsKey, such as a missing domain or private key, go to
					// writeErr and the method returns null.
					writeErr(logpath, e);
				}
			}
		}

		// 4.返回生成成功的值
		return result;
	}

	/**
	 * Each MD5 step hashes the previous 32-character digest plus the next field. A change to
	 * username, domain, private key or make time therefore changes the first 32 characters, which
	 * is all validGwzsKey compares. Each null check throws before its value would be hashed.
	 */
	private static void makeGwzsKey(Gwzs model) throws Exception {
		// 有效性验证
		if (model.getUsername() == null)
			throw new Exception("Username isn't defined");
		// 生产明文md5
		String result;
		// 1.加入用户名
		result = (model.getUsername() == null) ? "" : model.getUsername();
		// 2.加入域名
		result += (model.getDomain() == null) ? "" : model.getDomain();
		// 3.生成md5
		if (model.getDomain() == null)
			throw new Exception("Domain isn't defined");
		result = makeMD5(result);
		// 4.加入私钥md5
		result += (model.getPrivateKey() == null) ? "" : model.getPrivateKey();
		if (model.getPrivateKey() == null)
			throw new Exception("PrivateKey isn't defined");
		result = makeMD5(result);
		// 5.加入时间md5
		result += (model.getMakeTime() == null) ? "" : model.getMakeTime();
		if (model.getMakeTime() == null)
			throw new Exception("MakeTime is not defined");
		result = makeMD5(result);

		// 6.用户名密文
		if (model.getUsername() != null) {
			// 6.1.转换成十六进制
			String hexUsername = bytesHEX(model.getUsername().getBytes("GBK"));
			// 6.2.获取用户名长度的十六进制
			String lenHex = toHEX(hexUsername.length());
			if (lenHex.length() <= 1)
				lenHex = "0" + lenHex;
			result += lenHex + hexUsername;
		}
		// 7.加入时间验证码
		result += encodeTime(model.getMakeTime());
		model.setGwzsKey(result);
	}

	/**
	 * Fills in the username from the key only when the model has none; a preset username must
	 * equal the embedded one for the digest to match. On success the model holds the decoded
	 * username and time and a regenerated key. On any failure the username and make time are
	 * restored before the exception is rethrown.
	 */
	private static void validGwzsKey(Gwzs model) throws Exception {
		String gwzsKey = model.getGwzsKey();
		String _oldUsername = model.getUsername();
		String _oldMakeTime = model.getMakeTime();
		try {
			// 原始密文
			// 1.是否有内容
			if (gwzsKey == null) {
				throw new Exception("key is null!");
			}
			// Needs at least 35 characters: 32 for the digest, 2 for the length, and one more.
			if (gwzsKey.length() <= 34) {
				throw new Exception("key length is error!");
			}
			// 2.md5
			String _md5 = gwzsKey.substring(0, 32);
			// 3.用户名密文长度，两位十六进制
			String _usernameLenHex = gwzsKey.substring(32, 34);
			// 4.得到用户名二级制+日期值
			if (gwzsKey.length() <= (34 + HEXToInt(_usernameLenHex)))
				throw new Exception("key length is error!");
			// 用户名密文
			String _usernameHex = gwzsKey.substring(
					34,
					(34 + HEXToInt(_usernameLenHex)));
			// 日期密文
			String _dateHex = gwzsKey.substring(34 + HEXToInt(_usernameLenHex));

			// 用户名构造
			String username = "";
			// 用户名密文转二级制串形式
			byte[] c = new byte[_usernameHex.length() / 2];
			// Pairs of hex digits become bytes, e.g. "414243" gives 65, 66, 67, which GBK reads as
			// "ABC".
			for (int i = 0; i < _usernameHex.length(); i += 2) {
				c[i / 2] = HEXToByte(_usernameHex.substring(i, i + 2));
			}
			username = new String(c, "GBK");

			// 日期构造
			String date = "";
			int j = 0;
			for (j = 0; j < _dateHex.length(); j++) {
				char cc = _dateHex.charAt(j);
				// The first character above 'F' is the separator letter from encodeTime; if none
				// is found, date stays "".
				if (cc > 'F') {
					// 找到日期随机数 得到日期与时间
					String _yearMonthDay = (HEXToInt(_dateHex.substring(0, j))
							+ "");
					// Restores the leading zeros dropped by the hex step: 10 becomes "00000010",
					// and the time is padded to 6 digits, giving 14 digits in all.
					for (int t = _yearMonthDay.length(); t < 8; t++) {
						_yearMonthDay = "0" + _yearMonthDay;
					}
					String _hourMinuteSecond = (HEXToInt(_dateHex
							.substring(j + 1)) + "");
					for (int t = _hourMinuteSecond.length(); t < 6; t++) {
						_hourMinuteSecond = "0" + _hourMinuteSecond;
					}
					date = _yearMonthDay + _hourMinuteSecond;
					break;
				}
			}
			// 进行密码验证
			if (model.getUsername() == null) {
				model.setUsername(username);
			}
			if (model.getDomain() == null) {
				throw new Exception("Domain isn't defined");
			}
			if (model.getPrivateKey() == null) {
				throw new Exception("PrivateKey isn't defined");
			}
			// 判断key是否过期
			if (model.getMakeTime().compareTo(date) > 0) {
				throw new Exception("Key is Expired");
			}
			// The decoded time replaces it so that makeGwzsKey hashes the same time the key was
			// built with.
			model.setMakeTime(date);
			makeGwzsKey(model);
			// Only the digest is compared, since the rebuilt time code carries a fresh random
			// letter and can differ.
			if (!model.getGwzsKey().substring(0, 32).equals(_md5)) {
				throw new Exception("Valid Key fail");
			}
		} catch (Exception e) {
			// 还原验证前内容
			model.setUsername(_oldUsername);
			model.setMakeTime(_oldMakeTime);
			throw e;
		}

	}

	/**
	 * md5加密
	 * 
	 * @param source
	 *            源字符串
	 * @return md5密文
	 * @throws Exception
	 */
	private static String makeMD5(String source) throws Exception {
		String s;
		// Null input yields "" instead of a digest.
		if (source == null) {
			s = "";
		} else
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				// GBK matches the charset used for the username hex.
				md.update(source.getBytes("GBK"));
				byte[] b = md.digest();
				s = bytesHEX(b);
			} catch (Exception Ex_) {
				Ex_.printStackTrace();
				throw new Exception("No found GwzsKey by " + source);
			}
		return s;
	}

	private static void writeOut(String path, Object o) {
		writelog(path, o, 0);
	}

	private static void writeErr(String path, Object o) {
		writelog(path, o, 1);
	}

	private static void writelog(String path, Object o, int type) {
	}

	private static boolean createFolder(String folder) {
		// Separators come back as tokens, so the path grows with them kept: "a/b" yields "a",
		// "a/", "a/b", and each missing prefix is created in turn. result records only whether a
		// mkdir call threw.
		java.util.StringTokenizer tokens = new java.util.StringTokenizer(folder,
				"/\\", true);
		String path = "";
		boolean result = true;
		while (tokens.hasMoreTokens()) {
			path += tokens.nextToken();
			File f = new File(path);
			if (!f.exists()) {
				try {
					f.mkdir();
				} catch (Exception ex) {
					result = false;
					ex.printStackTrace();
				}
			}
		}
		return result;
	}

	private static String[] split(String src, String delim) {
		List<String> list = new ArrayList<String>();
		String result[];
		if (src == null) {
			result = new String[0];
		} else {
			if (src.length() > 0) {
				int start = 0;
				int idx;
				// The delimiter is matched literally, not as a regex. null or "" give an empty
				// array, and a trailing delimiter gives a trailing empty entry, e.g. "a<<" gives
				// {"a",""}.
				while ((idx = src.indexOf(delim, start)) >= 0) {
					list.add(src.substring(start, idx));
					start = idx + delim.length();
				}
				list.add(src.substring(start));
			}
			result = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				result[i] = list.get(i).toString();
			}
		}
		return result;
	}

	/**
	 * 校验key并解析出用户信息
	 * 
	 * @param rand
	 *            密钥
	 * @param domain
	 *            域
	 * @param privateKey
	 *            私钥
	 * @return 返回用户信息数组, rand 为 null 时返回 null
	 * @throws Exception
	 *             校验失败时
	 * */
	public static String[] getInfo(String rand, String domain, String privateKey)
			throws Exception {
		// Stays null only when rand is null; a malformed, expired or mismatched key makes
		// validGwzsKey throw instead.
		String[] result = null;
		// 进行处理
		if (rand != null) {
			Gwzs gwzs = new Gwzs();
			if (domain != null)
				gwzs.setDomain(domain);
			if (privateKey != null)
				gwzs.setPrivateKey(privateKey);
			gwzs.setGwzsKey(rand);
			validGwzsKey(gwzs);
			result = split(gwzs.getUsername(), SEP_PATH);
		}
		return result;
	}

	public static void main(String[] args) {
		System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdAPP\u02b9\ufffd\ufffd");
	}
}
