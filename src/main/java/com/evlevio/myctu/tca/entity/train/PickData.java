/*
 * Helpers for a transport pick-up form. Traffic maps travel modes to two-digit codes both ways,
 * and PickStatus maps status codes to display text. sortUserPickStationToMap groups station
 * entries by status code and returns a map keyed by display name. That map iterates in descending
 * code order.
 */
package com.evlevio.myctu.tca.entity.train;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.inmovation.tools.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PickData {

	/**
	 * Each key pairs with the constant of the same prefix: TRAIN with "01", AIRPLANE with "02",
	 * CAR with "03".
	 */
	public static class Traffic {
		public static final String TRAIN = "火车";
		public static final String TRAIN_KEY = "01";
		public static final String AIRPLANE = "飞机";
		public static final String AIRPLANE_KEY = "02";
		public static final String CAR = "汽车";
		public static final String CAR_KEY = "03";

		public static String[] getTraffic() {
			// Returns a new array on every call, ordered as the keys "01", "02", "03", so index 0
			// is the mode for "01".
			return new String[] { TRAIN, AIRPLANE, CAR };
		}

		public static String getKeyWithName(String name) {
			if (name != null) {
				if (name.equals(TRAIN)) {
					return TRAIN_KEY;
				} else if (name.equals(AIRPLANE)) {
					return AIRPLANE_KEY;
				} else if (name.equals(CAR)) {
					return CAR_KEY;
				}
			}

			// Null or any name other than the three modes gives "04". getNameWithKey has no name
			// for "04" and maps it back to TRAIN.
			return "04";
		}

		public static String getNameWithKey(String key) {
			if (key != null) {
				if (key.equals(TRAIN_KEY)) {
					return TRAIN;
				} else if (key.equals(AIRPLANE_KEY)) {
					return AIRPLANE;
				} else if (key.equals(CAR_KEY)) {
					return CAR;
				}
			}
			// Null or unknown keys, including "04", fall back to TRAIN.
			return TRAIN;
		}

	}

	/**
	 * 对 List<UserStationEntity> 排序，把相同状态的排在一起
	 */
	public static <T extends UserStationEntity> Map<String, List<UserStationEntity>> sortUserPickStationToMap(
			List<T> originList) {
		// 最终返回结果
		Map<String, List<UserStationEntity>> ret = new HashMap<String, List<UserStationEntity>>();
		if (originList != null) {
			for (T each : originList) {
				// Groups entries by getUserStatusCode, and each group keeps the input order of its
				// entries.
				List<UserStationEntity> siList = ret.get(each.getUserStatusCode());
				if (siList == null) {
					siList = new ArrayList<UserStationEntity>();
					ret.put(each.getUserStatusCode(), siList);
				}

				siList.add(each);
			}

			// 把原有的Map的Key组合成为一个ArrayList
			List<String> keyList = Util.convertSetToArrayList(ret.keySet());
			// 对其进行排序
			Collections.sort(keyList);

			// 从ret中获取数据，按照keyList的顺序把数据排好
			Map<String, List<UserStationEntity>> desc = new LinkedHashMap<String, List<UserStationEntity>>();
			// 按照倒序把Map中的值放入另外一个Map中，这样返回的Keyset也是倒序的，之后就不需要再去反转了。
			for (int index = keyList.size() - 1; index >= 0; index--) {
				String s = keyList.get(index);
				// 测试打印
				MBLogUtil.d("sortUserPickStationToMap", s + "size:" + ret.get(s).size());
				// Keys become display names from getUserStatusByCode. If two codes map to the same
				// name, the later, lower code's list replaces the earlier value while keeping the
				// earlier key's position.
				desc.put(UserStationEntity.getUserStatusByCode(s), ret.get(s));
			}
			// A null originList skips the grouping and returns the empty HashMap.
			ret = desc;
		}

		return ret;
	}

	public static class PickStatus {
		public static final String PENDING = "0";
		public static final String NOPICK = "1";
		public static final String ALREADY = "2";
		public static final String YES = "3";
		public static final String CHANGED = "4";
		public static final String MANAGER = "5";

		String pickStatus;

		public static String getValueByStatus(String key) {
			// PENDING and null give "待定". Every code other than 1 to 4, including MANAGER, gives
			// "管理员".
			if (key != null && !key.equals(PENDING)) {
				// "1" gives "不需要接送站", "2" "已回执", "3" "需要接送站" and "4" "行程变更". The comparison is
				// exact, so " 3" or "03" falls through to "管理员".
				if (key.equals(NOPICK)) {
					return "不需要接送站";
				} else if (key.equals(ALREADY)) {
					return "已回执";
				} else if (key.equals(YES)) {
					return "需要接送站";
				} else if (key.equals(CHANGED)) {
					return "行程变更";
				} else {
					// 管理员
					return "管理员";
				}
			}
			return "待定";
		}

	}
}
