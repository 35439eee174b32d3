/*
 * Carries one user's profile as a message payload and derives display labels and permission flags
 * from its fields. Role checks compare roleId with fixed codes: the training check accepts 01, 02
 * and 05, and the circle check accepts any non-null code except 05. Sorting and index letters come
 * from flag, which getAlphaName converts to pinyin, writing back into flag and alphaName on each
 * call. Group fields are set from outside through setGroupInfo. The nested Singleton lazily loads
 * one cached user from shared preferences.
 */
package com.evlevio.myctu.tca.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.api.MBJsonParseFactory;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.entity.annotation.AnTrainUserInfo;
import com.inmovation.tools.pinyin.ChineseToPinyinFactory;
import com.inmovation.tools.pinyin.ChineseType;
import com.pinyin4android.PinyinUtil;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户信息
 */
public class IUserInfoEntity extends MBMessageBodyPayload implements Serializable, Comparable<IUserInfoEntity> {
	private static final long serialVersionUID = 1L;

	public static String TAG = IUserInfoEntity.class.getSimpleName();

	/** 性别：女 */
	public static final int SEX_WOMAN = 0;
	/** "01" */
	public static final String ROLEID_CIRCLE_OPERATION = "01";
	/** 圈创建者 "02" */
	public static final String ROLEID_CIRCLE_CREATOR = "02";
	/** 圈管理员 "03" */
	public static final String ROLEID_CIRCLE_MANAGER = "03";
	/** 圈专家成员 "04" */
	public static final String ROLEID_CIRCLE_ZHUANJIA = "04";
	/** 圈普通成员 "05" */
	public static final String ROLEID_CIRCLE_COMMON = "05";
	/** 性别：未设置 */
	public static final int SEX_UNSET = -1;
	/** 性别：男 */
	public static final int SEX_MAN = 1;
	/** 超级管理员才有 */
	public static final String ROLEID_TYPE1 = "01";
	/** 圈创建者 */
	public static final String ROLEID_TYPE2 = "02";
	/** 圈管理员 */
	public static final String ROLEID_TYPE3 = "03";

	/** 圈专家成员 */
	public static final String ROLEID_TYPE4 = "04";
	/** 圈普通成员 */
	public static final String ROLEID_TYPE5 = "05";
	/** 圈普通成员 */
	public static final String ROLEID_TYPE6 = "06";

	/** 真实姓名 */
	@AnTrainUserInfo(name_zh = "真实姓名", order = 0, canEdit = false)
	public String name;
	/** 民族 */
	@AnTrainUserInfo(name_zh = "民族", order = 2)
	public String familyName;
	/** 部门 */
	@AnTrainUserInfo(name_zh = "部门", order = 3)
	public String organizationName;
	/** 岗位 */
	@AnTrainUserInfo(name_zh = "岗位", order = 4)
	public String postName;
	/** 公司 */
	@AnTrainUserInfo(name_zh = "公司", order = 5)
	public String companyName;
	/** 性别 0-女 1-男 -1-未设置 */
	@AnTrainUserInfo(name_zh = "性别", order = 1)
	public int gender = SEX_UNSET;
	/** 手机 */
	@AnTrainUserInfo(name_zh = "手机", order = 6, canEdit = false)
	public String mobile;

	/** email */
	public String email;

	public String city;

	public String province;

	public String area;
	/** 手机号 */
	public String phone;
	/** 私人简介 */
	public String intro;
	/**
	 * alphaName is rebuilt from flag by getAlphaName, so a value set directly is replaced on the
	 * next getAlpha or compareTo call.
	 */
	public String alphaName, groupId, groupName, userId, trainUserId, loginName, iconUrl, roleId, idNumber, roleName;
	/** 审核标识:1-申请 2 -通过 3-不通过 4-删除 */
	public String checkStatus;
	/** 成员被删除时的标识 */
	public boolean delete;
	public String flag;
	/** 0-集团用户 */
	public String isOutter;
	/** 当前用户属于哪个圈 */
	public String[] user_group_ids;
	public String whiteGroup = "";
	public boolean ifWhite = false;
	/** 注册帐号类型：1.本地注册帐户；0.非本地注册用户 */
	public int accountType;

	@Override
	public String toString() {
		// Returns name as stored, which can be null.
		return name;
	}

