/*
 * Throttles clicks per instance: a call within 2000 ms of the last accepted click returns true and
 * leaves that time unchanged.
 */
package com.evlevio.myctu.tca.utils;

/**
 * 防止按钮多次点击
 */
public class ButtonHelper {

    private long lastClickTime;

    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;

        // 间隔2000毫秒以上判断为正常点击
        if (timeD < 2000) {
            return true;
        }

        lastClickTime = time;
        return false;
    }

}
