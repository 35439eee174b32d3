/*
 * Stand-in for the outside sign-in SDK (not rebuilt): a gesture processor; it keeps the code that
 * allows the next step.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.gesture.processor;

public class GestureProcessor {

    protected String code;

    public void setCode(String code) {
        this.code = code;
    }
}
