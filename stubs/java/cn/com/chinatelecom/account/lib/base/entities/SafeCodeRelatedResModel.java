/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the server's answer to a safe-code call:
 * result and text, whether each code is set (0 = set), the account name, and the code that allows
 * the next step.
 */
package cn.com.chinatelecom.account.lib.base.entities;

public class SafeCodeRelatedResModel {
    public int result;
    public String msg;
    public int dSetted;
    public int gSetted;
    public String userName;
    public String code;
}
