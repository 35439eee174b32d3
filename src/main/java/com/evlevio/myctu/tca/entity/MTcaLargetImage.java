/*
 * Serializable holder of ITcaLargetImage entries; the list is created on the first add.
 */
package com.evlevio.myctu.tca.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用来存 {@link ITcaLargetImage}为了onSaveInstance()用的
 */
public class MTcaLargetImage implements Serializable {
	private static final long serialVersionUID = 1L;
	List<ITcaLargetImage> list;

	public void add(ITcaLargetImage item) {
		if (list == null) {
			list = new ArrayList<ITcaLargetImage>();
		}
		list.add(item);
	}

	public ITcaLargetImage get(int i) {
		// Before any add, every index gives null; after that, an index out of range throws from
		// List.get.
		return list != null ? list.get(i) : null;
	}

	public int size() {
		return list == null ? 0 : list.size();
	}
}
