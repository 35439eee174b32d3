/*
 * Single-method callback that passes one String, so it qualifies as a functional interface.
 */
package com.evlevio.myctu.tca.myinterface;

public interface OnChangedListener {
	void onChanged(String param);
}
