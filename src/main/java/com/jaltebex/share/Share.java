package com.jaltebex.share;

/**
 * Where a page is shared to: WeChat Moments or a WeChat friend, the Yixin timeline or a Yixin
 * friend, or Yixin as such.
 */
public enum Share {
	WX_CIRCLE, WX_FRIEND, YX_CIRCLE, YX_FRIEND, YIXIN
}
