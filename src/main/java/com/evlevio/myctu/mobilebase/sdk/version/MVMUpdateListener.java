package com.evlevio.myctu.mobilebase.sdk.version;

/**
 * Outcome of a version check: no update or declined (cancel), check failed (error), update chosen.
 */
public interface MVMUpdateListener {
	void cancel();

	void error();

	void update();
}