	/**
	 * 选择圈用户时需要展示的圈角色，只有有权限的展示
	 */
	public String getCircleUserShowRoleName() {
		// Gives an empty string, not null, when the role lacks circle rights. roleName itself can
		// still be null when the role has them.
		return isHasCircleRight() ? roleName : "";
	}

	/**
	 * 选择培训用户时需要展示的角色，只有有权限的展示
	 */
	public String getTrainUserShowRoleName() {
		return isTrainHasRight() ? roleName : "";
	}

	/**
	 * 获取培训roleid
	 */
	public String getTrainRoleId() {

		return roleId;
	}

	/**
	 * 获取培训roleName
	 */
	public String getTrainRoleName() {

		return roleName;
	}

	/**
	 * 培训 只有01、02、05角色有权限
	 */
	public static boolean isTrainPostRight(String roleid) {
		// Uses exact string matches, so "1" or " 01" give false, as does null. For example, "05"
		// gives true and "04" gives false.
		return roleid != null && (roleid.equals(ROLEID_TYPE1) || roleid.equals(ROLEID_TYPE2) || roleid
				.equals(ROLEID_TYPE5));
	}

	/**
	 * 培训 只有01、02、05角色有权限
	 */
	private boolean isTrainHasRight() {
		return isTrainPostRight(roleId);
	}

	public ITcaHeadImage getTcaHeadImage() {
		// Builds a new ITcaHeadImage around iconUrl on each call.
		return new ITcaHeadImage(iconUrl);
	}

	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * 除圈普通成员外的角色有权限
	 */
	private static boolean isHasCircleRight(String roleid) {
		// Any non-null code other than 05 passes, including 06 and unknown codes. For example,
		// "04" gives true, while "05" and null give false.
		return roleid != null && !roleid.equals(ROLEID_CIRCLE_COMMON);
	}

	/**
	 * 除圈普通成员外的角色有权限
	 */
	private boolean isHasCircleRight() {
		return isHasCircleRight(roleId);
	}

	/**
	 * 取得flag对应的拼音，用于索引
	 * 
	 * @return
	 */
	private String getAlphaName() {
		// Replaces a null flag with an empty string, so the converters below always receive a
		// non-null string.
		if (TextUtils.isEmpty(flag)) {
			flag = "";
		}

		// In HANZI mode the whole flag goes through chineneToSpell with the application context.
		// Other modes take getFirstPinyin from the factory's shared converter.
		if (ChineseToPinyinFactory.mChineseType == ChineseType.HANZI) {
			alphaName = chineneToSpell(TcaApplication.getApplication().getApplicationContext(), flag);
		} else {
			alphaName = ChineseToPinyinFactory.getChineseToPinyin().getFirstPinyin(flag);
		}
		// Falls back to "#" so that compareTo and getAlpha always get a non-null key.
		if (alphaName == null) {
			alphaName = "#";
		}
		return alphaName;
	}

	/**
	 * 汉字转成大写拼音
	 * 
	 * @param chines
	 *            汉字
	 * @return 转换后的大写拼音，不含中文时原样返回
	 */
	public static String chineneToSpell(Context context, String chines) {
		// Only text containing at least one character from the range in isChinese is converted and
		// upper-cased. For example, "Tom" comes back unchanged, while mixed text such as "A张" is
		// converted as a whole.
		boolean isChinese = isChinese(chines);
		if (isChinese) {
			String pinyinName = PinyinUtil.toPinyin(context, chines);
			return pinyinName.toUpperCase();
		}
		return chines;
	}

	/**
	 * 验证字符串中是否包含中文
	 * 
	 * @param str
	 *            输入的字符串
	 * @return 若包含中文, 则返回true, 否则返回false
	 */
	public static boolean isChinese(String str) {
		// find is used rather than matches, so one such character anywhere is enough. The pattern
		// is compiled on every call.
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern pat = Pattern.compile(regEx);
		Matcher matcher = pat.matcher(str);
		return matcher.find();
	}

	/**
	 * 取得拼音的首字符，用于索引
	 * 
	 * @return
	 */
	public String getAlpha() {
		// getAlphaName runs first and refreshes alphaName, so the substring reads the new value.
		// For example, the key "ZHANGSAN" gives "Z" and an empty key gives "#".
		return TextUtils.isEmpty(getAlphaName()) ? "#" : alphaName.substring(0, 1);
	}

