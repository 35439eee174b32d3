/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the result of a safe-code flow.
 */
package cn.com.chinatelecom.account.lib.base.entities;

public class SafeCodeResultModel {
    public int result;
    public String msg;
}