	/**
	 * 通过拼音来比较大小，用于成员排序
	 */
	@Override
	public int compareTo(IUserInfoEntity another) {
		// Both keys are recomputed on every comparison. Ordering is plain String.compareTo, so "#"
		// sorts before letters and uppercase before lowercase.
		String fristSortKey = getAlphaName();

		String anotherSortKey = another.getAlphaName();
		return fristSortKey.compareTo(anotherSortKey);
	}

	/**
	 * 公司名称
	 * 
	 * @return
	 */
	public String getCompanyName() {
		// Null or empty gives "#". Otherwise the name is trimmed, so a name made only of spaces
		// returns an empty string.
		return TextUtils.isEmpty(companyName) ? "#" : companyName.trim();
	}


	/**
	 * 获取用户性别，未设置时显示暂无
	 * 
	 * @return
	 */

	public String getUserSax(){
		String str = getTrainUserSax();
		// Compares references with the literal. getTrainUserSax returns that same interned literal
		// for any gender other than 0 or 1, so an unset gender shows 暂无.
		if(str == ""){
			str = "暂无";
		}
		return str;
	}
	
/**
 * 获取用户性别
 * @return
 */
	public String getTrainUserSax() {
		String str = "";
		// Only 0 and 1 map to a label; -1 or any other value yields an empty string.
		if (gender == SEX_WOMAN) {
			str = "女";
		} else if (gender == SEX_MAN) {
			str = "男";
		}
		return str;
	}

	public boolean isEmptyForSex() {
		// True for SEX_UNSET and for any value other than 0 or 1.
		return (gender != SEX_WOMAN && gender != SEX_MAN);
	}

	/**
	 * 读取本地缓存对象
	 */
	public static class Singleton {
		/**
		 * Shared cache of the loaded user. Once it is set, later calls ignore the context and any
		 * change in preferences until the field is set to null again.
		 */
		public static IUserInfoEntity signle;

		public static IUserInfoEntity getUserInfo(Context mContext) {
			if (signle == null) {
				SharedPreferences sharedPfs = mContext.getSharedPreferences("MineFragment_userInfo", Context.MODE_PRIVATE);
				// A missing entry yields an empty string, and whatever the JSON parser returns for
				// it is stored. If that result is null, the next call reads preferences again.
				String obj_json = sharedPfs.getString("obj_json", "");
				signle = MBJsonParseFactory.getJsonParseFactory().convertStringToObject(obj_json, IUserInfoEntity.class);
			}
			return signle;
		} 
	}

	/**
	 * 判断是否是注册用户
	 * 
	 * @return
	 */
	public boolean isRegisterUser() {
		// 注册帐号类型：1.本地注册帐户；0.非本地注册用户
		return accountType == 1;
	}

	/**
	 * 判断是否是外部用户
	 * 
	 * @return
	 */
	public boolean isOutter() {
		// Null counts as outside. Only the exact string "0" marks a group user, so "00" or " 0"
		// also count as outside.
		return isOutter == null ? true : !"0".equals(isOutter);
	}

	public boolean isUnCheck() {
		// Only status "1" (applied) counts as unchecked; null gives false.
		return "1".equals(checkStatus);
	}

	public boolean ifWhite() {
		boolean tempflag = false;
		// whiteGroup holds ids separated by "#". The method returns true at the first id that also
		// appears in user_group_ids and sets ifWhite then, and nothing here sets ifWhite back to
		// false. For example, whiteGroup "a#b" with groups {"c","b"} gives true.
		String[] temp = whiteGroup.split("#");
		if (user_group_ids == null) {
			return tempflag;
		}
		for (int i = 0; i < temp.length; i++) {
			for (int j = 0; j < user_group_ids.length; j++) {
				if (temp[i].equals(user_group_ids[j])) {
					tempflag = true;
					ifWhite = true;
					return tempflag;
				}
			}

		}
		return tempflag;
	}


	/**
	 * Changes this object in place and returns it, so a caller can stamp a member and add it to a
	 * list in one expression.
	 */
	public IUserInfoEntity setGroupInfo(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
		return this;
	}

	

}
